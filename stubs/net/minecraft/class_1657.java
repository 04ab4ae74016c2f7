// Stand-in for Minecraft's PlayerEntity: whether it sneaks.
package net.minecraft;

public class class_1657 {
    public boolean sneaking;

    public boolean method_5715() {
        return sneaking;
    }
}
