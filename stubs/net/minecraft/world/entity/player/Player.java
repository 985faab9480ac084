/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player extends Entity {
    /** Survival reach for entities, in blocks. */
    private static final double ENTITY_REACH = 3.0;

    public AbstractContainerMenu containerMenu;
    public final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    public Vec3 look = new Vec3(1, 0, 0);
    private final String name;

    public Player(Level level, UUID uuid, Vec3 position, String name) {
        super(level, uuid, position);
        this.name = name;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public Vec3 getEyePosition() {
        return position().subtract(new Vec3(0, -1.62, 0));
    }

    public Vec3 getLookAngle() {
        return look.scale(1 / look.length());
    }

    /** Whether the eye is within reach (plus margin) of the nearest point of the entity's box. */
    public boolean isWithinEntityInteractionRange(Entity entity, double margin) {
        var box = entity.getBoundingBox();
        Vec3 eye = getEyePosition();
        Vec3 nearest = new Vec3(clamp(eye.x(), box.minX(), box.maxX()), clamp(eye.y(), box.minY(), box.maxY()),
                clamp(eye.z(), box.minZ(), box.maxZ()));
        double reach = ENTITY_REACH + margin;
        return eye.distanceToSqr(nearest) < reach * reach;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public net.minecraft.network.chat.Component getName() {
        return net.minecraft.network.chat.Component.translatable(name);
    }
}
