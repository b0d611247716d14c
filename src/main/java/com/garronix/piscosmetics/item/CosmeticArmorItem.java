/*
 * An equippable cosmetic item that reports to the game the one equipment slot it was given at
 * construction as the slot it occupies.
 */
package com.garronix.piscosmetics.item;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;

public class CosmeticArmorItem extends CosmeticItem implements Equipable {

    /**
     * Set once in the constructor and returned unchanged by getEquipmentSlot.
     */
    private final EquipmentSlot slot;

    public CosmeticArmorItem(Item.Properties properties, EquipmentSlot slot) {
        super(properties);
        this.slot = slot;
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        return slot;
    }
}
