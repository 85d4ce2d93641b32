/*
 * Declares the mod under MOD_ID through Forge's Mod annotation, and the constructor does no setup.
 */
package com.welrelix.trottingwagoncompat;

import net.minecraftforge.fml.common.Mod;

@Mod(TrottingWagonCompat.MOD_ID)
public final class TrottingWagonCompat {
    public static final String MOD_ID = "trotting_wagon_compat";

    public TrottingWagonCompat() {
    }
}
