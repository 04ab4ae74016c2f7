/*
 * Runs at the end of each class_2580 tick and, on the server only, tells StrikeBeaconWatcher when
 * a watched position's block entity has a level above zero.
 */
package io.github.rensarex.strike_beacon.mixin;

import io.github.rensarex.strike_beacon.StrikeBeaconWatcher;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2580;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2580.class)
public class BeaconBlockEntityMixin {

    /**
     * TAIL injection reads level only after the rest of tick has run.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private static void strike_beacon$detectBeamActivation(
            class_1937 world, class_2338 pos, class_2680 state, class_2580 blockEntity, CallbackInfo ci
    ) {
        // 仅在服务器端触发
        if (world.field_9236) {
            return;
        }

        // 只处理被观察的位置
        if (!StrikeBeaconWatcher.isWatched(world, pos)) {
            return;
        }

        // 信标的 level 字段表示信标等级，大于 0 时光束激活
        int level = ((BeaconBlockEntityAccessor) blockEntity).getBeaconLevel();
        // This fires on every tick while level stays above zero, not only when it first rises from
        // zero.
        if (level > 0) {
            StrikeBeaconWatcher.onBeamActivated(world, pos);
        }
    }
}
