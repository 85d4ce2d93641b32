// Stand-in for Trotting Wagons' AbstractGeckolibVehicle: steering and reversing state, driven by its first passenger.
package net.favouriteless.trotting_wagons.common.entities.base;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class AbstractGeckolibVehicle extends Entity {
    private float steeringImpulse;
    private boolean reversing;

    public void setSteeringImpulse(float steeringImpulse) {
        this.steeringImpulse = steeringImpulse;
    }

    protected boolean isReversing() {
        return reversing;
    }

    public void toggleReversing() {
        reversing = !reversing;
    }

    public abstract void moveTick();

    @Override
    public LivingEntity m_6688_() {
        return m_146895_() instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    @Override
    public String toString() {
        return "steeringImpulse=" + steeringImpulse + " reversing=" + reversing;
    }
}
