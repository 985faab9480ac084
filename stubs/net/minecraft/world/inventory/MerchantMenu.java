/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.world.inventory;

public class MerchantMenu extends AbstractContainerMenu {
    public MerchantMenu(int containerId) {
        super(containerId);
    }
}
