// Stand-in for Minecraft's ResourceManager: one data pack, a folder holding data/<namespace>/...
package net.minecraft.server.packs.resources;

import java.nio.file.Path;

public class ResourceManager {
    private final Path packRoot;

    public ResourceManager(Path packRoot) {
        this.packRoot = packRoot;
    }

    public Path getDataFolder() {
        return packRoot.resolve("data");
    }
}
