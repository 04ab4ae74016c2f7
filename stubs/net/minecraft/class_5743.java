// Stand-in for Minecraft's DustColorTransitionParticleEffect: two colours and a size.
package net.minecraft;

import org.joml.Vector3f;

public record class_5743(Vector3f from, Vector3f to, float scale) implements class_2394 {
    @Override
    public String toString() {
        return "dust_color_transition " + scale;
    }
}
