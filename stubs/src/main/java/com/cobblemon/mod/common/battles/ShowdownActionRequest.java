// Stand-in for Cobblemon's ShowdownActionRequest: the battle engine's request, whose contents are not rebuilt.
package com.cobblemon.mod.common.battles;

public class ShowdownActionRequest {
}
