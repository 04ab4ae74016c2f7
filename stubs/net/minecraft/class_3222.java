// Stand-in for Minecraft's ServerPlayerEntity: a position, the particles it was sent, and its use of a block.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;

public class class_3222 extends class_1657 {
    private final double x;
    private final double y;
    private final double z;
    public final List<class_2394> particles = new ArrayList<>();

    public class_3222(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_5649(double x, double y, double z) {
        return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z);
    }

    /** Uses the block at pos with the main hand; the callback's answer stands, as the stand-in has no blocks of its own to use. */
    public class_1269 useBlock(class_1937 world, class_2338 pos) {
        return UseBlockCallback.EVENT.invoker().interact(this, world, class_1268.field_5808, new class_3965(pos));
    }
}
