/*
 * Exposes the int field named level of class_2580 as a getter for other code to read.
 */
package io.github.rensarex.strike_beacon.mixin;

import net.minecraft.class_2580;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_2580.class)
public interface BeaconBlockEntityAccessor {
    @Accessor("level")
    int getBeaconLevel();
}
