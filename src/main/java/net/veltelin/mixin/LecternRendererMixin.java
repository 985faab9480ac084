/*
 * Hooks the end of both passes of the lectern renderer. Extraction asks the label registry for the
 * lectern at this position at the probe's current tick, and stores the result on the render state.
 * Submission reads that label back and queues its text at the lectern's position. The render state
 * is the only link between the two passes.
 */
package net.veltelin.mixin;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.LecternRenderer;
import net.minecraft.client.renderer.blockentity.state.LecternRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.veltelin.LecternLabels;
import net.veltelin.VltClient;
import net.veltelin.VltLecternState;
import net.veltelin.VltSafety;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Puts each lectern's label on its render state, and draws it above the lectern.
 */
@Mixin(LecternRenderer.class)
public class LecternRendererMixin {

    /** Text colours: gold for a maxed trade, white otherwise. */
    private static final int MAXED_COLOR = 0xFFFFAA00;
    private static final int PLAIN_COLOR = 0xFFFFFFFF;

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void vlt$extractLabel(Level level, BlockPos pos, LecternRenderState state, CallbackInfo info) {
        // VltSafety catches any failure in here, and RulesTest shows it then turning the mod off
        // so that later calls are skipped; the state then gets no new label.
        VltSafety.run("extracting a lectern label", () -> {
            LecternLabels.Label label = VltClient.labels().labelFor(level, pos, VltClient.probe().tick());
            ((VltLecternState) state).vlt$setLabel(label);
            if (label != null) {
                VltClient.onLabelExtracted();
            }
        });
    }

    @Inject(method = "submit", at = @At("TAIL"))
    private void vlt$drawLabel(LecternRenderState state, SubmitNodeCollector collector, CallbackInfo info) {
        LecternLabels.Label label = ((VltLecternState) state).vlt$label();
        if (label != null) {
            collector.submitText(state.blockPos, label.text(), label.maxed() ? MAXED_COLOR : PLAIN_COLOR);
        }
    }
}
