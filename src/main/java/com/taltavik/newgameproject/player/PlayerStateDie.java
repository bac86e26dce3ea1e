/*
 * Plays the player's death as the state stored under type 8. setDeathSource must be called before
 * the state is entered. onEnter reads the killer, death type and shake flag to stop the player,
 * pick a death animation and dismount any vehicle; for the knockback animation it also pushes the
 * player away from the killer. Each entry logs an analytics event, and the death sound plays once
 * on the matching animation event.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class PlayerStateDie extends PlayerStateMoveAbstract {
	public Entity killer;
	public int deathType;
	public boolean soundPlayed;
	public boolean cameraShake;

	public PlayerStateDie(Player player, PlayerStateManager playerStateManager) {
		super(player, playerStateManager);
		stateType = 8;
		new Timer(1.2f);
	}

	/**
	 * The isExiting guard stops re-entry while super.deallocate runs. The killer entity is
	 * deallocated along with this state, whereas onExit only drops the reference.
	 */
	@Override
	public void deallocate() {
		if (isExiting)
			return;
		isExiting = true;

		if (killer != null) {
			killer.deallocate();
		}
		killer = null;
		super.deallocate();
		isExiting = false;
	}

	@Override
	public void onEnter(PlayerState previousState) {
		soundPlayed = false;
		player.moveSpeed = 0;
		playDeathAnimation();

		if (player.vehicle != null) {
			player.dismountVehicle();
			player.dismounted=true;
		}
		player.velocity.x=0;
		// Knockback is forced by death type 3 and can also be picked at random when a killer is
		// present. Facing is set to the knockback direction and movement to its opposite, and the
		// player moves at dieKnockbackSpeed. Example: a projectile with velocity.x -5 gives
		// direction -1, facing -1 and moveDirection 1.
		if(player.animation.currentAnimation == player.animationIds.dieKnockback){
			player.facingDirection = getKnockbackDirection(killer);
			player.moveDirection = - player.facingDirection;
			player.velocity.x=Player.dieKnockbackSpeed;
		}
		// The shake starts only if requested and none is already running, so an ongoing shake is
		// not restarted.
		if (cameraShake && !CameraController.isShaking()) {
			player.shakeCamera = true;
			CameraController.startShake();
		}
		logDeath();
	}

	/**
	 * Exceptions from building or sending the event are caught, so a failed log does not interrupt
	 * the death.
	 */
	public final void logDeath() {
		try {
			DictionaryKeyValue params = new DictionaryKeyValue();
			params.put("lives", "" + PlayerProfile.getLives());
			if (LevelInfo.getCurrentLevel() != null) {
				params.put("level", "" + LevelInfo.getCurrentLevel().getIndex());
			}
			params.put("unlockedLevel",LevelInfo.getUnlockedLevelId());
			params.put("playerPosition",player.position);
			AnalyticsManager.logEvent("PlayerDie", params, false);
		} catch (Exception e1) {
			try {
				Debug.print("Error while logging event");
			} catch (Exception e2) {
				Debug.print("Error While Creating Analytics Die Event");
			}
		}
	}

	/**
	 * The pose is reset and a flipped player is unflipped first, so the death animation starts
	 * from the unflipped orientation.
	 */
	public void playDeathAnimation() {
		player.resetPose();
		boolean flippedInDie = false;
		if (player.isFlipped()) {
			player.flip();
			flippedInDie = true;
		}

		// Death type 3 always knocks back. Otherwise, a killer leads to a random pick in
		// chooseDeathState. Without a killer, type 2 falls left or right at random and any other
		// type uses the default animation.
		if (deathType == 3) {
			player.animation.setAnimation(player.animationIds.dieKnockback, false, 1);

		} else if (killer != null) {
			chooseDeathState();
		} else {
			if (deathType == 2) {
				if (PlatformService.getRandom(2) == 1) {
					player.animation.setAnimation(player.animationIds.dieFallLeft, false, 1);
				} else {
					player.animation.setAnimation(player.animationIds.dieFallRight, false, 1);
				}
			} else {
				player.animation.setAnimation(player.animationIds.dieDefault, false, 1);
			}
		}

		// After unflipping, the animation is advanced twice and collision refreshed, so the new
		// pose and its collision shape take effect right away.
		if (flippedInDie) {
			player.animation.update();
			player.animation.update();
			player.collision.update();
		}
	}

	/**
	 * One random branch gives fall right for type 2 or the default death. The other gives fall
	 * left for type 2 or knockback, which onEnter then follows with a knockback push.
	 */
	public final void chooseDeathState() {
		if (PlatformService.getRandom(2) == 1) {
			if (deathType == 2) {
				player.animation.setAnimation(player.animationIds.dieFallRight, false, 1);
			} else {
				player.animation.setAnimation(player.animationIds.dieDefault, false, 1);
			}
		} else {
			if (deathType == 2) {
				player.animation.setAnimation(player.animationIds.dieFallLeft, false, 1);
			} else {
				player.animation.setAnimation(player.animationIds.dieKnockback, false, 1);
			}
		}
	}

	@Override
	public void onExit(PlayerState nextState) {
		killer = null;
	}

	/**
	 * With no killer, the direction is opposite to the player's own movement. A projectile gives
	 * the sign of its horizontal velocity; any other killer is cast to GameObject and gives its
	 * facing direction.
	 */
	public final int getKnockbackDirection(Entity killer) {
		if (killer == null)
			return -player.moveDirection;
		int direction;
		if (killer.isProjectile) {
			direction = Utility.sign(killer.velocity.x);
		} else
			direction = ((GameObject) killer).facingDirection;
		return direction;
	}

	@Override
	public void onEvent(int stateId) {
	}

	@Override
	public void onAnimationEvent(int eventID, float time, String animationName) {
		// soundPlayed, cleared in onEnter, limits the death sound to one per entry even if the
		// event fires again. The sound id is chosen at random between the two bounds.
		if (eventID == 169) {
			if (!soundPlayed) {
				soundPlayed = true;
				SoundManager.playSound(PlatformService.getRandom(361, 363), false);
			}
		}
	}

	public void setDeathSource(Entity p_killer, int p_deathType, boolean p_cameraShake) {
		killer = p_killer;
		deathType = p_deathType;
		cameraShake = p_cameraShake;
	}

}
