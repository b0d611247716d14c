// Stand-in for NeoForge's IPayloadContext: hands work from the network to the game thread.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
    void enqueueWork(Runnable task);
}
