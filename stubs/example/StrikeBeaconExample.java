// The example run, doing a game server's part and no more: one world with ground, a beacon on a lit base and three
// players at 20, 300 and 1000 blocks. The near one sneak-uses the beacon, the server ticks through the whole show, and
// each tick prints the sounds played and the particles each player received.
package example;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import io.github.rensarex.strike_beacon.StrikeVfx;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2580;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public final class StrikeBeaconExample {
    private static final int[] PLAYER_DISTANCES = {20, 300, 1000};

    private StrikeBeaconExample() {
    }

    public static void main(String[] args) {
        class_2338 beacon = args.length == 3
            ? new class_2338(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]))
            : new class_2338(0, 64, 0);
        MinecraftServer server = server(beacon);
        class_3218 world = server.worlds.get(0);
        class_3222 near = world.method_18456().get(0);
        near.sneaking = true;
        System.out.println("sneak-use of the beacon at " + beacon.method_10263() + " " + beacon.method_10264() + " "
            + beacon.method_10260() + ": " + near.useBlock(world, beacon));

        // The charge ticks, the detonation frames 0 to 160 (0 and 1 share the firing tick), and the tick that drops it.
        for (int tick = 1; tick <= StrikeVfx.CHARGE_LEAD_TICKS + 160 + 1; tick++) {
            server.tick();
            StringBuilder out = new StringBuilder();
            if (!world.sounds.isEmpty()) {
                out.append("  sounds ").append(world.sounds).append('\n');
            }
            for (int i = 0; i < PLAYER_DISTANCES.length; i++) {
                class_3222 player = world.method_18456().get(i);
                if (!player.particles.isEmpty()) {
                    Map<String, Long> counts = player.particles.stream()
                        .collect(Collectors.groupingBy(String::valueOf, TreeMap::new, Collectors.counting()));
                    out.append("  player at ").append(PLAYER_DISTANCES[i]).append(": ").append(counts).append('\n');
                }
                player.particles.clear();
            }
            world.sounds.clear();
            System.out.print(out.length() == 0 ? "" : "tick " + tick + "\n" + out);
        }
        server.stop();
    }

    /** A server with one world: ground 10 deep under the beacon, and the players along x. */
    public static MinecraftServer server(class_2338 beacon) {
        class_3218 world = new class_3218(new class_5321<>("overworld"));
        build(world, beacon);
        for (int distance : PLAYER_DISTANCES) {
            world.method_18456().add(new class_3222(beacon.method_10263() + distance, beacon.method_10264(), beacon.method_10260()));
        }
        MinecraftServer server = new MinecraftServer();
        server.worlds.add(world);
        return server;
    }

    /** Stone 10 blocks deep and 10 out around the beacon's base, and the beacon on it. */
    public static void build(class_1937 world, class_2338 beacon) {
        class_2680 stone = new class_2680("stone", false);
        for (int x = -10; x <= 10; x++) {
            for (int y = -10; y <= -1; y++) {
                for (int z = -10; z <= 10; z++) {
                    world.setBlockState(new class_2338(beacon.method_10263() + x, beacon.method_10264() + y, beacon.method_10260() + z), stone);
                }
            }
        }
        world.setBlockState(beacon, new class_2680("beacon", false));
        world.blockEntities.put(beacon, new class_2580());
    }
}
