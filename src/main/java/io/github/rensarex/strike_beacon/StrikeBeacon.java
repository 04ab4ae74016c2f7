package io.github.rensarex.strike_beacon;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;

import net.minecraft.class_1269;
import net.minecraft.class_2338;
import net.minecraft.class_2580;
import net.minecraft.class_3218;

/** The mod's start: a sneaking player arms a beacon by using it, and world ticks drive the watcher and the show. */
public final class StrikeBeacon implements ModInitializer {
    @Override
    public void onInitialize() {
        ServerTickEvents.END_WORLD_TICK.register(world -> {
            StrikeBeaconWatcher.tick(world);
            StrikeVfx.tick(world);
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            StrikeBeaconWatcher.clear();
            StrikeVfx.clear();
        });
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            final class_2338 pos = hitResult.method_17777();
            // Any other use passes, so the beacon's own screen still opens.
            if (world.field_9236 || !player.method_5715() || !(world.method_8321(pos) instanceof class_2580)) {
                return class_1269.field_5811;
            }
            StrikeBeaconWatcher.watch((class_3218) world, pos);
            return class_1269.field_5812;
        });
    }
}
