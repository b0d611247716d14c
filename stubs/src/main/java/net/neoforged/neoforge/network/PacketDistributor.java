// Stand-in for NeoForge's PacketDistributor, and the client end of a stand-in connection.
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

    public static void sendToServer(CustomPacketPayload payload) {
        BiConsumer<ResourceLocation, RegistryFriendlyByteBuf> target = server;
        if (target == null) {
            throw new IllegalStateException("Cannot send payloads to the server: no connection is open");
        }
        target.accept(payload.type().id(), encode(payload));
    }

    /** A payload from the server: its registered codec's bytes are decoded and handed to its handler. */
    public static void receiveFromServer(CustomPacketPayload payload) {
        PayloadRegistrar.Registration<CustomPacketPayload> registration = registration(payload);
        // The payload never crosses a connection here: it goes through its codec's encode and
        // decode in process, and its context queues work through Minecraft.execute.
        registration.handler().handle(registration.codec().decode(encode(payload)), Minecraft.getInstance()::execute);
    }

    private static RegistryFriendlyByteBuf encode(CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration(payload).codec().encode(buf, payload);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private static PayloadRegistrar.Registration<CustomPacketPayload> registration(CustomPacketPayload payload) {
        return (PayloadRegistrar.Registration<CustomPacketPayload>) PayloadRegistrar.REGISTERED.get(payload.type().id());
    }
}
