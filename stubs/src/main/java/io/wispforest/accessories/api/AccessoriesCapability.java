// Stand-in for the Accessories mod's capability: the accessories a player wears.
package io.wispforest.accessories.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AccessoriesCapability {
    public record SlotEntryReference(ItemStack stack) {}

    private static final Map<Player, AccessoriesCapability> CAPABILITIES = new WeakHashMap<>();

    private final List<SlotEntryReference> equipped = new ArrayList<>();

    /** Null for an entity that has no accessories. */
    public static AccessoriesCapability get(Player entity) {
        return CAPABILITIES.get(entity);
    }

    public static void equip(Player entity, ItemStack stack) {
        CAPABILITIES.computeIfAbsent(entity, e -> new AccessoriesCapability()).equipped.add(new SlotEntryReference(stack));
    }

    public List<SlotEntryReference> getAllEquipped() {
        return equipped;
    }
}
