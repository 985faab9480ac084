/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("block.minecraft.air");
    public static final Item BOOK = new Item("item.minecraft.book");
    public static final Item BOOKSHELF = new Item("block.minecraft.bookshelf");
    public static final Item EMERALD = new Item("item.minecraft.emerald");
    public static final Item ENCHANTED_BOOK = new Item("item.minecraft.enchanted_book");
    public static final Item LEAD = new Item("item.minecraft.lead");
    public static final Item NAME_TAG = new Item("item.minecraft.name_tag");
    public static final Item VILLAGER_SPAWN_EGG = new SpawnEggItem("item.minecraft.villager_spawn_egg");

    private Items() {
    }
}
