/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record VillagerProfession(String name) {
    public static final ResourceKey<VillagerProfession> LIBRARIAN = ResourceKey.create(Registries.VILLAGER_PROFESSION, Identifier.parse("librarian"));
}
