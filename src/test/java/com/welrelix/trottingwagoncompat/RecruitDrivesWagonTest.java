/*
 * Runs the mixin end to end: MixinHost loads WovenWagons through its weaving class loader, so
 * every wagon built there carries the injection. The test then compares the four state strings
 * WovenWagons returns.
 */
package com.welrelix.trottingwagoncompat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.function.Supplier;

import host.MixinHost;
import host.WagonExample;
import net.favouriteless.trotting_wagons.common.entities.base.AbstractWagon;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

class RecruitDrivesWagonTest {
    @Test
    void recruitWithWhipDrivesAndBacksUpWhileAPlayersDrivingIsLeftAlone() throws ReflectiveOperationException {
        // The woven WovenWagons is a different class from the one this test sees, so it comes back
        // only through the JDK Supplier type.
        Supplier<List<String>> wovenWagons = MixinHost.create(WovenWagons.class.getName());
        // First, the example recruit ordered to x 30 z 0 drives at speed 2 with steering 1.0.
        // Second, the player's wagon keeps speed 0 and its own 0.5. Third and fourth, the blocked
        // recruit reverses on both ticks.
        assertEquals(List.of("speedLevel=2 steeringImpulse=1.0 reversing=false",
                "speedLevel=0 steeringImpulse=0.5 reversing=false",
                "speedLevel=1 steeringImpulse=1.0 reversing=true",
                "speedLevel=1 steeringImpulse=1.0 reversing=true"), wovenWagons.get());
    }

    /** Woven: the example, a player who has steered, a recruit blocked two ticks with the target behind. */
    public static final class WovenWagons implements Supplier<List<String>> {
        @Override
        public List<String> get() {
            String example = new WagonExample().apply(new String[] {"30", "0"});
            AbstractWagon playerWagon = new AbstractWagon() {};
            playerWagon.setSteeringImpulse(0.5F);
            // The player boards after steering is set, so moveTick leaves both values as they
            // were.
            new Player() {}.m_20329_(playerWagon);
            playerWagon.moveTick();

            AbstractWagon blockedWagon = WagonExample.recruitDrivenWagon(new BlockPos(0, 0, -30));
            // Marked blocked before both ticks, with the ordered target at z -30 straight behind a
            // wagon facing south.
            blockedWagon.f_19862_ = true;
            blockedWagon.moveTick();
            String firstTick = blockedWagon.toString();
            // The second tick must give the same line, since the mixin toggles reversing only when
            // it differs.
            blockedWagon.moveTick();
            return List.of(example, playerWagon.toString(), firstTick, blockedWagon.toString());
        }
    }
}
