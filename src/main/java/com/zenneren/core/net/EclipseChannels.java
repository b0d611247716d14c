/*
 * Holds the resource locations that name each custom payload channel. Every payload record builds
 * its Type from one of these, so client and server must agree on these exact namespace and path
 * pairs.
 */
package com.zenneren.core.net;

import net.minecraft.resources.ResourceLocation;

/**
 * Namespaced payload channel identifiers shared by client handshake
 * and raid-integration wire format.
 */
public final class EclipseChannels {
    public static final ResourceLocation CLIENT_HANDSHAKE = ResourceLocation.fromNamespaceAndPath("eclipse_raids", "client_handshake");
    public static final ResourceLocation HANDSHAKE_ACK = ResourceLocation.fromNamespaceAndPath("eclipse_raids", "handshake_ack");
    public static final ResourceLocation RAID_SIDE_CONFIG = ResourceLocation.fromNamespaceAndPath("eclipse_raids", "raid_side_config");
    public static final ResourceLocation RAID_BOSS_NPC = ResourceLocation.fromNamespaceAndPath("eclipse_raids", "raid_boss_npc");
    public static final ResourceLocation DISPLAY_NAME = ResourceLocation.fromNamespaceAndPath("eclipse_core", "display_name");

    /**
     * Private constructor: the class only holds static constants and is never instantiated.
     */
    private EclipseChannels() {
    }
}
