// Stand-in for Minecraft's SimpleJsonResourceReloadListener: one pack's data/<namespace>/<directory>/*.json.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);

    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> jsons, ResourceManager resourceManager,
                                  ProfilerFiller profiler);

    /**
     * Runs at once on the calling thread, unlike the game's reload, which prepares files
     * off-thread before apply.
     */
    public void reload(ResourceManager resourceManager) {
        Path data = resourceManager.getDataFolder();
        Map<ResourceLocation, JsonElement> jsons = new HashMap<>();
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                String[] parts = data.relativize(file).toString().replace('\\', '/').split("/", 3);
                if (parts.length < 3 || !parts[1].equals(directory)) continue;
                ResourceLocation id = ResourceLocation.tryParse(parts[0] + ":" + parts[2].replaceAll("\\.json$", ""));
                try {
                    jsons.put(id, gson.fromJson(Files.readString(file), JsonElement.class));
                } catch (RuntimeException e) {
                    LOGGER.error("Couldn't parse data file {} from {}: {}", id, file, e.getMessage());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Passes a null profiler, unlike the game, which hands apply a real ProfilerFiller.
        apply(jsons, resourceManager, null);
    }
}
