// Stand-in for Minecraft's ParticleType, named by its field in class_2398; one with no options is its own effect.
package net.minecraft;

public record class_2396<T extends class_2394>(String name) implements class_2394 {
    @Override
    public String toString() {
        return name;
    }
}
