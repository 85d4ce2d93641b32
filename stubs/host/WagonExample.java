// Example launcher standing in for Forge: loads the mod and lets a recruit with a whip drive a wagon toward a move order.
package host;

import java.util.function.Function;

import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.welrelix.trottingwagoncompat.TrottingWagonCompat;
import net.favouriteless.trotting_wagons.common.entities.base.AbstractWagon;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class WagonExample implements Function<String[], String> {
    /** Arguments: the move order's x and z. */
    public static void main(String[] args) throws ReflectiveOperationException {
        Function<String[], String> example = MixinHost.create(WagonExample.class.getName());
        System.out.println(example.apply(args));
    }

    /** Runs in the weaving loader, so the wagon is the woven one. */
    @Override
    public String apply(String[] args) {
        new TrottingWagonCompat();
        AbstractWagon wagon = recruitDrivenWagon(args.length == 2 ? new BlockPos(Integer.parseInt(args[0]), 0, Integer.parseInt(args[1])) : new BlockPos(30, 0, 0));
        wagon.moveTick();
        return wagon.toString();
    }

    /** A wagon at 0 0 facing south, driven by a recruit with a horse whip. */
    public static AbstractWagon recruitDrivenWagon(BlockPos movePos) {
        Item horseWhip = new Item();
        ForgeRegistries.ITEMS.register(ResourceLocation.fromNamespaceAndPath("trotting_wagons", "horse_whip"), horseWhip);
        AbstractWagon wagon = new AbstractWagon() {};
        AbstractRecruitEntity recruit = new AbstractRecruitEntity() {};
        recruit.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(horseWhip));
        recruit.shouldMovePos = true;
        recruit.movePos = movePos;
        recruit.m_20329_(wagon);
        return wagon;
    }
}
