// Plain stand-in for the host class net.minecraft.world.level.block.entity.SignBlockEntity (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();

    public SignBlockEntity(BlockState state) {
        super(state);
    }

    /** getFrontText() */
    public SignText m_277142_() {
        return frontText;
    }

    /** setText(text, front): true when the side changed */
    public boolean m_276956_(SignText text, boolean front) {
        SignText old = front ? frontText : backText;
        if (front) frontText = text;
        else backText = text;
        return text != old;
    }
}
