/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public final int containerId;

    public AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }
}
