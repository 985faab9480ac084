/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.client.renderer;

import host.Out;
import net.minecraft.core.BlockPos;

/** Takes what a renderer submits for drawing this frame; here it reports each text. */
public class SubmitNodeCollector {
    public void submitText(BlockPos pos, String text, int color) {
        Out.line("drawn above lectern " + pos.getX() + "," + pos.getY() + "," + pos.getZ() + ": \"" + text + "\" color #" + Integer.toHexString(color));
    }
}
