// Stand-in for Minecraft's BeaconBlockEntity: its level comes from the full layers of blocks beneath it.
package net.minecraft;

public class class_2580 extends class_2586 {
    private int level;

    public static void tick(class_1937 world, class_2338 pos, class_2680 state, class_2580 blockEntity) {
        int layers = 0;
        while (layers < 4 && fullLayer(world, pos, layers + 1)) {
            layers++;
        }
        blockEntity.level = layers;
    }

    /** Whether the square of side 2 * layer + 1, layer blocks below pos, holds no air. */
    private static boolean fullLayer(class_1937 world, class_2338 pos, int layer) {
        for (int x = -layer; x <= layer; x++) {
            for (int z = -layer; z <= layer; z++) {
                if (world.method_8320(new class_2338(pos.method_10263() + x, pos.method_10264() - layer, pos.method_10260() + z)).method_26215()) {
                    return false;
                }
            }
        }
        return true;
    }
}
