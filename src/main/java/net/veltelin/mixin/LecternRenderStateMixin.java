/*
 * Adds a nullable LecternLabels label to every LecternRenderState through the VltLecternState
 * interface. A fresh state holds no label, and the setter and getter store and return the value as
 * given.
 */
package net.veltelin.mixin;

import net.minecraft.client.renderer.blockentity.state.LecternRenderState;
import net.veltelin.LecternLabels;
import net.veltelin.VltLecternState;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(LecternRenderState.class)
public class LecternRenderStateMixin implements VltLecternState {

    @Unique private LecternLabels.@Nullable Label vlt$label;

    @Override
    public LecternLabels.@Nullable Label vlt$label() {
        return vlt$label;
    }

    @Override
    public void vlt$setLabel(LecternLabels.@Nullable Label label) {
        vlt$label = label;
    }
}
