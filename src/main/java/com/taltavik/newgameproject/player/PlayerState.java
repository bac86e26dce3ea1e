/*
 * Abstract base for one player state. PlayerStateManager calls enter and exit as it switches
 * states, and calls update each frame on the current one. enter stores the previous state before
 * running the subclass's onEnter. update drives the player's animation and, for states that end
 * with their animation, asks the manager to return to its default state once the skeleton's loops
 * are done.
 */
package com.taltavik.newgameproject.player;

/**
 * One state of a player (plane fly, hurt, die, ...). The PlayerStateManager keeps one instance per
 * stateType and moves the player between them with exit and enter.
 */
public abstract class PlayerState {

    public Player player;
    public PlayerStateManager playerStateManager;
    /** the key of the state in the manager (-1 empty, 8 die, 15 hurt, 24 victory, 121 plane fly, 122 ramp jump) */
    public int stateType;
    /** the state the player came from when this one was entered */
    public PlayerState previousState;

    public PlayerState(Player player, PlayerStateManager playerStateManager) {
        this.player = player;
        this.playerStateManager = playerStateManager;
    }

    /** The player enters this state from previousState. */
    public abstract void onEnter(PlayerState previousState);

    /** The player leaves this state for nextState; nothing by default. */
    public void onExit(PlayerState nextState) {
    }

    /** An event the manager passes on (an animation that completed, ...); none by default. */
    public void onEvent(int stateId) {
    }

    /** A named animation event of the player's skeleton; none by default. */
    public void onAnimationEvent(int eventID, float time, String animationName) {
    }

    /** Enters the state: remembers where the player came from, then runs onEnter. */
    public void enter(PlayerState previousState) {
        // Set before onEnter so a subclass can already read previousState inside it.
        this.previousState = previousState;
        onEnter(previousState);
    }

    /** Leaves the state for nextState. */
    public void exit(PlayerState nextState) {
        onExit(nextState);
    }

    /**
     * Runs each frame while the state is current: the player's animation plays on, and a state
     * whose one-shot animation has ended hands back to the default state.
     */
    public void update() {
        // A player without an animation skips the frame, so the state cannot end through the check
        // below.
        if (player.animation == null)
            return;
        player.animation.update();
        com.taltavik.platform.SpineSkeleton skeleton = player.animation.spineSkeleton;
        // A loop count of 0 or below never passes this check, so such animations never hand back;
        // e.g. with loopCount 1 the state hands back once loopsDone reaches 1.
        if (endsWithAnimation() && skeleton != null && skeleton.loopCount > 0 && skeleton.loopsDone >= skeleton.loopCount)
            playerStateManager.resetToDefaultState();
    }

    /** Whether the state ends when its animation has played (hurt and ramp jump do; die and the loops do not). */
    public boolean endsWithAnimation() {
        return stateType == 15 || stateType == 122;
    }

    /** Lets go of what the state refers to. */
    public void deallocate() {
        previousState = null;
    }
}
