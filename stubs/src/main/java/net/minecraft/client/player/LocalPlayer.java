// Plain stand-in for the host class net.minecraft.client.player.LocalPlayer (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.GameType;

/** The client's player: same UUID and name as the mirrored server player, whose position, rotation, inventory, menu and game mode it shows. */
public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    private final ServerPlayer mirrored;

    public LocalPlayer(ClientLevel level, ServerPlayer mirrored) {
        super(level, mirrored.m_20148_(), mirrored.getScoreboardName());
        this.mirrored = mirrored;
        sync();
    }

    /** Host: the server player this client player shows. */
    public ServerPlayer serverPlayer() {
        return mirrored;
    }

    /** Host: copies the mirrored player's fields (old position, tick count, open menu). */
    public void sync() {
        f_19854_ = mirrored.f_19854_;
        f_19855_ = mirrored.f_19855_;
        f_19856_ = mirrored.f_19856_;
        f_19797_ = mirrored.f_19797_;
        f_36096_ = mirrored.f_36096_;
        f_20911_ = mirrored.f_20911_;
    }

    @Override
    public void tick() {
        sync();
    }

    @Override
    public double m_20185_() { return mirrored.m_20185_(); }

    @Override
    public double m_20186_() { return mirrored.m_20186_(); }

    @Override
    public double m_20189_() { return mirrored.m_20189_(); }

    @Override
    public float m_146908_() { return mirrored.m_146908_(); }

    @Override
    public Inventory m_150109_() { return mirrored.m_150109_(); }

    @Override
    public GameType gameMode() { return mirrored.gameMode(); }

    @Override
    public boolean m_6144_() { return mirrored.m_6144_(); }

    @Override
    public boolean m_20142_() { return mirrored.m_20142_(); }
}
