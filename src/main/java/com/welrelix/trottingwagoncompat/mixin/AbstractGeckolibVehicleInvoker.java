/*
 * Mixin invoker interface on the vehicle base class named in its target, exposing the steering
 * impulse setter and the reversing getter and toggle by their names as written, since remapping is
 * off.
 */
package com.welrelix.trottingwagoncompat.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(targets = "net.favouriteless.trotting_wagons.common.entities.base.AbstractGeckolibVehicle", remap = false)
public interface AbstractGeckolibVehicleInvoker {
    @Invoker("setSteeringImpulse")
    void trottingWagonCompat$setSteeringImpulse(float steeringImpulse);

    @Invoker("isReversing")
    boolean trottingWagonCompat$isReversing();

    @Invoker("toggleReversing")
    void trottingWagonCompat$toggleReversing();
}
