// Plain stand-in for the host class net.minecraft.world.entity.npc.AbstractVillager (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.npc;

import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob {
    @Nullable
    private Player tradingPlayer;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public void m_7189_(@Nullable Player player) { this.tradingPlayer = player; }

    public void setTradingPlayer(@Nullable Player player) { m_7189_(player); }

    @Nullable
    public Player m_7962_() { return tradingPlayer; }

    /** Opens the trading menu for the player: its containerMenu becomes a MerchantMenu with this trader. */
    public void m_45301_(Player player, Component title, int level) {
        // The level is ignored and no offers are sent here, unlike the host, which sends both to
        // the player's trading screen.
        player.openMenu(new MerchantMenu(this, title));
    }

    public void openTradingScreen(Player player, Component title, int level) { m_45301_(player, title, level); }

    @Override
    public void tick() {
        super.tick();
        if (tradingPlayer != null && (!tradingPlayer.m_6084_() || !(tradingPlayer.f_36096_ instanceof MerchantMenu menu) || menu.getTrader() != this)) {
            tradingPlayer = null;
        }
    }
}
