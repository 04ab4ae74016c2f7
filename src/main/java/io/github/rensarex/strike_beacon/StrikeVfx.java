package io.github.rensarex.strike_beacon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5321;
import net.minecraft.class_5743;
import net.minecraft.class_5819;

import org.joml.Vector3f;

/**
 * The strike show, played as a server-driven particle and sound sequence:
 * a charge phase counting down to detonation, then flash, fireball, debris,
 * shockwave, plume and a slow settling tail, scripted tick by tick around
 * the target position.
 *
 * <p>One running show per pos and dimension. Particles are sent manually
 * with {@code long_distance=true} and only to players within
 * {@link #VIEW_RANGE} blocks of the particle itself
 * ({@link #CHARGE_VIEW_RANGE} for the charge descent).
 */
public final class StrikeVfx {
    /**
     * 40 ticks, two seconds at 20 ticks per second. A charging shot starts at the negative of this
     * age.
     */
    public static final int CHARGE_LEAD_TICKS = 2 * 20;

    /**
     * The last age that still draws a frame, 160 ticks after detonation.
     */
    private static final int FINAL_TICK = 8 * 20;
    private static final double VIEW_RANGE = 192;
    private static final double CHARGE_VIEW_RANGE = 512;
    private static final double CHARGE_START_Y = 320;
    private static final int CHARGE_SPARSE_TICKS = 30;
    private static final int BLAST_RADIUS = 10;

    private static final Vector3f FIRE_HOT = new Vector3f(1.0F, 0.5F, 0.06F);
    private static final Vector3f FIRE_COOL = new Vector3f(0.8F, 0.1F, 0.02F);
    private static final Vector3f SOOT = new Vector3f(0.13F, 0.12F, 0.11F);

    private static final class_2390 EMBER = new class_2390(FIRE_HOT, 1.4F);
    private static final class_2390 EMBER_SMALL = new class_2390(FIRE_HOT, 0.8F);
    private static final class_5743 BURNING_SOOT = new class_5743(FIRE_COOL, SOOT, 2.2F);

    /** Golden angle, used to spread points evenly around spirals and rings. */
    private static final double GOLDEN_ANGLE = Math.PI * (3 - Math.sqrt(5));

    private static final int DEBRIS_SAMPLES = 12;

    /** Per-dimension list of running shows. */
    private static final Map<class_5321<class_1937>, List<Shot>> ACTIVE = new HashMap<>();

    private StrikeVfx() {
    }

    /** Debris is sampled once at fire time and reused for every debris frame. */
    private static final class Shot {
        private final class_2338 center;
        /** Negative while charging; zero at the moment of detonation. */
        private int age;
        private final List<class_2680> debris;

        private Shot(final class_2338 center, final int age, final List<class_2680> debris) {
            this.center = center;
            this.age = age;
            this.debris = debris;
        }
    }

    /**
     * Starts the charge show for {@code pos}, running for
     * {@link #CHARGE_LEAD_TICKS} ticks before detonation. No-op if one is
     * already running for the same pos.
     *
     * <p>Each show keeps an immutable copy of its pos, since callers may
     * pass a mutable position.
     */
    public static void charge(final class_3218 world, final class_2338 pos) {
        final class_2338 center = pos.method_10062();
        final List<Shot> shotsInWorld = ACTIVE.computeIfAbsent(world.method_27983(), key -> new ArrayList<>());
        // A detonation still running here also matches, so a charge never restarts a live show.
        if (find(shotsInWorld, center) != null) {
            return;
        }
        // Starting at -40 gives 40 charge frames, and the next tick plays detonation frame 0.
        shotsInWorld.add(new Shot(center, -StrikeVfx.CHARGE_LEAD_TICKS, List.of()));
    }

    /** Retracts a pending charge, but never cuts an actual detonation short. */
    public static void cancel(final class_3218 world, final class_2338 pos) {
        final List<Shot> shotsInWorld = ACTIVE.get(world.method_27983());
        if (shotsInWorld == null) {
            return;
        }

        final Shot shot = find(shotsInWorld, pos);
        // Only a negative age is a pending charge. Age 0 and up is a detonation and is left to
        // finish.
        if (shot != null && shot.age < 0) {
            shotsInWorld.remove(shot);
            // Empty lists are dropped so ACTIVE holds only dimensions with running shows.
            if (shotsInWorld.isEmpty()) {
                ACTIVE.remove(world.method_27983());
            }
        }
    }

    public static void fire(final class_3218 world, final class_2338 pos) {
        final class_2338 center = pos.method_10062();
        // Sampled before the list is touched. It may be empty, in which case debris frames draw
        // only the central burst.
        final List<class_2680> debris = sampleDebris(world, center);
        final List<Shot> shotsInWorld = ACTIVE.computeIfAbsent(world.method_27983(), key -> new ArrayList<>());
        // Any shot at this pos is replaced, whether a pending charge or a running detonation, so
        // the show restarts at age 0 with fresh debris.
        final Shot existing = find(shotsInWorld, center);
        if (existing != null) {
            shotsInWorld.remove(existing);
        }

        final Shot shot = new Shot(center, 0, debris);
        shotsInWorld.add(shot);
        // Frame 0 is played now and the age advanced, so the next tick plays frame 1 rather than
        // repeating the flash.
        playFrame(world, shot);
        shot.age++;
    }

    public static void tick(final class_3218 world) {
        final List<Shot> shotsInWorld = ACTIVE.get(world.method_27983());
        if (shotsInWorld == null || shotsInWorld.isEmpty()) {
            return;
        }

        // An explicit iterator lets finished shots be removed mid-loop without a
        // ConcurrentModificationException.
        final Iterator<Shot> iterator = shotsInWorld.iterator();
        while (iterator.hasNext()) {
            final Shot shot = iterator.next();
            // A shot is dropped on the first tick its age passes FINAL_TICK, so frames run for
            // ages 0 through 160 inclusive.
            if (shot.age > StrikeVfx.FINAL_TICK) {
                iterator.remove();
                continue;
            }

            playFrame(world, shot);
            shot.age++;
        }

        if (shotsInWorld.isEmpty()) {
            ACTIVE.remove(world.method_27983());
        }
    }

    /** Drops all running shows. */
    public static void clear() {
        ACTIVE.clear();
    }

    private static Shot find(final List<Shot> shots, final class_2338 center) {
        for (final Shot shot : shots) {
            if (shot.center.equals(center)) {
                return shot;
            }
        }
        return null;
    }

    private static void playFrame(final class_3218 world, final Shot shot) {
        final int age = shot.age;
        // Ages -40 to -1 map to charge ticks 0 to 39. A charge never followed by fire still
        // reaches age 0 here and detonates with an empty debris list.
        if (age < 0) {
            chargeFrame(world, shot, age + StrikeVfx.CHARGE_LEAD_TICKS);
            return;
        }
        // The windows overlap: age 4, for example, draws debris, shockwave and plume together, and
        // from age 36 on only the tail runs.
        if (age == 0) {
            flashFrame(world, shot);
        }
        if (age <= 3) {
            fireballFrame(world, shot, age);
        }
        if (age <= 4) {
            debrisFrame(world, shot, age);
        }
        if (age >= 1 && age <= 7) {
            shockwaveFrame(world, shot, age);
        }
        if (age >= 4 && age <= 35) {
            plumeFrame(world, shot, age);
        }
        if (age >= 36) {
            settleFrame(world, shot, age);
        }
    }

    /**
     * One charge tick: a sound on the first tick, the descending column from
     * {@link #sonicDescent}, and over the last 20 ticks a ring of particles
     * closing in on the target every other tick.
     */
    private static void chargeFrame(final class_3218 world, final Shot shot, final int t) {
        final double x = shot.center.method_10263() + 0.5;
        final double y = shot.center.method_10264() + 0.5;
        final double z = shot.center.method_10260() + 0.5;

        if (t == 0) {
            world.method_43128(null, x, y, z, class_3417.field_38831, class_3419.field_15245, 3.0F, 0.7F);
        }
        sonicDescent(world, shot, t, x, z);

        if (t < 20 || t % 2 != 0) {
            return;
        }

        // Ring ticks are the even ones from 20 to 38, so progress runs from 0 at t=20 to 0.9 at
        // t=38. The ring shrinks from radius 7 to 2.05 and never reaches 1.5.
        final double progress = (t - 20) / 20.0;
        final double radius = class_3532.method_16436(progress, 7.0, 1.5);
        for (int i = 0; i < 8; i++) {
            // Adding t to the index turns the ring a little each frame.
            final double angle = StrikeVfx.GOLDEN_ANGLE * (i + t);
            final double dx = Math.cos(angle);
            final double dz = Math.sin(angle);
            // With count 0 the offsets act as a direction scaled by speed, sending each particle
            // inward and slightly up.
            emit(world, class_2398.field_11207, x + dx * radius, y + 0.5 + progress * 2.0, z + dz * radius, 0, -dx, 0.25, -dz, 0.45);
        }
    }

    /**
     * A front descending from {@link #CHARGE_START_Y} to the target over the
     * charge. Before {@link #CHARGE_SPARSE_TICKS} only the front itself is
     * drawn; after that every whole Y level it passes this tick is drawn.
     */
    private static void sonicDescent(final class_3218 world, final Shot shot, final int t, final double x, final double z) {
        final double target = shot.center.method_10264();
        // Measured from the block Y, without the +0.5 used for x and z. A target at or above
        // CHARGE_START_Y gets no column.
        final double distance = StrikeVfx.CHARGE_START_Y - target;
        if (distance <= 0) {
            return;
        }
        // For example, target Y 64 gives a distance of 256 and 6.4 blocks per tick. At t=39, `to`
        // lands exactly on the target Y.
        final double perTick = distance / StrikeVfx.CHARGE_LEAD_TICKS;
        final double from = StrikeVfx.CHARGE_START_Y - perTick * t;
        final double to = StrikeVfx.CHARGE_START_Y - perTick * (t + 1);

        if (t < CHARGE_SPARSE_TICKS) {
            // The range is measured from the particle, and the front starts at Y 320, far above
            // players near a low target.
            emitWithin(world, StrikeVfx.CHARGE_VIEW_RANGE, class_2398.field_38908, x, from, z, 0, 0, 0, 0, 0);
            return;
        }

        // Draws every whole level in (to, floor(from)]. At target Y 64 and t=30, from is 128 and
        // to is 121.6, giving levels 128 down to 122, seven particles.
        for (int level = class_3532.method_15357(from); level > to; level--) {
            emitWithin(world, StrikeVfx.CHARGE_VIEW_RANGE, class_2398.field_38908, x, level, z, 0, 0, 0, 0, 0);
        }
    }

    /** Detonation tick: flash particles, a burst of smoke and the explosion sounds. */
    private static void flashFrame(final class_3218 world, final Shot shot) {
        final class_5819 random = world.method_8409();
        final double x = shot.center.method_10263() + 0.5;
        final double y = shot.center.method_10264() + 0.5;
        final double z = shot.center.method_10260() + 0.5;

        emit(world, class_2398.field_17909, x, y, z, 0, 0, 0, 0, 0);
        emit(world, class_2398.field_11221, x, y, z, 0, 0, 0, 0, 0);
        for (int i = 0; i < 2; i++) {
            emit(world, class_2398.field_11221,
                x + (random.method_43058() - 0.5) * 8.0,
                y + (random.method_43058() - 0.5) * 6.0,
                z + (random.method_43058() - 0.5) * 8.0,
                0, 0, 0, 0, 0);
        }
        emit(world, class_2398.field_11236, x, y, z, 14, 3.2, 2.6, 3.2, 0);

        world.method_43128(null, x, y, z, class_3417.field_15152, class_3419.field_15245, 4.0F, 0.55F);
        world.method_43128(null, x, y, z, class_3417.field_38830, class_3419.field_15245, 3.0F, 0.8F);
        world.method_43128(null, x, y, z, class_3417.field_14865, class_3419.field_15245, 10.0F, 0.7F);
    }

    /** The fireball: a sphere of dust that grows and cools from hot to cool colour over its four ticks. */
    private static void fireballFrame(final class_3218 world, final Shot shot, final int age) {
        final double x = shot.center.method_10263() + 0.5;
        final double y = shot.center.method_10264() + 0.5;
        final double z = shot.center.method_10260() + 0.5;

        // Radius goes 1.5, 3.7, 5.9, 8.1 and the colour mix 0, 1/3, 2/3, 1 over ages 0 to 3. The
        // dust is rebuilt each frame because its colour changes.
        final double radius = 1.5 + age * 2.2;
        final float mix = age / 3.0F;
        final class_2390 fire = new class_2390(new Vector3f(FIRE_HOT).lerp(FIRE_COOL, mix), 2.6F);

        /* Fibonacci sphere: points spread evenly over the surface. */
        final int points = 24;
        for (int i = 0; i < points; i++) {
            final double sy = 1.0 - 2.0 * (i + 0.5) / points;
            // sy stays strictly inside -1 to 1. The max keeps sqrt from ever seeing a negative
            // value from rounding.
            final double ring = Math.sqrt(Math.max(0, 1.0 - sy * sy));
            final double angle = StrikeVfx.GOLDEN_ANGLE * i + age * 0.4;
            final double sx = Math.cos(angle) * ring;
            final double sz = Math.sin(angle) * ring;
            // Count 1 with zero spread places the particle exactly on the sphere point.
            emit(world, fire, x + sx * radius, y + sy * radius, z + sz * radius, 1, 0, 0, 0, 0);
        }

        emit(world, class_2398.field_11239, x, y, z, 8, 1.8, 1.4, 1.8, 0);
        emit(world, class_2398.field_18304, x, y + 1.0, z, 6, 2.4, 1.0, 2.4, 0);
    }

    /**
     * Debris: a dense burst at the center plus 8 chunks of the sampled
     * terrain, spiraled around the center and launched outward.
     */
    private static void debrisFrame(final class_3218 world, final Shot shot, final int age) {
        final class_5819 random = world.method_8409();
        final double x = shot.center.method_10263() + 0.5;
        final double y = shot.center.method_10264() + 0.5;
        final double z = shot.center.method_10260() + 0.5;

        emit(world, class_2398.field_11205, x, y, z, 40, 0.8, 0.8, 0.8, 1.8);

        // The random index below needs at least one sampled state.
        if (shot.debris.isEmpty()) {
            return;
        }

        for (int i = 0; i < 8; i++) {
            final class_2680 state = shot.debris.get(random.method_43048(shot.debris.size()));
            // The age*8 term continues the spiral across frames: frame 0 uses indices 0 to 7,
            // frame 1 uses 8 to 15, so chunks from successive frames don't overlap.
            final double angle = StrikeVfx.GOLDEN_ANGLE * (i + age * 8);
            final double dx = Math.cos(angle);
            final double dz = Math.sin(angle);
            final double dy = 0.4 + random.method_43058() * 0.9;
            emit(world, new class_2388(class_2398.field_11217, state), x + dx * 2.0, y + 1.0, z + dz * 2.0, 0, dx, dy, dz, 0.9);
        }
    }

    /**
     * The ring sweeping outward along the ground, with a higher partial ring
     * above it and embers near the center, plus a spread over the covered area.
     */
    private static void shockwaveFrame(final class_3218 world, final Shot shot, final int age) {
        final double x = shot.center.method_10263() + 0.5;
        final double y = shot.center.method_10264() + 0.5;
        final double z = shot.center.method_10260() + 0.5;

        // Ages 1 to 7 give radii 2.5 to 17.5. Age 7 exceeds 15 and draws nothing, so the ring
        // shows for six frames.
        final double radius = 2.5 * age;
        if (radius > 15.0) {
            return;
        }
        /* Embers only while the ring is still small. */
        final float scale = 1.0F - (float) radius / 16.0F;

        final int segments = 20;
        for (int i = 0; i < segments; i++) {
            final double angle = 2 * Math.PI / segments * i + age * 0.15;
            final double dx = Math.cos(angle);
            final double dz = Math.sin(angle);
            final double px = x + dx * radius;
            final double pz = z + dz * radius;

            emit(world, class_2398.field_11204, px, y + 0.6, pz, 0, dx, 0.06, dz, 0.5);
            // Every third segment (7 of 20) gets the higher ring, and every fourth (5 of 20) gets
            // an ember.
            if (i % 3 == 0) {
                emit(world, class_2398.field_11204, px, y + 2.2, pz, 0, dx, 0.12, dz, 0.4);
            }
            // Scale is about 0.84, 0.69, 0.53 and 0.38 for ages 1 to 4, then 0.22 at age 5, so
            // embers appear only while the radius is under 12.
            if (i % 4 == 0 && scale > 0.25F) {
                emit(world, EMBER_SMALL, px, y + 1.0, pz, 1, 0, 0, 0, 0);
            }
        }

        // The spread widens with the ring, to 0.55 of its radius on each horizontal axis.
        emit(world, class_2398.field_11203, x, y - 0.4, z, 12, radius * 0.55, 0.4, radius * 0.55, 0.05);
    }

    /**
     * The mushroom cloud: a stalk rising to a cap that widens as it climbs,
     * with soot along the rim and embers near the ground early on.
     */
    private static void plumeFrame(final class_3218 world, final Shot shot, final int age) {
        final double x = shot.center.method_10263() + 0.5;
        final double y = shot.center.method_10264() + 0.5;
        final double z = shot.center.method_10260() + 0.5;

        final int t = age - 4;
        // Top grows 0.9 per tick and stops at 26 from t=25 (age 29). The cap radius grows 0.2 per
        // tick and stops at 9 from t=28 (age 32).
        final double top = Math.min(4.0 + t * 0.9, 26.0);
        final double capRadius = Math.min(3.5 + t * 0.2, 9.0);

        /* Stalk, every other tick. */
        if (age % 2 == 0) {
            for (int i = 1; i <= 3; i++) {
                // Puffs sit at a quarter, a half and three quarters of the current top.
                final double sy = y + top * (i / 4.0);
                emit(world, class_2398.field_11237, x, sy, z, 5, 1.3, 1.0, 1.3, 0.02);
            }
        }

        /* Cap rim, moving outward and up on its own. */
        final int segments = 12;
        for (int i = 0; i < segments; i++) {
            final double angle = 2 * Math.PI / segments * i + t * 0.12;
            final double dx = Math.cos(angle);
            final double dz = Math.sin(angle);
            emit(world, class_2398.field_11237, x + dx * capRadius, y + top, z + dz * capRadius, 0, dx, 0.35, dz, 0.16);
            if (i % 3 == 0) {
                emit(world, BURNING_SOOT, x + dx * capRadius * 0.8, y + top - 0.5, z + dz * capRadius * 0.8, 1, 0, 0, 0, 0);
            }
        }

        if (age % 4 == 0) {
            emit(world, class_2398.field_22247, x, y + top * 0.7, z, 10, capRadius, 2.5, capRadius, 0);
        }

        // This fires only on ages 6, 9, 12, 15 and 18.
        if (t < 16 && age % 3 == 0) {
            emit(world, StrikeVfx.EMBER, x, y + 1.5, z, 6, 2.0, 2.0, 2.0, 0.01);
        }
    }

    /**
     * The long tail until {@link #FINAL_TICK}: vents around the crater and
     * falling particles overhead, thinning out as the show runs down.
     */
    private static void settleFrame(final class_3218 world, final Shot shot, final int age) {
        final class_5819 random = world.method_8409();
        final double x = shot.center.method_10263() + 0.5;
        final double y = shot.center.method_10264() + 0.5;
        final double z = shot.center.method_10260() + 0.5;

        // 124 is FINAL_TICK minus 36, the first settle age, so remaining falls from 1.0 at age 36
        // to 0 at age 160.
        final double remaining = (StrikeVfx.FINAL_TICK - age) / 124.0;

        if (age % 4 == 0) {
            // There is always at least one vent: 4 at age 36, 2 at age 100.
            final int vents = Math.max(1, (int) Math.round(4.0 * remaining));
            for (int i = 0; i < vents; i++) {
                final double angle = random.method_43058() * Math.PI * 2;
                // The square root spreads vents evenly over the disc of radius 8 instead of
                // bunching them at the center.
                final double dist = Math.sqrt(random.method_43058()) * 8.0;
                emit(world, class_2398.field_17430, x + Math.cos(angle) * dist, y - 6.0 + random.method_43058() * 5.0, z + Math.sin(angle) * dist, 2, 0.6, 0.2, 0.6, 0.01);
            }
        }

        // remaining stays above 0.4 until about age 110, so this fires on ages 40 to 110 in steps
        // of 10.
        if (age % 10 == 0 && remaining > 0.4) {
            emit(world, class_2398.field_17431, x, y + 1.0, z, 1, 0.8, 0, 0.8, 0);
        }

        if (age % 8 == 0) {
            // The count falls from 8 at age 40 to a floor of 1. Math.round returns a long, hence
            // the long max before the cast.
            emit(world, class_2398.field_23956, x, y + 8.0, z, (int) Math.max(1L, Math.round(8.0 * remaining)), 7.0, 3.0, 7.0, 0);
        }

        // Limited to ages 36, 48, 60, 72 and 84.
        if (age % 12 == 0 && remaining > 0.6) {
            emit(world, class_2398.field_11251, x, y, z, 6, 3.0, 1.5, 3.0, 0.02);
        }
    }

    /**
     * Samples up to {@link #DEBRIS_SAMPLES} (possibly fewer) non-air,
     * fluid-free block states at random within {@link #BLAST_RADIUS} blocks
     * of the center on each axis.
     */
    private static List<class_2680> sampleDebris(final class_3218 world, final class_2338 center) {
        final class_5819 random = world.method_8409();
        final List<class_2680> found = new ArrayList<>(DEBRIS_SAMPLES);
        // One mutable cursor is reused for every attempt. Only states are stored, so moving it
        // doesn't alter found.
        final class_2338.class_2339 cursor = new class_2338.class_2339();
        // At most 48 attempts, stopping early once 12 states are found. Duplicates are kept, so
        // common blocks show up more often in the debris.
        for (int attempt = 0; attempt < DEBRIS_SAMPLES * 4 && found.size() < DEBRIS_SAMPLES; attempt++) {
            // Each axis offset takes one of 21 values from -10 to 10 around the center.
            cursor.method_10103(center.method_10263() + random.method_43048(BLAST_RADIUS * 2 + 1) - BLAST_RADIUS,
                center.method_10264() + random.method_43048(BLAST_RADIUS * 2 + 1) - BLAST_RADIUS,
                center.method_10260() + random.method_43048(BLAST_RADIUS * 2 + 1) - BLAST_RADIUS);

            final class_2680 state = world.method_8320(cursor);
            if (!state.method_26215() && state.method_26227().method_15769()) {
                found.add(state);
            }
        }
        // Empty when nothing but air or fluid lies in range, such as a strike in open air.
        return found;
    }

    private static <T extends class_2394> void emit(
        final class_3218 world,
        final T type,
        final double x,
        final double y,
        final double z,
        final int count,
        final double deltaX,
        final double deltaY,
        final double deltaZ,
        final double speed
    ) {
        emitWithin(world, VIEW_RANGE, type, x, y, z, count, deltaX, deltaY, deltaZ, speed);
    }

    private static <T extends class_2394> void emitWithin(
        final class_3218 world,
        final double viewRange,
        final T type,
        final double x,
        final double y,
        final double z,
        final int count,
        final double deltaX,
        final double deltaY,
        final double deltaZ,
        final double speed
    ) {
        // Distances are compared squared, so the range is squared once here.
        final double range = viewRange * viewRange;
        for (final class_3222 player : world.method_18456()) {
            // Distance is taken to each particle, not to the shot center, so parts of a large
            // effect can reach a player that other parts miss.
            if (player.method_5649(x, y, z) > range) {
                continue;
            }
            // Each player in range is sent the particle separately, with the long-distance flag
            // set.
            world.method_14166(player, type, true, x, y, z, count, deltaX, deltaY, deltaZ, speed);
        }
    }
}
