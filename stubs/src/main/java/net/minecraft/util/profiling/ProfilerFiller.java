// Stand-in for Minecraft's profiler; nothing is profiled here.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
