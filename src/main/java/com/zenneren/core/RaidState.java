/*
 * Holds the client's raid battle flags in static volatile fields shared by the tick handler and
 * the mixins; clearRaidState resets them and also cancels every pending scheduled task.
 */
package com.zenneren.core;

import java.util.UUID;

public final class RaidState {


    public static volatile boolean isInRaidBattle = false;

    public static volatile UUID currentRaidBattleId = null;

    public static volatile boolean confirmed = false;

    private RaidState() {} // Non-instantiable


    /**
     * The battle id is only reset while the battle flag is set, but confirmed and the scheduler
     * are cleared on every call.
     */
    public static void clearRaidState() {
        if (isInRaidBattle) {
            ZenneRenCore.LOGGER.info("[ZenneRenCore] Clearing raid battle state");
            isInRaidBattle = false;
            currentRaidBattleId = null;
        }
        confirmed = false;

        // Drop any delayed move requests belonging to the old battle
        ClientTickScheduler.cancelAll();
    }
}
