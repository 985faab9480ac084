/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.LecternRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Draws a lectern in two steps each frame: extract its state, then submit it. The book itself is not drawn here. */
public class LecternRenderer {
    public void extractRenderState(Level level, BlockPos pos, LecternRenderState state) {
        state.blockPos = pos;
    }

    public void submit(LecternRenderState state, SubmitNodeCollector collector) {
    }
}
