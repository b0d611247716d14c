// Stand-in for Minecraft's GuiGraphics: keeps what is drawn instead of rendering it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record DrawnString(String text, int x, int y, int color) {}

    public final List<DrawnString> drawn = new ArrayList<>();

    public void drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawn.add(new DrawnString(text.getString(), x, y, color));
    }
}
