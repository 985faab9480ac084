/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.BlockPos;

public class LecternRenderState {
    public BlockPos blockPos;
}
