package io.github.rensarex.strike_beacon;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

/**
 * Watches armed beacons and turns a lit beam into a strike: the first tick
 * the beam is on starts the charge, and after {@link StrikeVfx#CHARGE_LEAD_TICKS}
 * more ticks of beam the strike fires and the watch ends.
 *
 * <p>A beam that goes out mid-charge retracts the charge; the beacon stays
 * watched, so a beam that comes back charges anew.
 */
public final class StrikeBeaconWatcher {
    /** Per-dimension watched beacons. */
    private static final Map<class_5321<class_1937>, Map<class_2338, Watch>> WATCHED = new HashMap<>();

    private StrikeBeaconWatcher() {
    }

    private static final class Watch {
        /** Ticks of beam since the charge started; negative while not charging. */
        private int chargeTicks = -1;
        /** Set when the mixin reports the beam this tick, reset at the end of the tick. */
        private boolean reported;
    }

    /** Watches the beacon at {@code pos}, keeping an immutable copy of it. */
    public static void watch(final class_3218 world, final class_2338 pos) {
        WATCHED.computeIfAbsent(world.method_27983(), key -> new HashMap<>()).putIfAbsent(pos.method_10062(), new Watch());
    }

    public static boolean isWatched(final class_1937 world, final class_2338 pos) {
        final Map<class_2338, Watch> watches = WATCHED.get(world.method_27983());
        return watches != null && watches.containsKey(pos);
    }

    /** Called by the mixin on every server tick while a watched beacon's beam is on. */
    public static void onBeamActivated(final class_1937 world, final class_2338 pos) {
        final Map<class_2338, Watch> watches = WATCHED.get(world.method_27983());
        final Watch watch = watches == null ? null : watches.get(pos);
        if (watch == null) {
            return;
        }

        watch.reported = true;
        if (watch.chargeTicks < 0) {
            watch.chargeTicks = 0;
            StrikeVfx.charge((class_3218) world, pos);
            return;
        }
        // By now StrikeVfx has played all charge frames and the shot is due at age 0: one strike
        // per watch.
        if (++watch.chargeTicks == StrikeVfx.CHARGE_LEAD_TICKS) {
            watches.remove(pos);
            StrikeVfx.fire((class_3218) world, pos);
        }
    }

    /** End of a world tick: retracts the charge of every watched beacon whose beam was not reported. */
    public static void tick(final class_3218 world) {
        final Map<class_2338, Watch> watches = WATCHED.get(world.method_27983());
        if (watches == null) {
            return;
        }

        for (final Map.Entry<class_2338, Watch> entry : watches.entrySet()) {
            final Watch watch = entry.getValue();
            if (!watch.reported && watch.chargeTicks >= 0) {
                watch.chargeTicks = -1;
                StrikeVfx.cancel(world, entry.getKey());
            }
            watch.reported = false;
        }
    }

    /** Drops every watch. */
    public static void clear() {
        WATCHED.clear();
    }
}
