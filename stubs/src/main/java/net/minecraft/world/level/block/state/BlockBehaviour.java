// Plain stand-in for the host class net.minecraft.world.level.block.state.BlockBehaviour (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Keeps each block's settings, tags and survival rule in one Properties object and creates states
 * lazily on first request, whereas Minecraft builds every state up front and reads tags from
 * loaded data.
 */
public abstract class BlockBehaviour {
    private final Properties properties;
    private final List<Property<?>> stateProperties;
    private final Map<List<Object>, BlockState> states = new HashMap<>();

    protected BlockBehaviour(Properties properties, Property<?>... stateProperties) {
        this.properties = properties;
        this.stateProperties = List.of(stateProperties);
    }

    /** Host helper: the one state of this block with these property values (constructor order). */
    protected final synchronized BlockState stateOf(List<?> values) {
        return states.computeIfAbsent(List.copyOf(values), v -> new BlockState((Block) this, v));
    }

    /** getShape(state, level, pos, context): the outline */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.shape;
    }

    /** getCollisionShape(state, level, pos, context): the outline, or empty without collision */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    /** getRenderShape(state) */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** canBeReplaced(state, context) */
    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        // The place context is ignored here, unlike Minecraft, which also refuses the replacement
        // when the held item is this block's own item.
        return state.m_247087_();
    }

    /** canSurvive(state, level, pos) */
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Minecraft's default here returns true and block classes override it; in this stub the
        // per-block rule set through Properties decides.
        return properties.survival.test(level, pos);
    }

    /** getFluidState(state) */
    public FluidState m_5888_(BlockState state) {
        return properties.fluid.m_76145_();
    }

    public static class Properties {
        private float destroyTime;
        private boolean hasCollision = true;
        private ToIntFunction<BlockState> lightEmission = state -> 0;
        private boolean replaceable;
        private PushReaction pushReaction = PushReaction.NORMAL;
        private boolean isAir;
        private Fluid fluid = Fluids.f_76191_;
        private VoxelShape shape = Shapes.m_83144_();
        private BiPredicate<LevelReader, BlockPos> survival = (level, pos) -> true;
        private Set<TagKey<Block>> tags = Set.of();

        private Properties() {
        }

        /** of() */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** copy(block): the game properties of another block (not its shape, survival rule or tags) */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties from = block.properties;
            Properties p = new Properties();
            p.destroyTime = from.destroyTime;
            p.hasCollision = from.hasCollision;
            p.lightEmission = from.lightEmission;
            p.replaceable = from.replaceable;
            p.pushReaction = from.pushReaction;
            p.isAir = from.isAir;
            p.fluid = from.fluid;
            return p;
        }

        /** noCollission() */
        public Properties m_60910_() {
            hasCollision = false;
            return this;
        }

        /** noOcclusion(): only affects rendering */
        public Properties m_60955_() {
            return this;
        }

        /** lightLevel(function) */
        public Properties m_60953_(ToIntFunction<BlockState> light) {
            lightEmission = light;
            return this;
        }

        /** instabreak() */
        public Properties m_60966_() {
            return m_60978_(0.0F);
        }

        /** strength(destroyTime); -1 is unbreakable */
        public Properties m_60978_(float time) {
            destroyTime = time;
            return this;
        }

        /** replaceable() */
        public Properties m_280170_() {
            replaceable = true;
            return this;
        }

        /** pushReaction(reaction) */
        public Properties m_278166_(PushReaction reaction) {
            pushReaction = reaction;
            return this;
        }

        /** Host: the block is air. */
        public Properties air() {
            isAir = true;
            return this;
        }

        /** Host: the block holds this fluid (water, lava). */
        public Properties liquid(Fluid liquid) {
            fluid = liquid;
            return this;
        }

        /** Host: the outline shape (the full cube unless set). */
        public Properties shape(VoxelShape outline) {
            shape = outline;
            return this;
        }

        /** Host: the condition for the block to stay at a position (always unless set). */
        public Properties survival(BiPredicate<LevelReader, BlockPos> rule) {
            survival = rule;
            return this;
        }

        /** Host: the block tags the block is in. */
        @SafeVarargs
        public final Properties tags(TagKey<Block>... blockTags) {
            tags = Set.of(blockTags);
            return this;
        }
    }

    public abstract static class BlockStateBase {
        private final Block owner;
        private final List<?> values;

        protected BlockStateBase(Block owner, List<?> values) {
            this.owner = owner;
            this.values = values;
        }

        private Properties props() {
            return ((BlockBehaviour) owner).properties;
        }

        private BlockState self() {
            return (BlockState) this;
        }

        /** getBlock() */
        public Block m_60734_() {
            return owner;
        }

        /** is(block) */
        public boolean m_60713_(Block block) {
            return owner == block;
        }

        /** is(tag) */
        public boolean m_204336_(TagKey<Block> tag) {
            // Membership is the fixed set given to Properties.tags, not loaded tag data, so it
            // cannot change while the program runs.
            return props().tags.contains(tag);
        }

        /** isAir() */
        public boolean m_60795_() {
            return props().isAir;
        }

        /** canBeReplaced() */
        public boolean m_247087_() {
            return props().replaceable;
        }

        /** getFluidState() */
        public FluidState m_60819_() {
            return owner.m_5888_(self());
        }

        /** getLightEmission(): the light the player sees the block give */
        public int m_60791_() {
            return props().lightEmission.applyAsInt(self());
        }

        /** getDestroySpeed(level, pos): the hardness, -1 when unbreakable */
        public float m_60800_(BlockGetter level, BlockPos pos) {
            return props().destroyTime;
        }

        /** getCollisionShape(level, pos) */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return owner.m_5939_(self(), level, pos, CollisionContext.m_82749_());
        }

        /** isFaceSturdy(level, pos, face): the collision shape covers that whole face of the block */
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
            // Unlike Minecraft, which compares the face of the support shape exactly, this samples
            // 64 points at cell centres (u, v = 1/16, 3/16, … 15/16) and needs each to lie
            // strictly inside one box. A gap thinner than 1/16 along an edge falls between
            // samples, so that face passes here but not in the game. Two boxes meeting at 9/16
            // leave the sample at 9/16 in neither box, so a face the game calls full fails here.
            List<AABB> boxes = m_60812_(level, pos).m_83299_();
            if (boxes.isEmpty()) return false;
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    if (!faceCovered(boxes, face, (i + 0.5) / 8, (j + 0.5) / 8)) return false;
                }
            }
            return true;
        }

        private static boolean faceCovered(List<AABB> boxes, Direction face, double u, double v) {
            final double e = 1.0E-7;
            for (AABB b : boxes) {
                boolean hit = switch (face) {
                    case DOWN -> b.f_82289_ <= e && in(u, b.f_82288_, b.f_82291_) && in(v, b.f_82290_, b.f_82293_);
                    case UP -> b.f_82292_ >= 1 - e && in(u, b.f_82288_, b.f_82291_) && in(v, b.f_82290_, b.f_82293_);
                    case NORTH -> b.f_82290_ <= e && in(u, b.f_82288_, b.f_82291_) && in(v, b.f_82289_, b.f_82292_);
                    case SOUTH -> b.f_82293_ >= 1 - e && in(u, b.f_82288_, b.f_82291_) && in(v, b.f_82289_, b.f_82292_);
                    case WEST -> b.f_82288_ <= e && in(u, b.f_82290_, b.f_82293_) && in(v, b.f_82289_, b.f_82292_);
                    case EAST -> b.f_82291_ >= 1 - e && in(u, b.f_82290_, b.f_82293_) && in(v, b.f_82289_, b.f_82292_);
                };
                if (hit) return true;
            }
            return false;
        }

        private static boolean in(double x, double min, double max) {
            return x > min && x < max;
        }

        /** canSurvive(level, pos) */
        public boolean m_60710_(LevelReader level, BlockPos pos) {
            return owner.m_7898_(self(), level, pos);
        }

        /** getValue(property); throws when the block has no such property */
        @SuppressWarnings("unchecked")
        public <T extends Comparable<T>> T m_61143_(Property<T> property) {
            int i = ((BlockBehaviour) owner).stateProperties.indexOf(property);
            if (i < 0) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
            return (T) values.get(i);
        }

        /** setValue(property, value): the state with that one value changed */
        public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
            int i = ((BlockBehaviour) owner).stateProperties.indexOf(property);
            if (i < 0) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
            if (!property.m_6908_().contains(value)) {
                throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
            }
            List<Object> changed = new ArrayList<>(values);
            changed.set(i, value);
            return ((BlockBehaviour) owner).stateOf(changed);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(owner.toString());
            List<Property<?>> props = ((BlockBehaviour) owner).stateProperties;
            if (!props.isEmpty()) {
                sb.append('[');
                for (int i = 0; i < props.size(); i++) {
                    if (i > 0) sb.append(',');
                    sb.append(props.get(i).m_61708_()).append('=').append(values.get(i));
                }
                sb.append(']');
            }
            return sb.toString();
        }
    }
}
