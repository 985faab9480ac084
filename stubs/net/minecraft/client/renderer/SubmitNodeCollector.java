/* Stand-in for the Minecraft class of this name: only what the vlt mod calls, not the game. */
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

/** Takes what renderers submit for drawing in one frame; here it keeps each text by position. */
public class SubmitNodeCollector {
    public final Map<BlockPos, String> texts = new HashMap<>();

    public void submitText(BlockPos pos, String text, int color) {
        texts.put(pos, "\"" + text + "\" color #" + Integer.toHexString(color));
    }
}
