/*
 * Runs delayed tasks on the client by counting ticks. schedule stores each task with the tick at
 * which it is due, onClientTick advances the counter and hands due tasks to the client's main
 * thread, and cancelAll drops everything still waiting. The queue is concurrent, so tasks can be
 * added while the tick loop iterates over it.
 */
package com.zenneren.core;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;

public final class ClientTickScheduler {

    /**
     * Default delay in ticks used by scheduleWithMoveDelay; it is public and mutable, so changes
     * affect tasks scheduled afterwards.
     */
    public static int moveSelectionDelayTicks = 60;


    private static final ConcurrentLinkedQueue<ScheduledTask> pendingTasks = new ConcurrentLinkedQueue<>();


    /**
     * Counts onClientTick calls and is the base for every due tick.
     */
    private static volatile long currentTick = 0;

    private ClientTickScheduler() {} // Non-instantiable

    public static void schedule(int delayTicks, Runnable task) {
        // The due tick is relative to the counter at call time; since onClientTick increments
        // before checking, a delay of 0 or 1 runs on the next tick, e.g. scheduled at tick 10 with
        // delay 1 it becomes due at 11.
        pendingTasks.add(new ScheduledTask(currentTick + delayTicks, task));
    }

    public static void scheduleWithMoveDelay(Runnable task) {
        schedule(moveSelectionDelayTicks, task);
    }

    public static void cancelAll() {
        // The size is read before clearing only so the log can report how many tasks were dropped.
        int count = pendingTasks.size();
        pendingTasks.clear();
        if (count > 0) {
            ZenneRenCore.LOGGER.info("[ClientTickScheduler] Cancelled {} pending tasks", count);
        }
    }

    /**
     * Called every client tick. Checks for and executes scheduled tasks.
     */
    public static void onClientTick() {
        currentTick++;

        Iterator<ScheduledTask> iter = pendingTasks.iterator();
        while (iter.hasNext()) {
            ScheduledTask task = iter.next();

            if (currentTick >= task.executeAt()) {
                // Removed before running so a task is handed off at most once, even if the
                // hand-off throws.
                iter.remove();

                try {
                    // Execute on main client thread
                    Minecraft.getInstance().execute(task.task());
                } catch (Exception e) {
                    ZenneRenCore.LOGGER.error("[ClientTickScheduler] Task execution failed: {}", e.getMessage(), e);
                }
            }
        }
    }

    private record ScheduledTask(long executeAt, Runnable task) {}
}
