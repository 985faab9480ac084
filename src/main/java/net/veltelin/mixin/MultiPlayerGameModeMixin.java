/*
 * Watches the client's interact calls at their start and, when the target is a villager, passes
 * that villager's UUID to the probe inside VltSafety.
 */
package net.veltelin.mixin;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;
import net.veltelin.VltClient;
import net.veltelin.VltSafety;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Notes interactions with villagers - we only ever read the hit, and let the click continue.
 */
@Mixin(MultiPlayerGameMode.class)
public class MultiPlayerGameModeMixin {

    /**
     * The injection is not cancellable and leaves the return value alone, so the interaction goes
     * on exactly as vanilla would.
     */
    @Inject(method = "interact", at = @At("HEAD"))
    private void vlt$onInteract(Player player, Entity target, EntityHitResult hitResult,
                                InteractionHand hand, CallbackInfoReturnable<InteractionResult> info) {
        // Every other entity, and a null target, is skipped.
        if (!(target instanceof Villager villager)) return;
        VltSafety.run("noting a villager interaction", () -> VltClient.probe().onPlayerInteract(villager.getUUID()));
    }
}
