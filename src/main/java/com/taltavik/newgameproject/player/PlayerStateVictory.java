/*
 * Victory state, type 24: on entry it zeroes both velocity components and loops the victory
 * animation, and since 24 is not a type that ends with its animation, update never leaves it.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.PlatformService;

/**
 * Type 24, final: the level is won; the player stops and plays the victory animation in a loop.
 */
public class PlayerStateVictory extends PlayerState {

    public static int victoryAnimation = PlatformService.getAnimationId("victory");

    public PlayerStateVictory(Player player, PlayerStateManager playerStateManager) {
        super(player, playerStateManager);
        stateType = 24;
    }

    @Override
    public void onEnter(PlayerState previousState) {
        player.velocity.x = 0;
        player.velocity.y = 0;
        player.animation.setAnimation(victoryAnimation, false, -1);
    }
}
