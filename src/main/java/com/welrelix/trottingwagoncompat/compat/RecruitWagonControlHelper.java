/*
 * Decides how a wagon should move when its passenger is a recruit entity from another mod. That
 * mod's classes are found by name when this class loads and are used only through reflection.
 * computeControl checks that the passenger is such a recruit, holds a horse whip and is not
 * holding position. It then asks resolveTarget for a point: a move order first, then its owner
 * when following, then a patrol waypoint for leader entities. From the horizontal offset to that
 * point it returns a speed level, a steering impulse and a reversing flag, or Control.STOP, and
 * reflective handles are looked up once per concrete class and kept in two shared concurrent
 * caches.
 */
package com.welrelix.trottingwagoncompat.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class RecruitWagonControlHelper {
    /**
     * Registry key compared against both held item stacks; any other item leaves the wagon
     * stopped.
     */
    private static final ResourceLocation HORSE_WHIP_ID = ResourceLocation.fromNamespaceAndPath("trotting_wagons", "horse_whip");

    /**
     * Both stay null when the classes are absent, so every passenger fails the instance checks
     * below and gets STOP or no patrol target.
     */
    private static final Class<?> RECRUIT_BASE_CLASS = resolveRecruitClass();
    private static final Class<?> LEADER_BASE_CLASS = resolveLeaderClass();

    /**
     * Keyed by the passenger's concrete class; a class whose lookups failed is stored as
     * UNAVAILABLE, so reflection is attempted once per class rather than on each call.
     */
    private static final Map<Class<?>, RecruitAccess> RECRUIT_ACCESS_CACHE = new ConcurrentHashMap<>();
    private static final Map<Class<?>, LeaderAccess> LEADER_ACCESS_CACHE = new ConcurrentHashMap<>();

    private RecruitWagonControlHelper() {}

    /**
     * Each gate returns STOP: no recruit class, wrong passenger type, no whip, missing methods,
     * holding position, no target, or already within the arrival radius. The blocked flag
     * strengthens steering and is the only way reversing can start.
     */
    public static Control computeControl(Entity wagon, LivingEntity passenger, boolean blocked) {
        if (RECRUIT_BASE_CLASS == null || !RECRUIT_BASE_CLASS.isInstance(passenger)) {
            return Control.STOP;
        }

        if (!hasHorseWhip(passenger)) {
            return Control.STOP;
        }

        RecruitAccess recruitAccess = RECRUIT_ACCESS_CACHE.computeIfAbsent(passenger.getClass(), RecruitAccess::create);
        if (!recruitAccess.available) {
            return Control.STOP;
        }

        if (invokeBoolean(recruitAccess.getShouldHoldPos, passenger)) {
            return Control.STOP;
        }

        TargetInfo targetInfo = resolveTarget(passenger, recruitAccess);
        if (targetInfo == null) {
            return Control.STOP;
        }

        Vec3 target = targetInfo.target();
        // Only the horizontal plane counts, so height difference affects neither arrival nor
        // heading.
        double dx = target.f_82479_ - wagon.m_20185_();
        double dz = target.f_82481_ - wagon.m_20189_();
        double horizontalDistanceSq = dx * dx + dz * dz;

        // Squared radii, so MOVE stops within 2 blocks, FOLLOW within 4 and PATROL within 5; for
        // example dx 3 and dz 4 give 25, which stops a patrol but not a move or a follow.
        double arrivalRadiusSq = switch (targetInfo.mode()) {
            case MOVE -> 4.0D;
            case FOLLOW -> 16.0D;
            case PATROL -> 25.0D;
        };

        if (horizontalDistanceSq <= arrivalRadiusSq) {
            return Control.STOP;
        }

        // Heading toward the target in degrees, offset by 90; yawDelta is the wrapped difference
        // from the wagon's current yaw, and both the reversing and steering rules read it.
        float targetYaw = (float) Math.toDegrees(Mth.m_14136_(dz, dx)) - 90.0F;
        float yawDelta = Mth.m_14177_(targetYaw - wagon.m_146908_());
        boolean reversing = shouldReverse(blocked, yawDelta);

        // A smaller divisor reaches full lock sooner: a 45 degree delta gives 1.0 normally but
        // 1.5, bounded to 1.0, when blocked or reversing. The sign is then flipped, so a positive
        // delta yields a negative impulse.
        float steeringDivisor = reversing || blocked ? 30.0F : 45.0F;
        float steeringImpulse = -Mth.m_14036_(yawDelta / steeringDivisor, -1.0F, 1.0F);

        // Level 2 only when moving forward and farther than 20 blocks (squared distance over 400);
        // reversing is always level 1.
        int speedLevel;
        if (reversing) {
            speedLevel = 1;
        } else if (horizontalDistanceSq > 20.0D * 20.0D) {
            speedLevel = 2;
        } else {
            speedLevel = 1;
        }

        return new Control(speedLevel, steeringImpulse, reversing);
    }

    /**
     * Priority order is move order, then following the owner, then patrol waypoint. A branch whose
     * value is missing or of the wrong type falls through to the next one instead of returning.
     */
    private static TargetInfo resolveTarget(LivingEntity passenger, RecruitAccess recruitAccess) {
        if (invokeBoolean(recruitAccess.getShouldMovePos, passenger)) {
            BlockPos movePos = invokeBlockPos(recruitAccess.getMovePos, passenger);
            if (movePos != null) {
                return new TargetInfo(Vec3.m_82512_(movePos), TargetMode.MOVE);
            }
        }

        if (invokeBoolean(recruitAccess.getShouldFollow, passenger)) {
            Object owner = invokeObject(recruitAccess.getOwner, passenger);
            // An owner that is not an Entity, including null, falls through to the patrol check.
            if (owner instanceof Entity ownerEntity) {
                return new TargetInfo(ownerEntity.m_20182_(), TargetMode.FOLLOW);
            }
        }

        Vec3 patrolTarget = resolvePatrolTarget(passenger);
        if (patrolTarget != null) {
            return new TargetInfo(patrolTarget, TargetMode.PATROL);
        }

        return null;
    }

    /**
     * Only leader entities have waypoints; their access record is cached per class the same way as
     * RecruitAccess.
     */
    private static Vec3 resolvePatrolTarget(LivingEntity passenger) {
        if (LEADER_BASE_CLASS == null || !LEADER_BASE_CLASS.isInstance(passenger)) {
            return null;
        }

        LeaderAccess leaderAccess = LEADER_ACCESS_CACHE.computeIfAbsent(passenger.getClass(), LeaderAccess::create);
        if (!leaderAccess.available) {
            return null;
        }

        BlockPos currentWaypoint = getCurrentWaypoint(leaderAccess, passenger);
        return currentWaypoint != null ? Vec3.m_82512_(currentWaypoint) : null;
    }

    /**
     * Prefers the current waypoint field, otherwise takes the stack entry at getWaypointIndex. A
     * failed index read returns -1, which the range check turns into null, as it does for an empty
     * stack or a non-BlockPos entry.
     */
    private static BlockPos getCurrentWaypoint(LeaderAccess leaderAccess, Object leader) {
        BlockPos currentWaypoint = getBlockPosField(leaderAccess.currentWaypoint, leader);
        if (currentWaypoint != null) {
            return currentWaypoint;
        }

        Stack<?> waypoints = getStackField(leaderAccess.waypoints, leader);
        if (waypoints == null || waypoints.isEmpty()) {
            return null;
        }

        int waypointIndex = invokeInt(leaderAccess.getWaypointIndex, leader);
        if (waypointIndex < 0 || waypointIndex >= waypoints.size()) {
            return null;
        }

        return waypoints.get(waypointIndex) instanceof BlockPos blockPos ? blockPos : null;
    }

    /**
     * Reverse only when blocked and the target lies more than 60 degrees off the wagon's heading
     * in either direction.
     */
    private static boolean shouldReverse(boolean blocked, float yawDelta) {
        return blocked && Math.abs(yawDelta) > 60.0F;
    }

    private static boolean hasHorseWhip(LivingEntity livingEntity) {
        return isHorseWhip(livingEntity.m_21205_()) || isHorseWhip(livingEntity.m_21206_());
    }

    /**
     * Empty stacks are rejected before the registry lookup.
     */
    private static boolean isHorseWhip(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return HORSE_WHIP_ID.equals(itemId);
    }

    /**
     * A missing class gives null here instead of an error, which disables all recruit control.
     */
    private static Class<?> resolveRecruitClass() {
        try {
            return Class.forName("com.talhanation.recruits.entities.AbstractRecruitEntity");
        } catch (ClassNotFoundException ignored) {
            return null;
        }
    }

    private static Class<?> resolveLeaderClass() {
        try {
            return Class.forName("com.talhanation.recruits.entities.AbstractLeaderEntity");
        } catch (ClassNotFoundException ignored) {
            return null;
        }
    }

    /**
     * Reflective failures and non-Boolean results both read as false, which callers treat as that
     * order being off.
     */
    private static boolean invokeBoolean(Method method, Object instance) {
        try {
            Object result = method.invoke(instance);
            return result instanceof Boolean bool && bool;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    private static BlockPos invokeBlockPos(Method method, Object instance) {
        try {
            Object result = method.invoke(instance);
            return result instanceof BlockPos blockPos ? blockPos : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static Object invokeObject(Method method, Object instance) {
        try {
            return method.invoke(instance);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * -1 signals failure; getCurrentWaypoint relies on it lying outside every valid index.
     */
    private static int invokeInt(Method method, Object instance) {
        try {
            Object result = method.invoke(instance);
            return result instanceof Integer integer ? integer : -1;
        } catch (ReflectiveOperationException ignored) {
            return -1;
        }
    }

    /**
     * Failure or a value of the wrong type yields null, which getCurrentWaypoint treats as no
     * waypoint set.
     */
    private static BlockPos getBlockPosField(Field field, Object instance) {
        try {
            Object result = field.get(instance);
            return result instanceof BlockPos blockPos ? blockPos : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static Stack<?> getStackField(Field field, Object instance) {
        try {
            Object result = field.get(instance);
            return result instanceof Stack<?> stack ? stack : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Result of computeControl; STOP has speed 0, no steering and no reversing, and is returned in
     * every case where the recruit should not drive.
     */
    public record Control(int speedLevel, float steeringImpulse, boolean reversing) {
        public static final Control STOP = new Control(0, 0.0F, false);
    }

    private record TargetInfo(Vec3 target, TargetMode mode) {}

    private enum TargetMode {
        MOVE,
        FOLLOW,
        PATROL
    }

    /**
     * Holds the five recruit getters; available is true only when all five were found, so callers
     * that check it never invoke null handles.
     */
    private static final class RecruitAccess {
        private static final RecruitAccess UNAVAILABLE = new RecruitAccess(null, null, null, null, null, false);

        private final Method getShouldMovePos;
        private final Method getMovePos;
        private final Method getShouldFollow;
        private final Method getOwner;
        private final Method getShouldHoldPos;
        private final boolean available;

        private RecruitAccess(Method getShouldMovePos, Method getMovePos, Method getShouldFollow, Method getOwner, Method getShouldHoldPos, boolean available) {
            this.getShouldMovePos = getShouldMovePos;
            this.getMovePos = getMovePos;
            this.getShouldFollow = getShouldFollow;
            this.getOwner = getOwner;
            this.getShouldHoldPos = getShouldHoldPos;
            this.available = available;
        }

        /**
         * getMethod finds only public methods, inherited ones included; a single missing name
         * makes the whole record UNAVAILABLE.
         */
        private static RecruitAccess create(Class<?> recruitClass) {
            try {
                Method getShouldMovePos = recruitClass.getMethod("getShouldMovePos");
                Method getMovePos = recruitClass.getMethod("getMovePos");
                Method getShouldFollow = recruitClass.getMethod("getShouldFollow");
                Method getOwner = recruitClass.getMethod("getOwner");
                Method getShouldHoldPos = recruitClass.getMethod("getShouldHoldPos");

                getShouldMovePos.setAccessible(true);
                getMovePos.setAccessible(true);
                getShouldFollow.setAccessible(true);
                getOwner.setAccessible(true);
                getShouldHoldPos.setAccessible(true);

                return new RecruitAccess(getShouldMovePos, getMovePos, getShouldFollow, getOwner, getShouldHoldPos, true);
            } catch (ReflectiveOperationException ignored) {
                return UNAVAILABLE;
            }
        }
    }

    /**
     * Same pattern as RecruitAccess for the waypoint field, the waypoint stack and the index
     * getter of leader entities.
     */
    private static final class LeaderAccess {
        private static final LeaderAccess UNAVAILABLE = new LeaderAccess(null, null, null, false);

        private final Field currentWaypoint;
        private final Field waypoints;
        private final Method getWaypointIndex;
        private final boolean available;

        private LeaderAccess(Field currentWaypoint, Field waypoints, Method getWaypointIndex, boolean available) {
            this.currentWaypoint = currentWaypoint;
            this.waypoints = waypoints;
            this.getWaypointIndex = getWaypointIndex;
            this.available = available;
        }

        /**
         * getField likewise finds only public fields; any of the three being missing gives
         * UNAVAILABLE.
         */
        private static LeaderAccess create(Class<?> leaderClass) {
            try {
                Field currentWaypoint = leaderClass.getField("currentWaypoint");
                Field waypoints = leaderClass.getField("WAYPOINTS");
                Method getWaypointIndex = leaderClass.getMethod("getWaypointIndex");

                currentWaypoint.setAccessible(true);
                waypoints.setAccessible(true);
                getWaypointIndex.setAccessible(true);

                return new LeaderAccess(currentWaypoint, waypoints, getWaypointIndex, true);
            } catch (ReflectiveOperationException ignored) {
                return UNAVAILABLE;
            }
        }
    }
}
