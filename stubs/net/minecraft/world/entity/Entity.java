// Stand-in for Minecraft's Entity: position, heading, passengers and horizontal collision.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public boolean f_19862_;
    private final List<Entity> passengers = new ArrayList<>();
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private float yRot;

    public final double m_20185_() {
        return position.f_82479_;
    }

    public final double m_20189_() {
        return position.f_82481_;
    }

    public final Vec3 m_20182_() {
        return position;
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public boolean m_20329_(Entity vehicle) {
        return vehicle.passengers.add(this);
    }

    public Entity m_146895_() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public LivingEntity m_6688_() {
        return null;
    }
}
