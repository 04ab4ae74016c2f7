// Stand-in for Minecraft's ParticleTypes: the ones the strike show sends, each named by its field.
package net.minecraft;

/**
 * These types are plain records equal by name and never registered, unlike Minecraft's, which puts
 * each type in the particle registry.
 */
public final class class_2398 {
    public static final class_2394 field_11207 = new class_2396<>("field_11207");
    public static final class_2394 field_38908 = new class_2396<>("field_38908");
    public static final class_2394 field_17909 = new class_2396<>("field_17909");
    public static final class_2394 field_11221 = new class_2396<>("field_11221");
    public static final class_2394 field_11236 = new class_2396<>("field_11236");
    public static final class_2394 field_11239 = new class_2396<>("field_11239");
    public static final class_2394 field_18304 = new class_2396<>("field_18304");
    public static final class_2394 field_11205 = new class_2396<>("field_11205");
    public static final class_2394 field_11204 = new class_2396<>("field_11204");
    public static final class_2394 field_11203 = new class_2396<>("field_11203");
    public static final class_2394 field_11237 = new class_2396<>("field_11237");
    public static final class_2394 field_22247 = new class_2396<>("field_22247");
    public static final class_2394 field_17430 = new class_2396<>("field_17430");
    public static final class_2394 field_17431 = new class_2396<>("field_17431");
    public static final class_2394 field_23956 = new class_2396<>("field_23956");
    public static final class_2394 field_11251 = new class_2396<>("field_11251");
    public static final class_2396<class_2388> field_11217 = new class_2396<>("field_11217");

    private class_2398() {
    }
}
