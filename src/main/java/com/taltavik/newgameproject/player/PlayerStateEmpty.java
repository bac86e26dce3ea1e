/*
 * Idle placeholder state of type -1, used by PlayerStateManager as the previous state when it
 * first enters the default state. Entering it only starts the idle animation; its other callbacks
 * do nothing.
 */
package com.taltavik.newgameproject.player;

public class PlayerStateEmpty extends PlayerState {

    public boolean isExiting = false;

    public PlayerStateEmpty(Player player, PlayerStateManager playerStateManager) {
        super(player, playerStateManager);
        this.stateType = -1;
    }

    @Override
    public void deallocate() {
        if (isExiting) return;

        isExiting = true;

        super.deallocate();
        isExiting = false;

    }

    @Override
    public void onEnter(PlayerState previousState) {
        player.animation.setAnimation(player.animationIds.idle, false, -1);
    }

    @Override
    public void onExit(PlayerState nextState) {
    }

    @Override
    public void onEvent(int stateId) {
    }

    @Override
    public void onAnimationEvent(int eventID, float time, String animationName) {
    }

    public static void reset() {

    }
}
