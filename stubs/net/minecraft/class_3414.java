// Stand-in for Minecraft's SoundEvent, named by its field in class_3417.
package net.minecraft;

public record class_3414(String name) {
    @Override
    public String toString() {
        return name;
    }
}
