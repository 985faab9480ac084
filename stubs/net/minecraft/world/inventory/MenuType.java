/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.world.inventory;

public record MenuType(String name) {
    public static final MenuType MERCHANT = new MenuType("merchant");
    public static final MenuType LECTERN = new MenuType("lectern");
}
