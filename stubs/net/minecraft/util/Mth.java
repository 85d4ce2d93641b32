// Stand-in for Minecraft's Mth: atan2, degree wrapping and clamping.
package net.minecraft.util;

public class Mth {
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    public static float m_14177_(float degrees) {
        return degrees - 360.0F * (float) Math.floor((degrees + 180.0F) / 360.0F);
    }

    public static float m_14036_(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
