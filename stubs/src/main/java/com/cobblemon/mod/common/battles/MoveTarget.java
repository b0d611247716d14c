// Stand-in for Cobblemon's MoveTarget: whom a move may target.
package com.cobblemon.mod.common.battles;

public enum MoveTarget {
    normal, any, self
}
