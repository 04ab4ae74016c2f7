// Stand-in for Minecraft's RegistryKey: a name, equal by value.
package net.minecraft;

public record class_5321<T>(String name) {
}
