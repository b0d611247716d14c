/*
 * A plain item marked with the cosmetic item interface, adding nothing else.
 */
package com.garronix.piscosmetics.item;

import net.minecraft.world.item.Item;

public class CosmeticItem extends Item implements ICosmeticItem {

    public CosmeticItem(Item.Properties properties) {
        super(properties);
    }
}
