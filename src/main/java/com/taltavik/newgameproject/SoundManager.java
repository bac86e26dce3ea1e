/*
 * Keeps a static registry of loaded sound effects and plays, pauses, stops and frees them. Load
 * methods normalize each asset path, ask PlatformService for a key for it, map the caller's
 * numeric id to that key in platformIds and store one Sound per key in sounds, so several ids can
 * share a Sound. Play calls go from id to key to Sound and return -1 whenever nothing is played
 * inline: no registry, screen 400 showing, sound effects turned off in PlayerProfile, an unloaded
 * id, or a click sound posted through GameGDX.postRunnable. The bulk methods act on every stored
 * Sound and do nothing before a registry exists.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.GdxRuntimeException;

import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;

public class SoundManager{

	/**
	 * Replaces both maps with empty ones. This drops every earlier id mapping without disposing
	 * the Sounds that were stored in them.
	 */
	public static void init() {
		sounds = new DictionaryKeyValue<>();
		platformIds = new DictionaryKeyValue<>();
	}

	/**
	 * Does two lookups: the id gives a platform key, and the key gives a Sound. platformIds must
	 * already exist, so init or a load method has to run first; otherwise the get call throws
	 * NullPointerException.
	 */
	public static Sound findSound(int soundId) {
		Integer soundPlatformId = platformIds.get(soundId);

		return sounds.get(soundPlatformId);
	}

	/**
	 * Ids 152 and 166 are also loaded by loadGuiSounds and loadPizzaSfx. A repeat load remaps the
	 * id and keeps any Sound already stored under the same key.
	 */
	public static void loadCoreSounds() {
		loadSound(152, "audio/gui/insufficient.ogg");
		// Backslash paths work because loadSoundWithFlags turns them into forward slashes before
		// the key lookup.
		loadSound(160, "audio\\pizzaDelivery\\sfx\\scoreCounter.ogg");
		loadSound(161, "audio\\pizzaDelivery\\sfx\\pizzaComing.ogg");
		loadSound(159, "audio/pizzaDelivery/sfx/goldenEgg.ogg");

		//Controls
		loadSound(162, "audio\\pizzaDelivery\\sfx\\click.ogg");

		//Customer
		loadSound(163, "audio\\pizzaDelivery\\sfx\\customerPop.ogg");

		//Order
		loadSound(164, "audio\\pizzaDelivery\\sfx\\orderGrab.ogg");

		//Result
		loadSound(165, "audio\\pizzaDelivery\\sfx\\scoreEnd.ogg");

		//Pizza Bake
		loadSound(Constants.SOUND.foodReadyId, "audio\\pizzaDelivery\\sfx\\foodReady.ogg");

		loadSound(166, "audio\\pizzaDelivery\\sfx\\gameover.ogg");
	}

	public static void loadPizzaSfx() {
		// Most sounds here pass flags 1, while loadSound passes -1. The flag goes unchanged to the
		// Sound constructor.
		loadSoundWithFlags(Constants.SOUND.boronanza1Id, "audio\\pizzaDelivery\\sfx\\coinCollected1.ogg", 1);
		loadSoundWithFlags(Constants.SOUND.boronanza2Id, "audio\\pizzaDelivery\\sfx\\coinCollected2.ogg", 1);
		loadSoundWithFlags(Constants.SOUND.boronanza3Id, "audio\\pizzaDelivery\\sfx\\coinCollected3.ogg", 1);

		//Serving
		loadSoundWithFlags(Constants.SOUND.servingMatch1Id, "audio\\pizzaDelivery\\sfx\\match1.ogg", 1);
		loadSoundWithFlags(Constants.SOUND.servingMatch2Id, "audio\\pizzaDelivery\\sfx\\match2.ogg", 1);
		loadSoundWithFlags(Constants.SOUND.servingMatch3Id, "audio\\pizzaDelivery\\sfx\\match3.ogg", 1);

		//Customer
		loadSoundWithFlags(Constants.SOUND.customerBirdId, "audio\\pizzaDelivery\\sfx\\customerPop.ogg", 1);
		loadSoundWithFlags(Constants.SOUND.foodReadyId, "audio\\pizzaDelivery\\sfx\\foodReady.ogg", 1);
		loadSoundWithFlags(Constants.SOUND.wrongServeId, "audio\\pizzaDelivery\\sfx\\incorrectMatch.ogg", 1);

		//Order
		loadSoundWithFlags(Constants.SOUND.orderGrabId, "audio\\pizzaDelivery\\sfx\\orderGrab.ogg", 1);
		loadSoundWithFlags(Constants.SOUND.orderDropId, "audio\\pizzaDelivery\\sfx\\orderDrop.ogg", 1);

		//Police
		loadSound(Constants.SOUND.policeId, "audio\\pizzaDelivery\\sfx\\police.ogg");
		loadSoundWithFlags(Constants.SOUND.thiefFailId1, "audio\\pizzaDelivery\\sfx\\specialCustomers\\thiefDelivered1.ogg", 1);
		loadSoundWithFlags(Constants.SOUND.thiefFailId2, "audio\\pizzaDelivery\\sfx\\specialCustomers\\thiefDelivered2.ogg", 1);

		//Bake Game
		loadSoundWithFlags(Constants.SOUND.timeTickId, "audio\\pizzaDelivery\\sfx\\timer.ogg", 1);
		loadSoundWithFlags(Constants.SOUND.timeEndId, "audio\\pizzaDelivery\\sfx\\wait.ogg", 1);

		//Golden Egg
		loadSoundWithFlags(Constants.SOUND.goldenEggTapId, "audio\\pizzaDelivery\\sfx\\goldenEggTap.ogg", -1);
		loadSoundWithFlags(Constants.SOUND.goldenEggCollectedId, "audio\\pizzaDelivery\\sfx\\rewardCollected.ogg", 1);

		loadSoundWithFlags(Constants.SOUND.thiefCoinId, "audio\\pizzaDelivery\\sfx\\thiefCoin.ogg", 1);

		// If loadCoreSounds already stored gameover.ogg with flags -1, this call only remaps id
		// 166 and its flag 1 never reaches a Sound.
		loadSoundWithFlags(166, "audio\\pizzaDelivery\\sfx\\gameover.ogg", 1);
	}

	public static void loadGuiSounds() {
		loadSound(152, "audio/gui/insufficient.ogg");
		loadSound(153, "audio/gui/itemBought.ogg");
		loadSound(156, "audio/gui/buttonBackward.ogg");
		// This normalizes to the same path as id 162 in loadCoreSounds, so both ids can resolve to
		// one Sound.
		loadSound(157, "audio/pizzaDelivery/sfx/click.ogg");
		loadSound(380, "audio/gui/popUp.ogg");
	}

	public static void loadIncrementingSfx() {
		loadSound(367, "audio/gui/incrementing.ogg");
	}

	public static void loadBulletHitSfx() {
		loadSound(229, "audio/surrounding/bulletHit.ogg");
	}

	public static void loadPowerUpSfx() {
		loadSound(222, "audio/player/powerUp/powerUp.ogg");
		loadSound(223, "audio/player/powerUp/humanRescue.ogg");
		loadSound(224, "audio/surrounding/boxBreak.ogg");
	}

	public static void loadExplosionSfx() {
		loadSound(VFX.smallBlastId, "audio/explosion/smallExplosion.ogg");
		loadSound(VFX.smallBlast1Id, "audio/explosion/smallExplosion2.ogg");
		loadSound(VFX.smallBlast2Id, "audio/explosion/smallExplosion3.ogg");
		// This reuses smallBlastId's file, so the two ids can share a single Sound.
		loadSound(VFX.launcherExplosionId, "audio/explosion/smallExplosion.ogg");
		loadSound(VFX.groundExplosionId, "audio/explosion/bigExplosion.ogg");
	}

	/**
	 * These lifecycle hooks have empty bodies, so calling them leaves every sound untouched.
	 */
	public static void onAppStart() {


	}

	public static void onGameStart() {

	}

	public static void onGameEnd() {

	}

	public static void onGamePause() {

	}

	public static void onGameResume() {

	}

	/**
	 * Calls release on each stored Sound but keeps both maps, so ids still resolve afterwards;
	 * disposeAll clears them as well.
	 */
	public static void releaseAll() {
		if(sounds == null) {
			return;
		}
		Object[] soundList = sounds.values();
		for(Object x: soundList) {
			Sound song = (Sound)x;
			song.release();
		}
	}

	public static void playRandomCoin() {
		int soundId = PlatformService.getRandom(0, 3);
		// Only results 0 to 2 play a sound; any other value from getRandom plays nothing.
		switch (soundId) {
			case 0:
				SoundManager.playSound(Constants.SOUND.boronanza1Id, false);
				break;
			case 1:
				SoundManager.playSound(Constants.SOUND.boronanza2Id, false);
				break;
			case 2:
				SoundManager.playSound(Constants.SOUND.boronanza3Id, false);
				break;
		}
	}

	/**
	 * Uses the same pick as playRandomCoin over the three small blasts. These only sound after
	 * loadExplosionSfx has stored them.
	 */
	public static void playRandomExplosion() {
		int soundId = PlatformService.getRandom(0, 3);
		switch (soundId) {
			case 0:
				playSound(VFX.smallBlastId, false);
				break;
			case 1:
				playSound(VFX.smallBlast1Id, false);
				break;
			case 2:
				playSound(VFX.smallBlast2Id, false);
				break;
		}
	}

	public static void playRandomMatch() {
		int soundId = PlatformService.getRandom(0, 3);
		switch (soundId) {
			case 0:
				SoundManager.playSound(Constants.SOUND.servingMatch1Id, false);
				break;
			case 1:
				SoundManager.playSound(Constants.SOUND.servingMatch2Id, false);
				break;
			case 2:
				SoundManager.playSound(Constants.SOUND.servingMatch3Id, false);
				break;
		}
	}

	/**
	 * Disposes every Sound and then empties both maps. A later load then builds fresh Sounds
	 * instead of returning early on a stale key.
	 */
	public static void disposeAll() {
		if(sounds == null) {
			return;
		}
		Object[] soundList = sounds.values();
		for(int i = 0;i < soundList.length; i++) {
			Sound song = (Sound)soundList[i];
			song.dispose();
		}
		sounds.clear();
		platformIds.clear();
	}

	public static void pauseAll() {
		if(sounds == null) {
			return;
		}
		Object[] soundList = sounds.values();
		for(Object x: soundList) {
			Sound song = (Sound)x;
			song.pause();
		}
	}

	public static void stopAll() {
		if(sounds == null) {
			return;
		}
		Object[] soundList = sounds.values();
		for(int i = 0;i < soundList.length; i++) {
			Sound song = (Sound)soundList[i];
			song.stop();
		}
	}

	/**
	 * Passes duration to Sound.stop(long) for the Sound behind id. An id with no Sound is ignored.
	 */
	public static void seekSound(int id, long duration) {
		if(sounds == null) {
			return;
		}
		Sound song = findSound(id);
		if (song != null) {
			song.stop(duration);
		}
	}

	public static void loadSound(int id, String url) {
		loadSoundWithFlags(id,url,-1);
	}

	public static void loadSoundWithFlags(int id, String url, int flags) {
		if(sounds == null) {
			sounds = new DictionaryKeyValue<>();
		}
		if(platformIds == null) {
			platformIds = new DictionaryKeyValue<>();
		}
		// Worked example: "\\audio\\x\\click.ogg\\" becomes "/audio/x/click.ogg/" and then
		// "audio/x/click.ogg". Only one leading slash and one trailing slash are removed.
		url = url.replace('\\', '/');
		if (url.startsWith("/"))
			url = url.substring(1, url.length());
		if (url.endsWith("/"))
			url = url.substring(0, url.length() - 1);

		// Looks for ".ogg" anywhere in the path, not only at the end. "a/b" becomes "a/b.ogg", but
		// "a.ogg.bak" is left as it is.
		if(!url.contains(".ogg"))
		{
			url += ".ogg";
		}
		int platformSoundId = PlatformService.getKey(url);
		// The id is mapped before the duplicate check and before construction. A repeat load
		// therefore points the id at the existing Sound, and an id whose Sound fails to build
		// stays mapped to a key with nothing stored under it.
		platformIds.put(id, platformSoundId);
		if (sounds.containsKey(platformSoundId)) {
			return;
		}
		// A failed construction is printed and swallowed, so the caller gets no signal.
		try {
			sounds.put(platformSoundId, new Sound(url,flags));
		}
		catch (GdxRuntimeException exception) {
			exception.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the sound unless its volume is zero and it does not loop.
	 */
	public static long playSoundIfAudible(int id, float volume, boolean loop, String channel)
	{
		// Example: volume 0 with loop true still goes on to playSoundOnChannel.
		if (volume == 0 && !loop)return -1;
		return playSoundOnChannel(id, volume, loop, channel);

	}


	public static void stopSound(int id) {
		if(sounds == null)return;

		Sound song = findSound(id);
		if(song != null) {
			song.stop();
		}
	}

	public static long playSoundVolume(int id, float volume, boolean loop) {
		return playSoundOnChannel(id, volume, loop, null);
	}

	/**
	 * The checks run in order: registry and screen 400 first, then the PlayerProfile setting, then
	 * the lookup. Each failing check returns -1.
	 */
	public static long playSound(final int id, final boolean loop) {
		Screen screen = ViewGameplay.currentScreen;
		boolean mapTransition = false;

		if ((screen!= null && screen.screenId == 400)) {
			mapTransition = true;
		}

		if(sounds == null || mapTransition)
		{
			return -1;
		}
		if(!PlayerProfile.isSfxEnabled()) {
			return -1;
		}
		Sound sound2 = findSound(id);

		if(sound2 != null) {
			// Click sounds, matched by id 157 or by a path containing "click.ogg", are wrapped in
			// a Runnable for GameGDX.postRunnable instead of played inline. The caller always gets -1 for
			// them rather than the value of sound2.a.
			if(id != 157 && (sound2.path == null || !sound2.path.contains("click.ogg"))) {
				// This is the only branch that returns a value from the Sound.
				return sound2.play(loop);
			}
			else  {
				GameGDX.postRunnable(new Runnable() {
					@Override
					public void run() {
						sound2.play(loop);
					}

				});
			}
		}
		return -1;
	}

	/**
	 * A plain holder for an id and an end time, both -1 until set; toString gives for example " ID
	 * = 5 endTime 2.0".
	 */
	public static class SoundTime {
		public int id = -1;
		public double endTime = -1;

		@Override
		public String toString() {
			return " ID = " + id +" endTime " + endTime;
		}
	}

	/**
	 * Applies the same gates and click handling as playSound(int, boolean). Volume and channel
	 * pass straight to Sound.play, and channel may be null, as playSoundVolume sends it.
	 */
	public static long playSoundOnChannel(final int id, final float volume, final boolean loop, String channel) {
		Screen screen = ViewGameplay.currentScreen;
		boolean mapTransition = false;

		if ((screen!= null && screen.screenId == 400)) {
			mapTransition = true;
		}

		if(sounds == null || mapTransition)
		{
			return -1;
		}
		if(!PlayerProfile.isSfxEnabled()) {
			return -1;
		}
		Sound sound2 = findSound(id);

		if(sound2 != null) {
			if(id != 157 && (sound2.path == null || !sound2.path.contains("click.ogg"))) {
				return sound2.play(volume, loop,channel);
			}
			else  {
				GameGDX.postRunnable(new Runnable() {
					@Override
					public void run() {
						sound2.play(volume, loop,channel);
					}

				});
			}
		}
		return -1;
	}

	public static Sound getSound(int id) {
		return findSound(id);
	}

	/**
	 * Hands soundId unchanged to Sound.isPlaying. Returns false when there is no registry or when
	 * id has no Sound.
	 */
	public static boolean isSoundPlaying(int id, long soundId) {
		if(sounds == null)return false;

		Sound song = findSound(id);
		if(song != null) {
			return song.isPlaying(soundId);
		}
		return false;
	}


	/**
	 * Sounds keyed by the platform key of their normalized path, with one entry per distinct key.
	 */
	public static DictionaryKeyValue<Integer, Sound> sounds;
	/**
	 * Maps the caller's sound id to a platform key; many ids may share one key.
	 */
	public static DictionaryKeyValue<Integer, Integer> platformIds;

	/**
	 * Non-looping shorthand for playSound(int, boolean).
	 */
	public static long playSound(int id) {
		return playSound(id, false);
	}

	public static long playSoundEffect(int id, boolean loop) {
		return playSound(id, loop);
	}

	/** The sound of a pizza handed over at a shop: one of the serving matches. */
	public static void playDeliverySound() {
		playRandomMatch();
	}

	/** Resumes every sound that pauseAll paused. */
	public static void resumeAll() {
		// Does nothing before any registry exists, the same as pauseAll.
		if(sounds == null) {
			return;
		}
		Object[] soundList = sounds.values();
		for(Object x: soundList) {
			Sound song = (Sound)x;
			song.resume();
		}
	}
}
