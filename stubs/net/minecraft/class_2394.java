// Stand-in for Minecraft's ParticleEffect: what a particle sent to a player is.
package net.minecraft;

public interface class_2394 {
}
