// Plain stand-in for the host class net.minecraft.world.level.Level (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * This level keeps a whole world in plain maps, with no chunks, lighting, ticking or network.
 * Sounds, particles, entity events and break progress are stored in lists and maps so they can be
 * read back, and are never sent to clients.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = LevelKeys.OVERWORLD;
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    public final boolean f_46443_;
    public final boolean isClientSide;
    protected final ResourceKey<Level> dimension;
    private final WorldData data;
    private final List<SoundPlayed> sounds = new ArrayList<>();
    private final List<ParticleSpawned> particles = new ArrayList<>();
    private final List<EntityEventSent> entityEvents = new ArrayList<>();
    private final Map<Integer, BlockPos> destroyPos = new HashMap<>();
    private final Map<Integer, Integer> destroyStage = new HashMap<>();

    /** Host: a level of its own, or (mirrored != null) a view sharing the mirrored level's world. */
    protected Level(ResourceKey<Level> dimension, boolean clientSide, @Nullable Level mirrored) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.isClientSide = clientSide;
        this.data = mirrored != null ? mirrored.data : new WorldData();
    }

    /** The blocks, entities, clock, border and biomes of one world (shared with client mirrors). */
    private static final class WorldData {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        final Map<Long, Integer> topY = new HashMap<>();
        final Map<UUID, Entity> byUuid = new LinkedHashMap<>();
        final Map<Integer, Entity> byId = new HashMap<>();
        final WorldBorder border = new WorldBorder();
        final List<BiomeBox> biomes = new ArrayList<>();
        long gameTime;
        long dayTime;
    }

    private record BiomeBox(BlockPos min, BlockPos max, ResourceKey<Biome> biome) {
        boolean contains(BlockPos p) {
            return p.m_123341_() >= min.m_123341_() && p.m_123341_() <= max.m_123341_()
                    && p.m_123342_() >= min.m_123342_() && p.m_123342_() <= max.m_123342_()
                    && p.m_123343_() >= min.m_123343_() && p.m_123343_() <= max.m_123343_();
        }
    }

    public record SoundPlayed(@Nullable Player player, double x, double y, double z, SoundEvent sound,
                              SoundSource source, float volume, float pitch) {
    }

    public record ParticleSpawned(ParticleOptions type, double x, double y, double z, int count) {
    }

    public record EntityEventSent(Entity entity, byte id) {
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = data.blocks.get(pos);
        // A position with no stored state reads as plain air, even above or below the height
        // range, where the game gives void air.
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return data.blockEntities.get(pos);
    }

    /**
     * Flags are ignored here, so no neighbour update, shape update or client sync happens. It
     * returns true even when the state is unchanged, where the game returns false.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!isInHeight(pos.m_123342_()) || !data.border.isWithinBounds(pos)) return false;
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (state.m_60795_()) data.blocks.remove(key);
        else data.blocks.put(key, state);
        updateColumn(key, state.m_60795_());
        if (old.m_60734_() != state.m_60734_()) data.blockEntities.remove(key);
        if (state.m_60734_() instanceof EntityBlock entityBlock && !data.blockEntities.containsKey(key)) {
            BlockEntity be = entityBlock.m_142194_(key, state);
            if (be != null) data.blockEntities.put(key, be);
        }
        if (old.m_60734_() instanceof DoorBlock door && state.m_60734_() != door) {
            BlockPos other = old.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER ? key.m_7494_() : key.m_7495_();
            if (m_8055_(other).m_60734_() == door) m_7731_(other, Blocks.f_50016_.m_49966_(), flags);
        }
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        boolean done = m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        // The drop is made here without a loot table, and no break sound or particles are
        // recorded, unlike the game's destroyBlock.
        if (done && drop && !f_46443_) {
            ItemStack stack = new ItemStack(state.m_60734_());
            if (!stack.m_41619_()) {
                m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5));
            }
        }
        return done;
    }

    public void m_6801_(int breakerId, BlockPos pos, int progress) {
        if (progress < 0 || progress >= 10) {
            destroyPos.remove(breakerId);
            destroyStage.remove(breakerId);
        } else {
            destroyPos.put(breakerId, pos.m_7949_());
            destroyStage.put(breakerId, progress);
        }
    }

    /**
     * The body is empty, so nothing is told of the change; the game passes it on to its listeners
     * and clients.
     */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * There are no chunks, so any position inside the height range and the border counts as
     * loaded.
     */
    public boolean m_46749_(BlockPos pos) {
        return isInHeight(pos.m_123342_()) && data.border.isWithinBounds(pos);
    }

    public boolean m_7232_(int chunkX, int chunkZ) {
        return data.border.isWithinBounds(chunkX * 16 + 8, chunkZ * 16 + 8);
    }

    /**
     * The heightmap type is ignored. Every type gives one above the highest non-air block, or
     * MIN_Y for an empty column.
     */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        Integer top = data.topY.get(columnKey(x, z));
        return top == null ? MIN_Y : top + 1;
    }

    /**
     * This is fixed at 63 for every dimension, where the game takes the value from the dimension's
     * generator settings.
     */
    public int m_5736_() {
        return 63;
    }

    private static boolean isInHeight(int y) {
        return y >= MIN_Y && y < MAX_Y;
    }

    private static long columnKey(int x, int z) {
        return ((long) x << 32) | (z & 0xffffffffL);
    }

    private void updateColumn(BlockPos pos, boolean nowAir) {
        long key = columnKey(pos.m_123341_(), pos.m_123343_());
        Integer top = data.topY.get(key);
        int y = pos.m_123342_();
        if (!nowAir) {
            if (top == null || y > top) data.topY.put(key, y);
        } else if (top != null && y == top) {
            data.topY.remove(key);
            for (int yy = y - 1; yy >= MIN_Y; yy--) {
                if (data.blocks.containsKey(new BlockPos(pos.m_123341_(), yy, pos.m_123343_()))) {
                    data.topY.put(key, yy);
                    break;
                }
            }
        }
    }

    // ---- time, dimension, biome, border ----

    public long m_46467_() {
        return data.gameTime;
    }

    public long m_46468_() {
        return data.dayTime;
    }

    /** Host: sets the game time. */
    public void setGameTime(long time) {
        data.gameTime = time;
    }

    /** Host: sets the day time. */
    public void setDayTime(long time) {
        data.dayTime = time;
    }

    /**
     * Day time always advances with game time here; the game's daylight-cycle rule is not
     * consulted.
     */
    protected void advanceTime() {
        data.gameTime++;
        data.dayTime++;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public Holder<Biome> m_204166_(BlockPos pos) {
        return LevelKeys.biomeHolder(biomeAt(pos));
    }

    /** Host: the biome key at pos (default plains). */
    public ResourceKey<Biome> biomeAt(BlockPos pos) {
        for (int i = data.biomes.size() - 1; i >= 0; i--) {
            BiomeBox box = data.biomes.get(i);
            if (box.contains(pos)) return box.biome();
        }
        return LevelKeys.PLAINS;
    }

    /** Host: sets the biome of every position in the box min..max (inclusive). */
    public void setBiome(BlockPos min, BlockPos max, ResourceKey<Biome> biome) {
        data.biomes.add(new BiomeBox(min.m_7949_(), max.m_7949_(), biome));
    }

    public <T> HolderGetter<T> m_246945_(ResourceKey<? extends Registry<? extends T>> registry) {
        return LevelKeys.lookup(registry);
    }

    public WorldBorder m_6857_() {
        return data.border;
    }

    @Nullable
    public MinecraftServer m_7654_() {
        // This is always null, even on a server-side level, where the game returns the running
        // server.
        return null;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    // ---- sounds, particles, entity events (recorded) ----

    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new SoundPlayed(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch));
    }

    /** Host: records a sound played at an exact position (Entity.playSound). */
    public void playSoundAt(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new SoundPlayed(player, x, y, z, sound, source, volume, pitch));
    }

    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new ParticleSpawned(type, x, y, z, 1));
    }

    protected void recordParticles(ParticleOptions type, double x, double y, double z, int count) {
        particles.add(new ParticleSpawned(type, x, y, z, count));
    }

    public void m_7605_(Entity entity, byte id) {
        entityEvents.add(new EntityEventSent(entity, id));
    }

    /** Host: sounds played in this level so far. */
    public List<SoundPlayed> sounds() {
        return sounds;
    }

    /** Host: particles spawned in this level so far. */
    public List<ParticleSpawned> particles() {
        return particles;
    }

    /** Host: entity events broadcast so far. */
    public List<EntityEventSent> entityEvents() {
        return entityEvents;
    }

    // ---- entities ----

    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || data.byUuid.containsKey(entity.m_20148_())) return false;
        if (entity.m_9236_() != this) entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        data.byUuid.put(entity.m_20148_(), entity);
        data.byId.put(entity.m_19879_(), entity);
        return true;
    }

    /** Host: takes an entity out of the level (called by Entity.discard). */
    public void removeEntity(Entity entity) {
        if (data.byUuid.get(entity.m_20148_()) == entity) data.byUuid.remove(entity.m_20148_());
        if (data.byId.get(entity.m_19879_()) == entity) data.byId.remove(entity.m_19879_());
    }

    /** Host: the entity with that UUID, or null. */
    @Nullable
    public Entity entityByUuid(UUID id) {
        return data.byUuid.get(id);
    }

    /** getEntity(id): the entity with that network id, or null */
    @Nullable
    public Entity m_6815_(int id) {
        return data.byId.get(id);
    }

    /** Host: a snapshot of every entity in the level, in the order they joined. */
    public List<Entity> entities() {
        return new ArrayList<>(data.byUuid.values());
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : data.byUuid.values()) {
            if (e instanceof Player p && !p.m_213877_()) players.add(p);
        }
        return players;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (type.isInstance(e) && !e.m_213877_() && intersects(e.m_20191_(), box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    @Nullable
    public Player m_45930_(Entity entity, double maxDistance) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            if (p.m_5833_() || p == entity) continue;
            double d = p.m_20275_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    private static boolean intersects(AABB a, AABB b) {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_
                && a.f_82289_ < b.f_82292_ && a.f_82292_ > b.f_82289_
                && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }
}
