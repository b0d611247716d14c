// Stand-in for NeoForge's PacketDistributor, and the client end of a stand-in connection: payloads cross it as
// the bytes of their registered codecs.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** The server side of the connection; null while none is open. */
    private static volatile BiConsumer<ResourceLocation, RegistryFriendlyByteBuf> server;

    private PacketDistributor() {
    }

    public static void connect(BiConsumer<ResourceLocation, RegistryFriendlyByteBuf> serverSide) {
        server = serverSide;
    }

    public static void disconnect() {
        server = null;
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        BiConsumer<ResourceLocation, RegistryFriendlyByteBuf> target = server;
        if (target == null) {
            throw new IllegalStateException("Cannot send payloads to the server: no connection is open");
        }
        target.accept(payload.type().id(), encode(payload));
        for (CustomPacketPayload other : payloads) {
            target.accept(other.type().id(), encode(other));
        }
    }

    /** A payload from the server: its bytes are decoded with the registered codec and handed to its handler. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void receiveFromServer(CustomPacketPayload payload) {
        PayloadRegistrar.Registration registration = registration(payload);
        Object decoded = registration.codec().decode(encode(payload));
        registration.handler().handle(decoded, task -> Minecraft.getInstance().execute(task));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RegistryFriendlyByteBuf encode(CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        ((PayloadRegistrar.Registration) registration(payload)).codec().encode(buf, payload);
        return buf;
    }

    private static PayloadRegistrar.Registration<?> registration(CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
        }
        return registration;
    }
}
