// Stand-in for Minecraft's server: holds its worlds and does the host's part of a tick and of a stop.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import net.minecraft.class_2580;
import net.minecraft.class_3218;

public class MinecraftServer {
    public final List<class_3218> worlds = new ArrayList<>();

    /** Each world ticks its beacons, then ends its tick. */
    public void tick() {
        for (class_3218 world : worlds) {
            world.blockEntities.forEach((pos, entity) -> {
                if (entity instanceof class_2580 beacon) {
                    class_2580.tick(world, pos, world.method_8320(pos), beacon);
                }
            });
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
        }
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
