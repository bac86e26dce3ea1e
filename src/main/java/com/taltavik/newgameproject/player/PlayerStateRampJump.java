/*
 * Ramp jump, type 122: it inherits the drift of PlayerStateMoveAbstract, so the run carries on
 * through the jump, and as type 122 it ends through PlayerState.update once the jump animation's
 * loops are done.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.PlatformService;

/**
 * Type 122: the player jumps off a ramp, keeping its run; the jump animation plays once, then the
 * player flies again (PlayerState.update hands back to the default state).
 */
public class PlayerStateRampJump extends PlayerStateMoveAbstract {

    public static int jumpAnimation = PlatformService.getAnimationId("rampJump");

    public PlayerStateRampJump(Player player, PlayerStateManager playerStateManager) {
        super(player, playerStateManager);
        stateType = 122;
    }

    @Override
    public void onEnter(PlayerState previousState) {
        player.animation.setAnimation(jumpAnimation, true, 1);
    }
}
