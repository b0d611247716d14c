/*
 * Loads cosmetic definitions from every data pack's cosmetics folder on each reload and keeps them
 * in a static immutable map that getDefinition reads. The game-bus handler adds a new loader to
 * each reload event. The base class gathers the JSON files keyed by id and passes them to apply,
 * which parses each file and replaces the whole map at once. Files that fail to parse are logged
 * and left out, so lookups for them return null.
 */
package com.garronix.piscosmetics.data;

import com.garronix.piscosmetics.api.CosmeticDefinition;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

import org.slf4j.Logger;

/**
 * Reads data/<namespace>/cosmetics/<path>.json of every data pack as the cosmetic <namespace>:<path>.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.GAME, modid = "piscosmetics")
public final class CosmeticDataLoader extends SimpleJsonResourceReloadListener {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * volatile so a map swapped in by a reload is seen by threads that later call getDefinition.
     * It starts empty, so every lookup before the first reload returns null.
     */
    private static volatile Map<ResourceLocation, CosmeticDefinition> definitions = Map.of();

    public CosmeticDataLoader() {
        // The "cosmetics" folder name maps data/piscosmetics/cosmetics/wings.json to the id
        // piscosmetics:wings.
        super(new Gson(), "cosmetics");
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(new CosmeticDataLoader());
    }

    /**
     * Returns null for ids that no file defines and for files that were skipped.
     */
    public static CosmeticDefinition getDefinition(ResourceLocation id) {
        return definitions.get(id);
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> jsons, ResourceManager resourceManager,
                         ProfilerFiller profiler) {
        // Parsing into a local map first means readers never see a half-filled set while a reload
        // runs.
        Map<ResourceLocation, CosmeticDefinition> loaded = new HashMap<>();
        jsons.forEach((id, json) -> {
            try {
                // Each file is parsed alone, so one bad file costs only its own entry. A missing
                // field makes get return null, and the call that follows throws, so a file without
                // "particle" is skipped.
                loaded.put(id, parse(json.getAsJsonObject()));
            } catch (RuntimeException e) {
                LOGGER.error("[PisCosmetics] Skipping cosmetic {}: {}", id, e.getMessage());
            }
        });
        // The old map is replaced only after every file has been tried.
        definitions = Map.copyOf(loaded);
        LOGGER.info("[PisCosmetics] Loaded {} cosmetic definitions", loaded.size());
    }

    private static CosmeticDefinition parse(JsonObject json) {
        JsonObject particles = json.getAsJsonObject("particles");
        // A file without a particles object still yields a definition, with empty particles.
        if (particles == null) return new CosmeticDefinition(Optional.empty());

        // tryParse returns null rather than throwing for a malformed id, so that case is turned
        // into an exception here and the file is skipped.
        ResourceLocation particleId = ResourceLocation.tryParse(particles.get("particle").getAsString());
        if (particleId == null) throw new JsonParseException("invalid particle id " + particles.get("particle"));
        // anchor_bones is optional and becomes Optional.empty when absent, while rate and spread
        // must both be present.
        JsonArray bones = particles.getAsJsonArray("anchor_bones");
        return new CosmeticDefinition(Optional.of(new CosmeticDefinition.Particles(
                particleId,
                Optional.ofNullable(bones).map(b -> b.asList().stream().map(JsonElement::getAsString).toList()),
                particles.get("rate").getAsInt(),
                particles.get("spread").getAsDouble())));
    }
}
