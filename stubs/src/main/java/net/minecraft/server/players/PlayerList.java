// Plain stand-in for the host class net.minecraft.server.players.PlayerList (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** Host: the player logs in: it joins the list and its level. */
    public void placeNewPlayer(ServerPlayer player) {
        if (players.contains(player)) return;
        players.add(player);
        player.m_284548_().m_7967_(player);
    }

    /** Host: the player logs out: it leaves the list and its level. */
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.closeContainer();
        player.m_284548_().removeEntity(player);
    }

    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) {
            if (p.m_20148_().equals(id)) return p;
        }
        return null;
    }

    public List<ServerPlayer> m_11314_() {
        return new ArrayList<>(players);
    }
}
