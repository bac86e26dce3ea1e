/*
 * Plays the player's hurt reaction as the state of type 15: entering picks an animation, shakes
 * the camera lightly and plays sound 363. The attacker entity is deallocated with this state but
 * only dropped on exit.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;

public class PlayerStateHurt extends PlayerState {
	public Entity attacker;
	public int hurtType;
	public boolean isExiting = false;

	public PlayerStateHurt(Player player, PlayerStateManager playerStateManager) {
		super(player, playerStateManager);
		this.stateType = 15;
	}

	@Override
	public void deallocate() {
		if (isExiting) return;
		isExiting = true;

		if (attacker != null) {
			attacker.deallocate();
		}
		attacker = null;
		super.deallocate();
		isExiting = false;
	}

	@Override
	public void onEnter(PlayerState previousState) {
		int previousStateType = previousState.stateType;

		playHurtAnimation();
	}

	@Override
	public void onExit(PlayerState nextState) {
		attacker = null;
	}

	@Override
	public void onEvent(int stateId) {}

	/**
	 * Obstacle hits (hurtType 2) use their own animation. Other hits choose by armor type: heavy
	 * for 3, medium for 2, light for 1 only without a shield, and the default for anything else,
	 * including armor 1 with a shield.
	 */
	public void playHurtAnimation() {
		if ( hurtType == 2) {
			player.animation.setAnimation(player.animationIds.hurtByObstacle, false, 1);
		} else {
			if (player.armorType == 3)
				player.animation.setAnimation(player.animationIds.hurtHeavy, false, 1);
			else if (player.armorType == 2)
				player.animation.setAnimation(player.animationIds.hurtMedium, false, 1);
			else if (player.armorType == 1 && !player.hasShield)
				player.animation.setAnimation(player.animationIds.hurtLight, false, 1);
			else
				player.animation.setAnimation(player.animationIds.hurtDefault, false, 1);
		}

		// The shake is labelled only in debug mode; otherwise the label passed is null.
		String stateName = Debug.debugMode ? "Player Hurt" : null;
		CameraController.shake(Constants.CAM_SHAKE.light, 1, stateName);

		SoundManager.playSound(363, false);
	}

	@Override
	public void onAnimationEvent(int eventID, float time, String animationName) {
	}

}
