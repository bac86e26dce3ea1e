/*
 * Holds the ids and tunable values that the game's classes share, as static members grouped in
 * nested classes. Sound ids are plain int literals, and several names are aliases that share the
 * value of another. Animation ids are not literals: each is fetched from
 * PlatformService.getAnimationId when its nested class is first initialised, so that service must
 * be ready before any of them is read. The non-final speeds, shake strength and hurt shake can be
 * changed at run time by any caller. isPersistentType lets a restarting wave decide, by type id,
 * which entities to keep.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.PlatformService;

/**
 * Ids shared by the game's classes: sound ids (the keys SoundManager loads sounds under) and
 * animation ids (PlatformService.getAnimationId of the animation's name).
 */
public class Constants {

    /**
     * Sound ids. They stay clear of the literal ids SoundManager loads (150-170) and of the
     * animation ids some sounds are loaded under (counted up from 0).
     */
    public static class SOUND {
        /**
         * Ids run one after another from 5001, so a new sound takes the next free value (5023
         * after NOTE_COLLECT) to keep every key unique.
         */
        public static final int boronanza1Id = 5001;
        public static final int boronanza2Id = 5002;
        public static final int boronanza3Id = 5003;
        public static final int servingMatch1Id = 5004;
        public static final int servingMatch2Id = 5005;
        public static final int servingMatch3Id = 5006;
        public static final int customerBirdId = 5007;
        public static final int foodReadyId = 5008;
        public static final int wrongServeId = 5009;
        public static final int orderGrabId = 5010;
        public static final int orderDropId = 5011;
        public static final int policeId = 5012;
        public static final int thiefFailId1 = 5013;
        public static final int thiefFailId2 = 5014;
        public static final int timeTickId = 5015;
        public static final int timeEndId = 5016;
        public static final int goldenEggTapId = 5017;
        public static final int goldenEggCollectedId = 5018;
        public static final int thiefCoinId = 5019;
        /** the loop that plays while a memory-mode board has customers */
        public static final int MEMORY_LOOP = 5020;
        public static final int REF_PIZZA_OUT = 5021;
        public static final int NOTE_COLLECT = 5022;

        /** an order let go on a building */
        public static final int DROP = orderDropId;
        /** an order picked up */
        public static final int orderSelect = orderGrabId;
        /** a shop's pizza is ready */
        public static final int ORDER_READY = foodReadyId;
        /**
         * An alias holds the same int as the id it copies, so playing POLICE or policeId plays one
         * and the same loaded sound.
         */
        public static final int POLICE = policeId;
        /**
         * WRONG_ORDER plays the wrongServeId sound, and NOT_READY and orderTimeout both play the
         * timeEndId sound; repointing one alias leaves the id it copied untouched.
         */
        public static final int WRONG_ORDER = wrongServeId;
        /** the shop is still baking */
        public static final int NOT_READY = timeEndId;
        /** an order's patience ran out */
        public static final int orderTimeout = timeEndId;
        /**
         * A tap on the golden egg and a crack of it share one sound.
         */
        public static final int GOLDEN_EGG_CRACK = goldenEggTapId;
    }

    /** Animation ids of the VFX skeleton. */
    public static class VFX {
        /**
         * These are static finals set by a method call, not compile-time constants, so each is
         * resolved once, when VFX is first touched, and is not copied into the classes that read
         * it.
         */
        public static final int COIN_SPAWN = PlatformService.getAnimationId("coinSpawn");
        public static final int NOTE_SPAWN = PlatformService.getAnimationId("noteSpawn");
        public static final int COIN_COLLECT_EFFECT = PlatformService.getAnimationId("coinCollect");
        public static final int MONK_BLAST = PlatformService.getAnimationId("monkBlast");
        public static final int DELIVERY = PlatformService.getAnimationId("delivery");
        public static final int CELEB_EFFECT = PlatformService.getAnimationId("celebEffect");
        public static final int MAGICIAN_EFFECT = PlatformService.getAnimationId("magicianEffect");
        public static final int GOLDEN_EGG_TAP = PlatformService.getAnimationId("goldenEggTap");
        public static final int GOLDEN_EGG_REWARD = PlatformService.getAnimationId("goldenEggReward");
        public static final int spawnEffect = PlatformService.getAnimationId("orderSpawn");
        public static final int monkEffect = PlatformService.getAnimationId("monkEffect");
        public static final int defaultEffect = PlatformService.getAnimationId("orderEffect");
    }

    /** Animation ids of the tutorial panel. */
    public static class TUTORIAL {
        /**
         * The id is looked up by the animation's name alone, so the tutorial panel's skeleton must
         * have animations named exactly "enter", "idle" and "exit".
         */
        public static final int ENTER = PlatformService.getAnimationId("enter");
        public static final int IDLE = PlatformService.getAnimationId("idle");
        public static final int EXIT = PlatformService.getAnimationId("exit");
    }

    /** Animation ids of the water mine. */
    public static class WATER_MINE {
        /**
         * The same name "idle" is looked up here as in TUTORIAL, so the water mine's skeleton
         * needs its own animation of that name.
         */
        public static final int IDLE = PlatformService.getAnimationId("idle");
        public static final int ACTIVATE = PlatformService.getAnimationId("activate");
        public static final int IDLE_ALT = PlatformService.getAnimationId("idle_alt");
        public static final int ACTIVATE_ALT = PlatformService.getAnimationId("activate_alt");
    }

    /** Animation ids of the HUD's wave counter. */
    public static class HUD_WAVE_COUNT {
        public static final int WAVE_START = PlatformService.getAnimationId("wave_start");
        public static final int WAVE_SHOW = PlatformService.getAnimationId("wave_show");
        public static final int WAVE_HIDE = PlatformService.getAnimationId("wave_hide");
        public static final int WAVE_TO_IDLE = PlatformService.getAnimationId("wave_to_idle");
        public static final int WAVE_IDLE = PlatformService.getAnimationId("wave_idle");
        public static final int TIMER_START = PlatformService.getAnimationId("timer_start");
        public static final int TIMER_SHOW = PlatformService.getAnimationId("timer_show");
        public static final int TIMER_HIDE = PlatformService.getAnimationId("timer_hide");
        public static final int TIMER_TO_COUNTDOWN = PlatformService.getAnimationId("timer_to_countdown");
        public static final int COUNTDOWN_START = PlatformService.getAnimationId("countdown_start");
        public static final int COUNTDOWN_LOOP = PlatformService.getAnimationId("countdown_loop");
        public static final int COUNTDOWN_END = PlatformService.getAnimationId("countdown_end");
    }

    /** Animation ids of the player's machine gun. */
    public static class MACHINE_GUN {
        public static final int SHOOT = PlatformService.getAnimationId("machineGun_shoot");
        public static final int IDLE = PlatformService.getAnimationId("machineGun_idle");
    }

    /** Animation id of an enemy's explosive object. */
    public static class EXPLOSIVE_OBJECT {
        public static final int ANIMATION = PlatformService.getAnimationId("explosiveObject");
    }

    /** how far (in units) an enemy that is hurt hard shakes */
    public static int bigHurtShake = 8;

    /** Extra speeds added to movement, in pixels per frame. */
    public static class SPEED_MUTLIPLIERS {
        /**
         * Both start at 0 and are mutable statics, so they change nothing until some code assigns
         * them.
         */
        public static float a = 0;
        public static float x = 0;
    }

    /** Camera shake strengths. */
    public static class CAM_SHAKE {
        /**
         * Not final, so callers can change the light shake strength for the whole game.
         */
        public static float light = 5;
    }

    /**
     * Whether a wave keeps an entity of this type as it is when it restarts. The entities a wave
     * spawns and fights with (enemies 432, mines 91, bullet spawners 353, rescues 361) are built
     * again; everything else stays.
     */
    public static boolean isPersistentType(int typeId) {
        // Only these four type ids are rebuilt. Any other id, including one no map uses, counts as
        // persistent: isPersistentType(432) is false, while isPersistentType(366) is true.
        return typeId != 432 && typeId != 91 && typeId != 353 && typeId != 361;
    }
}
