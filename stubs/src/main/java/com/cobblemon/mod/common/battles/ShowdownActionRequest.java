// Stand-in for Cobblemon's ShowdownActionRequest: what the battle server asks the player to choose; its contents are
// the battle engine's, which is not rebuilt.
package com.cobblemon.mod.common.battles;

public class ShowdownActionRequest {
}
