/*
 * Runs the mod through whole server ticks. Each test gets a fresh server with one world, a beacon
 * on a stone base and three players along x, then reads the sounds the world recorded and the
 * particles each player received. The watcher and the show keep static state that outlives a test
 * instance, so every test ends by stopping the server, and the stop listener the mod registers is
 * expected to clear both.
 */
package io.github.rensarex.strike_beacon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import example.StrikeBeaconExample;

import net.minecraft.class_1269;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2580;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Runs through the stand-in server, with the mod loaded and its mixins woven by the agent. */
class StrikeBeaconTest {
    private static final class_2338 BEACON = new class_2338(0, 64, 0);

    private final MinecraftServer server = StrikeBeaconExample.server(BEACON);
    private final class_3218 world = server.worlds.get(0);
    /**
     * Players stand 20, 300 and 1000 blocks along x from the beacon, in the order server() adds
     * them.
     */
    private final class_3222 near = world.method_18456().get(0);
    private final class_3222 far = world.method_18456().get(1);
    private final class_3222 farthest = world.method_18456().get(2);

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Runs n server ticks; the records then hold only what the last one played. */
    private void ticks(final int n) {
        for (int i = 0; i < n; i++) {
            world.sounds.clear();
            world.method_18456().forEach(player -> player.particles.clear());
            server.tick();
        }
    }

    /**
     * Effects print by their toString: a block-state effect as type then state, such as
     * "field_11217 stone", and a dust effect as "dust" and its size.
     */
    private static List<String> names(final List<?> records) {
        return records.stream().map(String::valueOf).toList();
    }

    private void arm() {
        near.sneaking = true;
        near.useBlock(world, BEACON);
    }

    @Test
    void onlyASneakUseOfABeaconOnTheServerArmsIt() {
        final class_1937 client = new class_1937(world.method_27983(), true);
        StrikeBeaconExample.build(client, BEACON);

        // Not yet sneaking, so the listener passes.
        assertEquals(class_1269.field_5811, near.useBlock(world, BEACON));
        near.sneaking = true;
        // (0, 63, 0) is stone under the beacon with no block entity there, so the use passes.
        assertEquals(class_1269.field_5811, near.useBlock(world, new class_2338(0, 63, 0)));
        // A client world passes even for a sneak-use of a beacon.
        assertEquals(class_1269.field_5811, near.useBlock(client, BEACON));
        assertFalse(StrikeBeaconWatcher.isWatched(world, BEACON));

        // Only a sneaking use on the server world's beacon gets success and arms it.
        assertEquals(class_1269.field_5812, near.useBlock(world, BEACON));
        assertTrue(StrikeBeaconWatcher.isWatched(world, BEACON));
    }

    @Test
    void theMixinReportsOnlyAWatchedLitBeaconOnTheServer() {
        final class_2338 unwatched = new class_2338(40, 64, 0);
        StrikeBeaconExample.build(world, unwatched);
        final class_1937 client = new class_1937(world.method_27983(), true);
        StrikeBeaconExample.build(client, BEACON);
        StrikeBeaconWatcher.watch(world, BEACON);

        // Were the client's beacon reported, the watcher would start a charge on a world that is no server's.
        class_2580.tick(client, BEACON, client.method_8320(BEACON), (class_2580) client.method_8321(BEACON));
        ticks(1);

        assertTrue(client.sounds.isEmpty());
        // The unwatched beacon at x 40 has a full base of its own, yet only the watched beacon's
        // charge sound plays.
        assertEquals(List.of(class_3417.field_38831), world.sounds);
    }

    @Test
    void aLitWatchedBeaconChargesThenFiresWithDebrisAndIsNoLongerWatched() {
        arm();
        ticks(1);
        assertEquals(List.of(class_3417.field_38831), world.sounds);
        // With a lead of 40 this makes 40 ticks in all: chargeTicks went from 0 on tick 1 to 39 on
        // tick 40, one short of firing.
        ticks(StrikeVfx.CHARGE_LEAD_TICKS - 1);
        assertFalse(world.sounds.contains(class_3417.field_15152));

        // Tick 41 takes chargeTicks to 40, equal to the lead, so the watch is dropped and the
        // strike fires.
        ticks(1);
        assertTrue(world.sounds.contains(class_3417.field_15152));
        assertTrue(names(near.particles).contains("field_11217 stone"));
        assertFalse(StrikeBeaconWatcher.isWatched(world, BEACON));
    }

    @Test
    void aBeamThatGoesOutRetractsTheChargeAndOneThatReturnsChargesAgain() {
        final class_2338 base = new class_2338(0, 63, 0);
        arm();
        ticks(10);
        // Air here leaves the first layer under the beacon incomplete, so its level falls to 0 and
        // the test expects no beam report, which lets the end-of-tick pass retract the charge.
        world.setBlockState(base, class_2680.AIR);
        ticks(1);
        assertTrue(near.particles.isEmpty());
        assertTrue(StrikeBeaconWatcher.isWatched(world, BEACON));

        // Stone refills the layer; chargeTicks is back at -1, so the next report starts a new
        // charge with its sound.
        world.setBlockState(base, new class_2680("stone", false));
        ticks(1);
        assertEquals(List.of(class_3417.field_38831), world.sounds);
    }

    @Test
    void theShowEndsAfterItsFinalTick() {
        arm();
        // 40 charge ticks, then detonation frames 0 and 1 on one tick and up to frame 160.
        ticks(StrikeVfx.CHARGE_LEAD_TICKS + 160);
        // Frame n lands on tick lead + n for n of 1 or more, so frame 160 is the last tick with
        // particles.
        assertFalse(near.particles.isEmpty());
        ticks(1);
        assertTrue(near.particles.isEmpty());
    }

    @Test
    void aServerStopDropsShowsAndWatches() {
        arm();
        ticks(1);
        server.stop();
        assertFalse(StrikeBeaconWatcher.isWatched(world, BEACON));
        ticks(1);
        assertTrue(near.particles.isEmpty());
    }

    @Test
    void detonationReachesPlayersWithin192AndTheChargeColumnWithin512() {
        arm();
        ticks(1);
        // At 300 blocks the far player is within the 512 reach of the charge column and receives
        // only its particle.
        assertEquals(List.of("field_38908"), names(far.particles));
        assertTrue(farthest.particles.isEmpty());

        ticks(StrikeVfx.CHARGE_LEAD_TICKS);
        assertFalse(near.particles.isEmpty());
        // 300 is beyond 192, so none of the detonation reaches the far player.
        assertTrue(far.particles.isEmpty());
    }

    @Test
    void chargeNeverRestartsALiveShowFireDoesAndCancelNeverCutsADetonationShort() {
        StrikeVfx.fire(world, BEACON);
        StrikeVfx.charge(world, BEACON);
        StrikeVfx.cancel(world, BEACON);
        ticks(1);
        assertFalse(world.sounds.contains(class_3417.field_38831));
        assertFalse(near.particles.isEmpty());

        // By frame 7 the plume rises; a fresh show has none until frame 4.
        ticks(5);
        // A second fire replaces the running show, so the next tick plays an early frame of a
        // fresh one.
        StrikeVfx.fire(world, BEACON);
        ticks(1);
        assertTrue(names(near.particles).contains("dust 2.6"));
        assertFalse(names(near.particles).contains("field_11237"));
    }
}
