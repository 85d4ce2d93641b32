// Stand-in for Trotting Wagons' AbstractWagon: only a player drives it on its own.
package net.favouriteless.trotting_wagons.common.entities.base;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractWagon extends AbstractGeckolibVehicle {
    private int speedLevel;

    @Override
    public void moveTick() {
        if (!(m_6688_() instanceof Player)) {
            speedLevel = 0;
            setSteeringImpulse(0.0F);
        }
        handleSteering();
    }

    /** Where the game turns the wagon by its steering impulse. */
    private void handleSteering() {
    }

    @Override
    public String toString() {
        return "speedLevel=" + speedLevel + " " + super.toString();
    }
}
