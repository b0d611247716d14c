// Stand-in for Cobblemon's MoveTemplate: a move's damage category.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.moves.categories.DamageCategory;

public class MoveTemplate {
    private final DamageCategory damageCategory;

    public MoveTemplate(DamageCategory damageCategory) {
        this.damageCategory = damageCategory;
    }

    public DamageCategory getDamageCategory() {
        return damageCategory;
    }
}
