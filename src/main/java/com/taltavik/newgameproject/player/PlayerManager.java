package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

/**
 * The players of the level being played. Built by the loading screen once the players exist;
 * the first one is the player the enemies and pick-ups deal with.
 */
public class PlayerManager {

    /** What is handed over when the player gets in or out of a ride. */
    public static class TransferInfo {
        /** The player handing over. */
        public Player a;
        /** Who takes over. */
        public Object b;
        public boolean c;
        public boolean d;
        /** Where the player comes out. */
        public Point f;
    }

    public ArrayList<Player> players = new ArrayList<Player>();

    public PlayerManager() {
        for (Player player : ViewGameplay.playerGroup.getPlayerList()) {
            players.add(player);
        }
    }

    /** The first player, or null when the level has none. */
    public Player getPlayer() {
        return players.size() > 0 ? players.get(0) : null;
    }

    public boolean isActivePlayer(GameObject object) {
        return object != null && object == getPlayer();
    }

    /** the handover being prepared */
    public TransferInfo transferInfo = new TransferInfo();

    /** The handover to fill in before a(Player) carries it out. */
    public TransferInfo e() {
        return transferInfo;
    }

    /**
     * The player leaves its ride: the ride takes the handover (info.a), and its rider (the player
     * linked to it, else the first other player) comes out at info.f and is the level's player again.
     */
    public void a(Player ride) {
        ride.a(transferInfo);
        Player rider = null;
        for (int i = 0; i < players.size(); i++) {
            Player p = players.get(i);
            if (p != ride && (rider == null || p.F2 == ride))
                rider = p;
        }
        if (rider == null)
            return;
        if (transferInfo.f != null)
            rider.position.set(transferInfo.f);
        rider.F2 = null;
        rider.vehicle = null;
        rider.dismounted = true;
        players.remove(rider);
        players.insert(0, rider);
    }
}
