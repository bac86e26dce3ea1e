/*
 * Adds drift to a state each frame: after the base update, the player's x moves by velocity.x
 * times moveDirection times deltaTime, and velocity.x then decays by FRICTION.
 */
package com.taltavik.newgameproject.player;

/**
 * A state in which the player's body keeps moving on its own: each frame the player goes along
 * moveDirection at velocity.x (a knockback, a run) and slows down.
 */
public abstract class PlayerStateMoveAbstract extends PlayerState {

    /** how much of its speed the body keeps from one frame to the next */
    public static final float FRICTION = 0.95f;
    /** set while the state is letting go of its references, so a chain that comes back here returns */
    public boolean isExiting = false;

    public PlayerStateMoveAbstract(Player player, PlayerStateManager playerStateManager) {
        super(player, playerStateManager);
    }

    /** Plays the animation on, then moves the body along moveDirection and slows it down. */
    @Override
    public void update() {
        super.update();
        player.position.x += player.velocity.x * player.moveDirection * player.deltaTime;
        // The decay is applied once per frame, not per second, so speed falls faster at higher
        // frame rates; e.g. 10 becomes 9.5, then 9.025.
        player.velocity.x *= FRICTION;
        // Below 0.01 the speed snaps to 0, so the body stops instead of creeping on.
        if (Math.abs(player.velocity.x) < 0.01f)
            player.velocity.x = 0;
    }
}
