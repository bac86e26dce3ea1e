/*
 * Flying default state, type 121, which starts the looped fly animation on entry; the animation id
 * is looked up once, when the class loads.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.PlatformService;

/**
 * The default state, type 121: the player flies, playing the fly animation in a loop.
 */
public class PlayerStatePlaneFly extends PlayerState {

    /** the fly animation (the booster screen plays it too) */
    public static int flyAnimation = PlatformService.getAnimationId("fly");

    public PlayerStatePlaneFly(Player player, PlayerStateManager playerStateManager) {
        super(player, playerStateManager);
        stateType = 121;
    }

    @Override
    public void onEnter(PlayerState previousState) {
        // PlayerState.update never hands back from type 121, so the player stays here until the
        // manager switches state.
        player.animation.setAnimation(flyAnimation, false, -1);
    }
}
