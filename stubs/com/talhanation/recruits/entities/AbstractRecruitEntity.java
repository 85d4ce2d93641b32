// Stand-in for Recruits' AbstractRecruitEntity: the orders this mod reads by reflection, set through its fields.
package com.talhanation.recruits.entities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;

public abstract class AbstractRecruitEntity extends LivingEntity {
    public boolean shouldMovePos;
    public BlockPos movePos;
    public boolean shouldFollow;
    public LivingEntity owner;
    public boolean shouldHoldPos;

    public boolean getShouldMovePos() {
        return shouldMovePos;
    }

    public BlockPos getMovePos() {
        return movePos;
    }

    public boolean getShouldFollow() {
        return shouldFollow;
    }

    public LivingEntity getOwner() {
        return owner;
    }

    public boolean getShouldHoldPos() {
        return shouldHoldPos;
    }
}
