// Stand-in for Minecraft's font: the renderer is not rebuilt, so it only stands for one.
package net.minecraft.client.gui;

public class Font {
}
