// Stand-in for Minecraft's BlockState: a named block, with or without a fluid in it.
package net.minecraft;

public class class_2680 {
    public static final class_2680 AIR = new class_2680("air", false);
    private final String name;
    private final class_3610 fluid;

    public class_2680(String name, boolean hasFluid) {
        this.name = name;
        this.fluid = new class_3610(!hasFluid);
    }

    public boolean method_26215() {
        return this == AIR;
    }

    public class_3610 method_26227() {
        return fluid;
    }

    @Override
    public String toString() {
        return name;
    }
}
