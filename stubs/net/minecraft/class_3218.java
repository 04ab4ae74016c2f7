// Stand-in for Minecraft's ServerWorld: a world with players, each recording the particles it is sent.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3218 extends class_1937 {
    private final List<class_3222> players = new ArrayList<>();

    public class_3218(class_5321<class_1937> key) {
        super(key, false);
    }

    public List<class_3222> method_18456() {
        return players;
    }

    public <T extends class_2394> void method_14166(class_3222 player, T effect, boolean force, double x, double y, double z,
            int count, double deltaX, double deltaY, double deltaZ, double speed) {
        player.particles.add(effect);
    }
}
