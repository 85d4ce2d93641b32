// Stand-in for Recruits' AbstractLeaderEntity: its patrol waypoints.
package com.talhanation.recruits.entities;

import java.util.Stack;

import net.minecraft.core.BlockPos;

public abstract class AbstractLeaderEntity extends AbstractRecruitEntity {
    public BlockPos currentWaypoint;
    public Stack<BlockPos> WAYPOINTS = new Stack<>();
    public int waypointIndex;

    public int getWaypointIndex() {
        return waypointIndex;
    }
}
