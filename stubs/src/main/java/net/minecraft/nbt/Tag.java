// Plain stand-in for the host class net.minecraft.nbt.Tag (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** An NBT value. Type ids: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int[] (7 and 12 are not used here). */
public interface Tag {
    /** getId: the type id */
    byte m_7060_();

    /** copy() */
    Tag m_6426_();

    /** write(out): the payload in the binary NBT format */
    void m_6434_(DataOutput out) throws IOException;
}
