/*
 * Runs the player's state machine. The constructor builds one instance of each of six states,
 * keyed by state type, and starts in the plane-fly state with the empty state as its predecessor.
 * Callers switch states through setState or the enter helpers, and forward updates and events to
 * the current state. killPlayer ends the run by configuring the die state before switching to it.
 * State instances are reused, so per-entry data has to be reset in each state's onEnter or onExit.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.analytics.AnalyticsManager;

public class PlayerStateManager {
	public Player player;
	public PlayerState currentState;
	public DictionaryKeyValue<Integer, PlayerState> states;
	public boolean isChangingState = false;


	public PlayerStateManager(Player player) {
		this.player = player;
		states = new DictionaryKeyValue<>();
		states.put(8, new PlayerStateDie(player, this));
		states.put(-1, new PlayerStateEmpty(player, this));
		states.put(121, new PlayerStatePlaneFly(player, this));
		states.put(122, new PlayerStateRampJump(player, this));
		states.put(15, new PlayerStateHurt(player, this));
		states.put(24, new PlayerStateVictory(player, this));
		initStates();
		resetToDefaultState();
	}


	/**
	 * The level index is read without a null check. With no current level the exception is caught
	 * and the event skipped, like any other failure here.
	 */
	public final void logPlayerDie() {
		try {
			com.taltavik.riextensions.utilities.DictionaryKeyValue params = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
			params.put("lives", "NA");
			params.put("playerPosition", "(" + player.position.x + " , " + player.position.y + ")");
			params.put("currency", "" + ScoreManager.getCurrency());
			params.put("level", "" + LevelInfo.getCurrentLevel().getIndex());
			params.put("unlockedLevel", LevelInfo.getUnlockedLevelId());
			AnalyticsManager.logEvent("PlayerDie", params, false);
		} catch (Exception e1) {
			Debug.print("Error While Creating Analytics View gamePlay Event");

		}
	}


	public void onEnter() {
	}

	public void onExit() {
	}

	public void onUpdate() {
	}

	public PlayerState getState(int state) {
		return states.get(state);
	}

	/**
	 * The cause is not used; every death goes through the single die state.
	 */
	public final PlayerState getDieState(int deathCause) {
		return getState(8);
	}

	public final PlayerState getPlaneFlyState() {
		return getState(121);
	}

	/**
	 * isChangingState guards against re-entry during deallocation. Afterwards currentState is
	 * null, so isDead, updateState and the event forwards need a state set again first.
	 */
	public void clearState() {
		if (isChangingState)
			return;
		isChangingState = true;
		if (currentState != null)
			currentState.deallocate();
		currentState = null;
		isChangingState = false;

	}

	public boolean isDead() {
		return currentState.stateType == 8;
	}


	/*====================================================================================================
	---------------------------------------STATE SWITCHING-------------------------------------------------
	======================================================================================================*/

	public void onStateMessage(int msg, Entity sender) {
	}

	public void onStateEvent(int event) {
		currentState.onEvent(event);
	}

	public void onStateEvent(int eventID, float time, String animationName) {
		currentState.onAnimationEvent(eventID, time, animationName);
	}

	public void onStateEntity(Entity e) {
	}

	public void updateState() {
		currentState.update();
	}

	/**
	 * On first use there is no current state, so the empty state serves as the previous one.
	 * Otherwise the current state exits toward plane fly; if it already is plane fly, it is exited
	 * and entered again.
	 */
	public void resetToDefaultState() {

		PlayerState lastState = currentState;

		if (lastState == null) {
			lastState = getState(-1);
		} else {
			if (currentState != null) {
				currentState.exit(getPlaneFlyState());
			}

		}

		currentState = getPlaneFlyState();
		currentState.enter(lastState);
	}

	/**
	 * The victory and ramp-jump helpers do nothing when the player is already in the target state,
	 * so its enter callback does not rerun.
	 */
	public void enterVictoryState() {
		if (currentState.stateType == 24) {
			return;
		}
		setState(getState(24));
	}

	public void enterRampJumpState() {
		if (currentState.stateType != 122)
			setState(getState(122));
	}

	/**
	 * currentState is switched before the callbacks, so during both exit and enter the manager
	 * already reports the new state. The old state's exit runs before the new state's enter.
	 */
	public void setState(PlayerState newState) {
		PlayerState lastState = currentState;
		currentState = newState;
		lastState.exit(newState);
		newState.enter(lastState);
	}

	public final void initStates() {
	}


	/**
	 * Ignored during victory or when already dead, so a second hit cannot restart the death.
	 * Otherwise, the linked entity is flagged for removal, the die state gets the killer, type and
	 * shake flag, the die sound plays and the death is logged. Every entity with ID 353 whose
	 * spawn timer is enabled is deactivated as a BulletSpawner before the switch to the die state.
	 */
	public void killPlayer(Entity killer, int deathType, boolean cameraShake) {
		if (currentState.stateType == 24) {
			return;
		}
		if (isDead()) {
			return;
		}

		if (player.linkedEntity != null) {
			player.linkedEntity.setRemove(true);
		}
		PlayerState die = null;
		die = getDieState(deathType);
		((PlayerStateDie) die).setDeathSource(killer, deathType, cameraShake);

		SoundManager.playSound(PlatformService.getId("die"), false);
		logPlayerDie();
		ArrayList<GameObject> allObjects = PolygonMap.getInstance().gameObjects;
		if (allObjects != null) {
			Iterator<GameObject> it = allObjects.iterator();
			while (it.hasNext()) {
				Entity e = it.next();
				if (e != null && e.ID == 353) {
					BulletSpawner spawner = (BulletSpawner) e;
					if (spawner.spawnTimer.isEnabled()) {
						spawner.setActive(false);
					}
				}
			}
		}
		setState(die);
	}


	public boolean isSwitchable() {
		return true;
	}


	public boolean isLocked() {
		return false;
	}

}
