/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.world.entity.npc.villager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Villager extends Entity {
    public VillagerData data;
    public boolean baby;
    public final List<MerchantOffer> offers = new ArrayList<>();

    public Villager(Level level, UUID uuid, Vec3 position, VillagerData data) {
        super(level, uuid, position);
        this.data = data;
    }

    public VillagerData getVillagerData() {
        return data;
    }

    public boolean isBaby() {
        return baby;
    }

    public List<MerchantOffer> getOffers() {
        return offers;
    }
}
