// Plain stand-in for the host class net.minecraft.world.level.storage.DimensionDataStorage (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData known = cache.get(name);
        if (known != null) return (T) known;
        File file = fileFor(name);
        T data;
        if (file.exists()) {
            try {
                // Reads the tag as stored; the host first upgrades it with the data fixer.
                data = load.apply(NbtIo.m_128937_(file).m_128469_("data"));
            } catch (IOException e) {
                // Read failures throw here; the host logs them and creates fresh data.
                throw new UncheckedIOException(e);
            }
        } else {
            data = create.get();
        }
        cache.put(name, data);
        return data;
    }

    /** Host: writes every SavedData marked dirty to dataFolder/name.dat. */
    public void save() {
        dataFolder.mkdirs();
        cache.forEach((name, data) -> {
            if (data.m_77764_()) data.m_77757_(fileFor(name));
        });
    }

    private File fileFor(String name) {
        return new File(dataFolder, name + ".dat");
    }
}
