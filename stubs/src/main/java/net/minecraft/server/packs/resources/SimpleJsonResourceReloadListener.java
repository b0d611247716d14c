// Stand-in for Minecraft's SimpleJsonResourceReloadListener: data/<namespace>/<directory>/<path>.json of a pack,
// parsed, handed to apply() as <namespace>:<path>; a file that is no JSON is logged and left out.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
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

    public void reload(ResourceManager resourceManager) {
        Map<ResourceLocation, JsonElement> jsons = new HashMap<>();
        try (Stream<Path> namespaces = Files.list(resourceManager.getDataFolder())) {
            for (Path namespace : namespaces.toList()) {
                Path folder = namespace.resolve(directory);
                if (!Files.isDirectory(folder)) continue;
                List<Path> files;
                try (Stream<Path> walk = Files.walk(folder)) {
                    files = walk.filter(f -> f.toString().endsWith(".json")).toList();
                }
                for (Path file : files) {
                    String path = folder.relativize(file).toString().replace('\\', '/');
                    ResourceLocation id = ResourceLocation.tryParse(
                            namespace.getFileName() + ":" + path.substring(0, path.length() - ".json".length()));
                    try (Reader reader = Files.newBufferedReader(file)) {
                        JsonElement json = gson.fromJson(reader, JsonElement.class);
                        if (id != null && json != null) jsons.put(id, json);
                    } catch (RuntimeException e) {
                        LOGGER.error("Couldn't parse data file {} from {}", id, file, e);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        apply(jsons, resourceManager, ProfilerFiller.INACTIVE);
    }
}
