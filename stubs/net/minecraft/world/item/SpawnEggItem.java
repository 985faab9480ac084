/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    public SpawnEggItem(String descriptionId) {
        super(descriptionId);
    }
}
