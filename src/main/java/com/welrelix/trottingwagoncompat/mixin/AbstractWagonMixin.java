/*
 * Just before a wagon applies its steering, and only when its controlling passenger is not a
 * player, replaces the wagon's speed level, steering impulse and reversing flag with the Control
 * that RecruitWagonControlHelper.computeControl builds from the wagon, that passenger and the
 * wagon's f_19862_ flag, writing speed to the shadowed field and the rest through the invoker
 * interface.
 */
package com.welrelix.trottingwagoncompat.mixin;

import com.welrelix.trottingwagoncompat.compat.RecruitWagonControlHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * moveTick zeroes speed and steering for any driver but a player; this sets them again for a
 * recruit before handleSteering reads them. remap = false as on the invoker.
 */
@Mixin(targets = "net.favouriteless.trotting_wagons.common.entities.base.AbstractWagon", remap = false)
public abstract class AbstractWagonMixin {
    /**
     * Bound to the wagon's own private speed level, which the injection writes directly.
     */
    @Shadow
    private int speedLevel;

    @Inject(method = "moveTick", at = @At(value = "INVOKE", target = "Lnet/favouriteless/trotting_wagons/common/entities/base/AbstractWagon;handleSteering()V"))
    private void trottingWagonCompat$driveForRecruit(CallbackInfo ci) {
        Entity wagon = (Entity) (Object) this;
        LivingEntity passenger = wagon.m_6688_();
        // A player's wagon keeps the values it set itself, while a null passenger is not a Player
        // and still goes on to computeControl.
        if (passenger instanceof Player) {
            return;
        }

        // The third argument is the wagon's f_19862_ flag, which the tests set to mark a blocked
        // wagon, and it decides whether computeControl asks to reverse.
        RecruitWagonControlHelper.Control control = RecruitWagonControlHelper.computeControl(wagon, passenger, wagon.f_19862_);
        AbstractGeckolibVehicleInvoker vehicle = (AbstractGeckolibVehicleInvoker) this;
        speedLevel = control.speedLevel();
        vehicle.trottingWagonCompat$setSteeringImpulse(control.steeringImpulse());
        // Reversing can only be toggled, so it is flipped just when it differs from the wanted
        // state; toggling every tick would alternate direction tick by tick.
        if (vehicle.trottingWagonCompat$isReversing() != control.reversing()) {
            vehicle.trottingWagonCompat$toggleReversing();
        }
    }
}
