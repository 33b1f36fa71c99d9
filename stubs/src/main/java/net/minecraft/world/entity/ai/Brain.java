// Plain stand-in for the host class net.minecraft.world.entity.ai.Brain (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.ai;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.level.Level;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) {
        return Optional.ofNullable((U) memories.get(type));
    }

    public <U> void m_21879_(MemoryModuleType<U> type, @Nullable U value) {
        if (value == null) memories.remove(type);
        else memories.put(type, value);
    }

    /** Host: memories holding a GlobalPos as {name: {dimension, pos}}. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        memories.forEach((type, value) -> {
            // Only memories holding a GlobalPos are written here, while the host saves every
            // memory that has a codec, together with its expiry.
            if (value instanceof GlobalPos gp) {
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("dimension", gp.m_122640_().m_135782_().toString());
                entry.m_128365_("pos", NbtUtils.m_129224_(gp.m_122646_()));
                tag.m_128365_(type.name(), entry);
            }
        });
        return tag;
    }

    /** Host: reads what save() wrote; dimensions are resolved among the levels of owner's server. */
    @SuppressWarnings("unchecked")
    public void load(CompoundTag tag, Level owner) {
        memories.clear();
        for (MemoryModuleType<?> type : MemoryModuleType.values()) {
            String name = type.name();
            if (!tag.m_128441_(name)) continue;
            CompoundTag entry = tag.m_128469_(name);
            ResourceKey<Level> dim = findDimension(entry.m_128461_("dimension"), owner);
            // A dimension that is not among the loaded levels drops the memory here; the host
            // decodes the key without that check.
            if (dim == null) continue;
            BlockPos pos = NbtUtils.m_129239_(entry.m_128469_("pos"));
            m_21879_((MemoryModuleType<GlobalPos>) type, GlobalPos.m_122643_(dim, pos));
        }
    }

    @Nullable
    private static ResourceKey<Level> findDimension(String location, Level owner) {
        if (owner.m_46472_().m_135782_().toString().equals(location)) return owner.m_46472_();
        MinecraftServer server = owner.m_7654_();
        if (server != null) {
            for (ServerLevel level : server.getAllLevels()) {
                if (level.m_46472_().m_135782_().toString().equals(location)) return level.m_46472_();
            }
        }
        return null;
    }
}
