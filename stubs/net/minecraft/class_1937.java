// Stand-in for Minecraft's World: blocks, block entities and played sounds kept in plain collections.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1937 {
    /** Whether this is a client's world. */
    public final boolean field_9236;
    private final class_5321<class_1937> key;
    private final class_5819 random = new class_5819();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    /** Block entities by position; the server ticks the beacons among them. */
    public final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    /** Every sound played here, in order, for a run to read. */
    public final List<class_3414> sounds = new ArrayList<>();

    public class_1937(class_5321<class_1937> key, boolean isClient) {
        this.key = key;
        this.field_9236 = isClient;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public class_5819 method_8409() {
        return random;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2680.AIR);
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public void setBlockState(class_2338 pos, class_2680 state) {
        blocks.put(pos.method_10062(), state);
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        sounds.add(sound);
    }
}
