// Stand-in for Minecraft's title screen: init() is where the game lays it out; there is nothing to lay out here.
package net.minecraft.client.gui.screens;

public class TitleScreen {
    public void init() {
    }
}
