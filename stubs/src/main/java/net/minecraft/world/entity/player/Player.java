// Plain stand-in for the host class net.minecraft.world.entity.player.Player (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory;
    private final List<Component> messages = new ArrayList<>();
    private GameType gameMode = GameType.SURVIVAL;

    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;

    protected Player(Level level, UUID id, String name) {
        super(EntityType.f_20532_, level);
        setUUID(id);
        this.name = name;
        this.inventory = new Inventory();
        this.f_36095_ = new InventoryMenu();
        this.f_36096_ = f_36095_;
    }

    @Override
    public Component m_7755_() {
        // A custom name wins when one is set, while the game's player always shows its profile
        // name here.
        return m_8077_() ? super.m_7755_() : Component.m_237113_(name);
    }

    /** Host: the player's name (profile name). */
    public String getScoreboardName() { return name; }

    public Inventory m_150109_() { return inventory; }

    public Inventory getInventory() { return m_150109_(); }

    @Override
    public ItemStack m_21205_() { return m_150109_().m_36056_(); }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) m_150109_().m_6836_(m_150109_().f_35977_, stack);
        else super.setItemInHand(hand, stack);
    }

    /** Throws the stack into the world in front of the player; null for an empty stack. */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        // traceItem is ignored and no velocity or pickup delay is set, unlike the game, which
        // throws the item forward with a pickup delay.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_());
        if (!m_9236_().f_46443_) m_9236_().m_7967_(item);
        return item;
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean traceItem) { return m_36176_(stack, traceItem); }

    public boolean m_7500_() { return gameMode() == GameType.CREATIVE; }

    public boolean m_5833_() { return gameMode() == GameType.SPECTATOR; }

    /** Host: the game mode. */
    public GameType gameMode() { return gameMode; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Creative and spectator players refuse every damage here, while in the game damage that
        // bypasses invulnerability, as from /kill, still hurts them.
        if (m_7500_() || m_5833_()) return false;
        return super.hurt(source, amount);
    }

    // ---- menus ----

    /** Host: opens a menu (containerMenu becomes it). */
    public void openMenu(AbstractContainerMenu menu) {
        if (f_36096_ != f_36095_) f_36096_.removed();
        f_36096_ = menu;
    }

    /** Host: closes the open menu (containerMenu goes back to inventoryMenu). */
    public void closeContainer() {
        if (f_36096_ != f_36095_) f_36096_.removed();
        f_36096_ = f_36095_;
    }

    // ---- chat ----

    @Override
    public void m_213846_(Component message) { messages.add(message); }

    /** Host: every system message sent to this player, oldest first. */
    public List<Component> messages() { return messages; }

    @Override
    protected SoundSource getSoundSource() { return SoundSource.PLAYERS; }
}
