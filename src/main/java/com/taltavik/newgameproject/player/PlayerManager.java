/*
 * Builds the player's submarine from a map entity and registers it in ViewGameplay.playerGroup. A
 * PlayerManager then copies that group's players when it is constructed. The player at index 0
 * counts as the active one, and leaveRide reorders the list so the rider who comes out moves to
 * the front. Handovers go through one reused TransferInfo, which callers fill through
 * getTransferInfo before calling leaveRide.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.player.rides.PlayerSubmarine;
import com.taltavik.newgameproject.screens.InputDevice;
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

    /** the id of the player's object (what enemies, lasers and tutorials take for the player) */
    public static final int PLAYER_ID = 100;

    /**
     * Builds the level's player from its map entity: the submarine of the player type picked, with
     * its skeleton, machine gun and states, standing at the entity's position, steered from the
     * keyboard. It joins the level's players, whom the loading screen equips and binds.
     */
    public static Player createPlayer(EntityMapInfo info) {
        // The skeleton is loaded for the profile's player type only while the cache is empty;
        // while it is set, a change of player type does not reload it.
        if (BitmapCacher.playerSkeleton == null)
            BitmapCacher.loadPlayerSkeleton(PlayerProfile.getPlayerType());
        PlayerSubmarine submarine = new PlayerSubmarine(PLAYER_ID, 1, new BulletData());
        submarine.entityMapInfo = submarine.initialMapInfo = info;
        submarine.name = info.name;
        submarine.position.set(info.position[0], info.position[1]);
        // The same keyboard device serves as both the current and the own controls.
        submarine.controls = submarine.ownControls = new InputDevice(true);
        submarine.gun = new Gun();
        // The owner must be set before updateMuzzle below, which does nothing without one.
        submarine.gun.owner = submarine;
        // the skeletons, the collision and the gun's muzzle take up the position at once
        submarine.animation.update();
        // The gun skeleton is placed at the body bone's world point, which only holds the new
        // position after the body animation's update on the line above.
        submarine.gunAnimation.updateAt(submarine.bodyPoint.getWorldX(), submarine.bodyPoint.getWorldY(), submarine.rotation);
        submarine.collision.update();
        submarine.gun.updateMuzzle();
        ViewGameplay.playerGroup.players.add(submarine);
        return submarine;
    }

    public PlayerManager() {
        // The list is copied once here, so players added to the group later are not seen by this
        // manager.
        for (Player player : ViewGameplay.playerGroup.getPlayerList()) {
            players.add(player);
        }
    }

    /** The first player, or null when the level has none. */
    public Player getPlayer() {
        return players.size() > 0 ? players.get(0) : null;
    }

    public boolean isActivePlayer(GameObject object) {
        // Identity, not equality: only the exact object at index 0 counts, and null is never
        // active.
        return object != null && object == getPlayer();
    }

    /** the handover being prepared */
    public TransferInfo transferInfo = new TransferInfo();

    /** The handover to fill in before leaveRide carries it out. */
    public TransferInfo getTransferInfo() {
        return transferInfo;
    }

    /**
     * The player leaves its ride: the ride takes the handover (info.a), and its rider (the player
     * linked to it, else the first other player) comes out at info.f and is the level's player again.
     */
    public void leaveRide(Player ride) {
        ride.a(transferInfo);
        Player rider = null;
        // The first other player is taken as a fallback, then replaced by any player linked to the
        // ride; e.g. with [ride, A, B] and B linked, A is picked first and then B replaces it, and
        // with several linked players the last one wins.
        for (int i = 0; i < players.size(); i++) {
            Player p = players.get(i);
            if (p != ride && (rider == null || p.rideToEnter == ride))
                rider = p;
        }
        if (rider == null)
            return;
        // Without an exit point the rider keeps its old position.
        if (transferInfo.f != null)
            rider.position.set(transferInfo.f);
        rider.rideToEnter = null;
        rider.vehicle = null;
        rider.dismounted = true;
        // Moving the rider to index 0 makes it what getPlayer and isActivePlayer return from now
        // on.
        players.remove(rider);
        players.insert(0, rider);
    }
}
