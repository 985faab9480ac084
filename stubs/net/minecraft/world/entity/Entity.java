/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A thing in a level: 0.6 wide, 1.8 high, standing at its position. */
public class Entity {
    private static int nextId = 1;

    private final int id = nextId++;
    private final UUID uuid;
    private final Level level;
    private Vec3 position;
    public boolean alive = true;

    public Entity(Level level, UUID uuid, Vec3 position) {
        this.level = level;
        this.uuid = uuid;
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(position.x()), (int) Math.floor(position.y()), (int) Math.floor(position.z()));
    }

    public AABB getBoundingBox() {
        return new AABB(position.x() - 0.3, position.y(), position.z() - 0.3, position.x() + 0.3, position.y() + 1.8, position.z() + 0.3);
    }

    public double distanceToSqr(Vec3 to) {
        return position.distanceToSqr(to);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position);
    }

    public boolean isAlive() {
        return alive;
    }

    /**
     * Always false in this stub, unlike Minecraft, where it is true while the entity rides
     * another.
     */
    public boolean isPassenger() {
        return false;
    }

    /**
     * Always false in this stub, whereas Minecraft reports whether the entity is crouching.
     */
    public boolean isShiftKeyDown() {
        return false;
    }

    public Component getName() {
        return Component.translatable(uuid.toString());
    }
}
