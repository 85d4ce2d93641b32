/*
 * Checks RecruitWagonControlHelper.computeControl directly on plain objects, with no weaving. Each
 * test sets orders or waypoints on one leader recruit holding a whip and reads back the speed
 * level, steering impulse and reversing flag. Together they fix who may drive, the order hold over
 * move over follow, where a patrol target comes from, the distance thresholds for each speed and
 * when a blocked wagon reverses.
 */
package com.welrelix.trottingwagoncompat.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talhanation.recruits.entities.AbstractLeaderEntity;
import com.welrelix.trottingwagoncompat.compat.RecruitWagonControlHelper.Control;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The wagon stands at 0 0 facing south; a block's target is its centre; speed 0 is STOP. */
class RecruitWagonControlHelperTest {
    /**
     * Only this registered item counts as a whip, because a fresh unregistered Item gives speed 0
     * in the first test.
     */
    private static final Item HORSE_WHIP = new Item();

    static {
        ForgeRegistries.ITEMS.register(ResourceLocation.fromNamespaceAndPath("trotting_wagons", "horse_whip"), HORSE_WHIP);
    }

    private final Entity wagon = new Entity() {};
    private final AbstractLeaderEntity recruit = new AbstractLeaderEntity() {};

    {
        // JUnit builds a new instance for each test, so every test starts with the whip in the
        // main hand and no orders.
        recruit.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HORSE_WHIP));
    }

    /**
     * Every call here passes false, so the wagon is never blocked.
     */
    private int speed() {
        return RecruitWagonControlHelper.computeControl(wagon, recruit, false).speedLevel();
    }

    private void orderMoveTo(int z) {
        recruit.shouldMovePos = true;
        recruit.movePos = new BlockPos(0, 0, z);
    }

    private void followOwnerAt(double z) {
        recruit.shouldFollow = true;
        recruit.owner = new LivingEntity() {};
        // x 0.5 matches the x of block centres, so an owner and a move order at the same z lie at
        // the same distance.
        recruit.owner.m_6034_(0.5D, 0.0D, z);
    }

    @Test
    void onlyARecruitWithAHorseWhipInEitherHandDrives() {
        orderMoveTo(30);
        recruit.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(new Item()));
        assertEquals(0, speed());
        recruit.m_21008_(InteractionHand.OFF_HAND, new ItemStack(HORSE_WHIP));
        assertEquals(2, speed());

        LivingEntity notARecruit = new LivingEntity() {};
        notARecruit.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HORSE_WHIP));
        assertEquals(Control.STOP, RecruitWagonControlHelper.computeControl(wagon, notARecruit, false));
    }

    @Test
    void moveOrderBeatsFollowAndHoldBeatsBoth() {
        followOwnerAt(30.0D);
        recruit.shouldMovePos = true;
        // With movePos still null, the move flag alone does not stop the recruit, and it follows
        // the owner at z 30 at speed 2.
        assertEquals(2, speed());
        orderMoveTo(3);
        // A target 3 blocks away gives speed 1, not the owner's 2, so the move order is the one
        // used.
        assertEquals(1, speed());
        recruit.shouldHoldPos = true;
        // Hold position stops the wagon even with a move order pending.
        assertEquals(0, speed());
    }

    @Test
    void patrolTargetIsTheCurrentWaypointElseTheIndexedOneInRange() {
        recruit.WAYPOINTS.add(new BlockPos(0, 0, 1));
        recruit.WAYPOINTS.add(new BlockPos(0, 0, 30));
        // Index 2 is past both waypoints, so there is no target and speed is 0, while index 1
        // picks the waypoint at z 30.
        recruit.waypointIndex = 2;
        assertEquals(0, speed());
        recruit.waypointIndex = 1;
        assertEquals(2, speed());
        // A set currentWaypoint wins over the indexed one, and at z 1 it is already reached.
        recruit.currentWaypoint = new BlockPos(0, 0, 1);
        assertEquals(0, speed());
    }

    @Test
    void arrivalRadiusFollowsTheModeAndSpeedTheDistance() {
        // Patrol waypoints count as reached farther out than the other targets: z 4 stops the
        // wagon and z 5 moves it at speed 1.
        recruit.currentWaypoint = new BlockPos(0, 0, 4);
        assertEquals(0, speed());
        recruit.currentWaypoint = new BlockPos(0, 0, 5);
        assertEquals(1, speed());
        // Following stops for an owner at z 3.5 and moves for one at z 4.5.
        followOwnerAt(3.5D);
        assertEquals(0, speed());
        followOwnerAt(4.5D);
        assertEquals(1, speed());
        // A move order at z 1 is reached, and speed 2 starts between z 19 and z 20.
        orderMoveTo(1);
        assertEquals(0, speed());
        orderMoveTo(19);
        assertEquals(1, speed());
        orderMoveTo(20);
        assertEquals(2, speed());
    }

    @Test
    void blockedWithTheTargetOver60DegreesOffReversesAndSteersHarder() {
        // Yaw 180 faces the wagon north, away from the target at z 30.
        wagon.m_146922_(180.0F);
        orderMoveTo(30);
        // Blocked with the target straight behind, the wagon reverses at speed 1 with full
        // steering of -1. Unblocked, it drives forward at speed 2 and still steers at -1.
        assertEquals(new Control(1, -1.0F, true), RecruitWagonControlHelper.computeControl(wagon, recruit, true));
        assertEquals(new Control(2, -1.0F, false), RecruitWagonControlHelper.computeControl(wagon, recruit, false));

        // At yaw -40 the target is about 39 degrees off, because the block centre sits at x 0.5.
        // That is within 60, so even a blocked wagon goes forward, and the expected steering is
        // about -0.87.
        wagon.m_146922_(-40.0F);
        assertEquals(new Control(2, -1.0F, false), RecruitWagonControlHelper.computeControl(wagon, recruit, true));
        assertEquals(-0.87F, RecruitWagonControlHelper.computeControl(wagon, recruit, false).steeringImpulse(), 0.01F);
    }
}
