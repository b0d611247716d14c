// Stand-in for NeoForge's @EventBusSubscriber: the loader registers such a class's static listeners on its bus.
package net.neoforged.fml.common;

public @interface EventBusSubscriber {
    String modid() default "";

    Bus bus() default Bus.GAME;

    enum Bus {
        GAME, MOD
    }
}
