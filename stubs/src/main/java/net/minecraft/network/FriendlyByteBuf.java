// Plain stand-in for the host class net.minecraft.network.FriendlyByteBuf (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.IForgeRegistry;

/** A wrapped netty ByteBuf with the game's helpers for ids, text, positions, stacks. */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** writeUUID: two longs */
    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    /** readUUID */
    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    /** writeUtf: VarInt byte length + UTF-8 */
    public FriendlyByteBuf m_130070_(String s) {
        return m_130072_(s, 32767);
    }

    /** writeUtf(s, maxLength) */
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readUtf() */
    public String m_130277_() {
        return m_130136_(32767);
    }

    /** readUtf(maxLength) */
    public String m_130136_(int maxLength) {
        int len = m_130242_();
        if (len < 0 || len > maxLength * 3) throw new IllegalArgumentException("Bad string length " + len);
        if (len > source.readableBytes()) throw new IndexOutOfBoundsException("String length " + len + " exceeds readable bytes");
        byte[] bytes = new byte[len];
        source.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalArgumentException("String too long (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    /** readResourceLocation */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130277_());
    }

    /** writeBlockPos: packed long */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(pos.m_121878_());
        return this;
    }

    /** readBlockPos */
    public BlockPos m_130135_() {
        return BlockPos.m_122022_(source.readLong());
    }

    /** writeNbt: a present flag, then the binary compound */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        // This stub writes a boolean, a VarInt length and the bytes; the game writes the compound
        // straight into the buffer, or a single zero byte for null, so the two wire formats
        // differ.
        source.writeBoolean(tag != null);
        if (tag != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (DataOutputStream out = new DataOutputStream(bytes)) {
                NbtIo.write(tag, out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            m_130130_(bytes.size());
            source.writeBytes(bytes.toByteArray());
        }
        return this;
    }

    /** readNbt: null when none was written */
    public CompoundTag m_130260_() {
        if (!source.readBoolean()) return null;
        byte[] data = new byte[m_130242_()];
        source.readBytes(data);
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            return NbtIo.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** writeItem: a present flag, then the stack's saved compound */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        boolean present = stack != null && !stack.m_41619_();
        source.writeBoolean(present);
        // The whole saved compound is sent here; the game writes the item's registry id, a count
        // byte and the share tag instead.
        if (present) m_130079_(stack.m_41739_(new CompoundTag()));
        return this;
    }

    /** readItem */
    public ItemStack m_130267_() {
        if (!source.readBoolean()) return ItemStack.f_41583_;
        CompoundTag tag = m_130260_();
        return tag == null ? ItemStack.f_41583_ : ItemStack.m_41712_(tag);
    }

    /** Forge: writes the entry's registry name. */
    public <T> void writeRegistryIdUnsafe(IForgeRegistry<T> registry, T entry) {
        // Sends the registry name as text here; Forge writes the entry's numeric registry id as a
        // VarInt.
        ResourceLocation id = registry.getKey(entry);
        if (id == null) throw new IllegalArgumentException("Entry " + entry + " is not registered");
        m_130085_(id);
    }

    /** Forge: reads a registry name and returns its entry (null when unknown). */
    public <T> T readRegistryIdUnsafe(IForgeRegistry<T> registry) {
        return registry.getValue(m_130281_());
    }

    // ---- the netty calls the packets and the host make, on the wrapped buffer ----
    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }
}
