// Stand-in for Minecraft's SoundEvents: the ones the strike show plays, each named by its field.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_38831 = new class_3414("field_38831");
    public static final class_3414 field_15152 = new class_3414("field_15152");
    public static final class_3414 field_38830 = new class_3414("field_38830");
    public static final class_3414 field_14865 = new class_3414("field_14865");

    private class_3417() {
    }
}
