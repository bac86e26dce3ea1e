/*
 * Tests the PlayerSubmarine that PlayerManager.createPlayer builds from a map entity: it enters,
 * then swims with keys fed through InputToGameMapper, fires PlayerTankMachineGunBullet rounds with
 * SPACE, is hurt by CustomBullets, and finally dies and ends the game. setUp loads bitmaps, the
 * VFX pool and the HUD player info, places the submarine at (400, 300) in a reset map and binds
 * its controls; tearDown clears the controls and the gameplay view. runUntil and frames only
 * update the PolygonMap, so the submarine, bullets and enemies advance together.
 */
package com.taltavik.newgameproject.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.taltavik.GameMode;
import com.taltavik.Headless;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerTankMachineGunBullet;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.hud.HUDPlayerInfo;
import com.taltavik.newgameproject.player.rides.PlayerSubmarine;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.inputmapping.InputToGameMapper;

/**
 * The submarine a shooter map's "PlayerSubmarine" entity stands for: it swims with the keys, its
 * machine gun kills an enemy, enemy bullets hurt it and enough of them end the game.
 */
class PlayerSubmarineTest {

    /** How many times the level's view was asked to show its game-over. */
    static int gameOvers;

    /**
     * Rebuilt by setUp for each test.
     */
    PlayerSubmarine submarine;

    @BeforeEach
    void setUp() {
        Headless.start();
        PolygonMap.reset();
        BitmapCacher.loadGeneralBitmaps();
        VFX.createPool();
        // The HUD info is made once and kept across tests.
        if (HUDManager.playerInfo == null)
            HUDManager.playerInfo = new HUDPlayerInfo();
        ViewGameplay.loadConfig();
        // The counter is static, so each test starts it at zero.
        gameOvers = 0;

        EntityMapInfo info = new EntityMapInfo();
        info.name = "player";
        info.position[0] = 400;
        info.position[1] = 300;
        // The cast fails if createPlayer returns another kind of Player.
        submarine = (PlayerSubmarine) PlayerManager.createPlayer(info);
        PolygonMap.getInstance().addEntity(submarine);
        // Made after the submarine joins the map; the key test asserts getPlayer then returns it.
        ViewGameplay.playerManager = new PlayerManager();
        // Binds the submarine's controls so InputToGameMapper key events reach it.
        ControllerManager.assignPlayer(submarine, submarine.controls);
    }

    @AfterEach
    void tearDown() {
        ControllerManager.resetControls();
        // Clears the view state, including the anonymous view the game-over test installs.
        ViewGameplay.instance = null;
        GameManager.currentView = null;
    }

    @Test
    void aShooterMapsPlayerSubmarineEntityIsTheLevelsPlayer() {
        ViewGameplay.loadConfig();
        // Loads mode 1002's whole map on top of setUp's submarine; the map's player at (640, 600)
        // ends up as the only one in the player group.
        LevelInfo.currentMode = new GameMode(1002);
        PolygonMap.load(LevelInfo.getCurrentMapPath(), EntityCreatorAlphaGuns2::createEntity);
        ViewGameplay.playerManager = new PlayerManager();

        Player player = ViewGameplay.playerManager.getPlayer();
        assertTrue(player instanceof PlayerSubmarine);
        assertEquals(640, player.position.x);
        assertEquals(600, player.position.y);
        assertEquals("player", player.name);
        assertTrue(PolygonMap.getInstance().gameObjects.contains(player));
        assertEquals(1, ViewGameplay.playerGroup.getPlayerList().size());
        // After one update, the map's submarine is still entering.
        PolygonMap.getInstance().update();
        assertEquals(PlayerSubmarine.Mode.PLAYER_ENTER, ((PlayerSubmarine) player).mode);
    }

    @Test
    void theCameraFollowsThePlayer() {
        // CameraController is static, so the camera is restored with follow(null) and init(false)
        // at the end.
        CameraController.init(true);
        CameraController.follow(submarine);
        CameraController.update();
        // The camera's corner sits half a screen left of and above the followed player.
        assertEquals(submarine.position.x - GameManager.screenWidth / 2f, CameraController.positionX);
        assertEquals(submarine.position.y - GameManager.screenHeight / 2f, CameraController.positionY);
        CameraController.follow(null);
        CameraController.init(false);
    }

    /** Runs frames of the level until the condition holds; fails after the given count. */
    static void runUntil(BooleanSupplier done, int maxFrames, String what) {
        for (int i = 0; i < maxFrames; i++) {
            if (done.getAsBoolean())
                return;
            PolygonMap.getInstance().update();
        }
        fail(what + " not reached in " + maxFrames + " frames");
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++)
            PolygonMap.getInstance().update();
    }

    /** An enemy bullet flying from the right straight at the given point. */
    static CustomBullet enemyBulletAt(float x, float y, float damage) {
        BulletData data = new BulletData();
        // Starts 150 to the right of the point at the same y; at speed 10 that gap takes about 15
        // frames, well inside the 60 its callers wait.
        data.set(x + 150, y, -1, 0, 1, 1, 0, damage, false, 5);
        data.speed = 10;
        data.hp = 1;
        data.animationId = com.taltavik.platform.PlatformService.getAnimationId("enemyBullet1");
        // Callers never add the bullet to the map themselves and still see it hit.
        return Bullet.generateBullet(data);
    }

    @Test
    void theMapsPlayerEntersThenSwimsWithTheKeys() {
        assertEquals(400, submarine.position.x);
        assertEquals(300, submarine.position.y);
        assertEquals(PlayerManager.PLAYER_ID, submarine.ID);
        assertNotNull(submarine.stateManager);
        assertNotNull(submarine.gun);
        assertEquals(submarine, ViewGameplay.playerManager.getPlayer());
        assertEquals(PlayerSubmarine.Mode.PLAYER_ENTER, submarine.mode);

        // Keys are pressed only once the entry has ended in SWIM.
        runUntil(() -> submarine.mode == PlayerSubmarine.Mode.SWIM, 200, "swimming");

        float x = submarine.position.x;
        InputToGameMapper.keyDown(Input.Keys.RIGHT);
        frames(30);
        InputToGameMapper.keyUp(Input.Keys.RIGHT);
        // Thirty frames of RIGHT must cover more than 20 px.
        assertTrue(submarine.position.x > x + 20, "moved right: " + submarine.position.x);

        float y = submarine.position.y;
        InputToGameMapper.keyDown(Input.Keys.W);
        frames(30);
        InputToGameMapper.keyUp(Input.Keys.W);
        // y grows downward, so W lowers y.
        assertTrue(submarine.position.y < y - 20, "moved up (y down): " + submarine.position.y);
        assertFalse(submarine.upHeld);
    }

    @Test
    void theMachineGunKillsAnEnemy() {
        runUntil(() -> submarine.mode == PlayerSubmarine.Mode.SWIM, 200, "swimming");

        EntityMapInfo enemyInfo = new EntityMapInfo();
        enemyInfo.name = "enemy";
        // The enemy stands 250 to the right at the same height, in front of the right-facing gun.
        enemyInfo.position[0] = submarine.position.x + 250;
        enemyInfo.position[1] = submarine.position.y;
        enemyInfo.attributes.put("HP", "30");
        EnemyCustomAnim enemy = new EnemyCustomAnim(new SkeletonResources("Images/GameObjects/enemies/waterMine/", 1), enemyInfo);
        PolygonMap.getInstance().addEntity(enemy);
        Enemy asEnemy = enemy;
        assertEquals(30, asEnemy.currentHP);

        // the submarine faces right, so SPACE sends machine-gun rounds to the right
        InputToGameMapper.keyDown(Input.Keys.SPACE);
        assertTrue(submarine.fireHeld);
        runUntil(() -> countPlayerBullets() > 0, 60, "a machine-gun round");
        runUntil(() -> enemy.currentHP < 30, 200, "the enemy hit");
        // Either counts as killed: marked removed, or gone from gameObjects.
        runUntil(() -> enemy.isRemoved() || !PolygonMap.getInstance().gameObjects.contains(enemy), 400, "the enemy killed");
        InputToGameMapper.keyUp(Input.Keys.SPACE);
        assertFalse(submarine.fireHeld);
        assertTrue(enemy.currentHP <= 0);
    }

    static int countPlayerBullets() {
        int n = 0;
        for (int i = 0; i < PolygonMap.getInstance().gameObjects.size(); i++)
            if (PolygonMap.getInstance().gameObjects.get(i) instanceof PlayerTankMachineGunBullet)
                n++;
        return n;
    }

    @Test
    void anEnemyBulletHurtsThePlayerWhoBlinks() {
        runUntil(() -> submarine.mode == PlayerSubmarine.Mode.SWIM, 200, "swimming");
        // HP before the hit, to measure exactly the 20 damage.
        float hp = submarine.currentHP;

        CustomBullet bullet = enemyBulletAt(submarine.position.x, submarine.position.y, 20);
        assertNotNull(bullet);
        runUntil(() -> submarine.currentHP < hp, 60, "the hit");
        assertEquals(hp - 20, submarine.currentHP);
        assertEquals(PlayerSubmarine.Mode.HURT, submarine.mode);
        assertEquals(15, submarine.stateManager.currentState.stateType);
        // blinkImmune guards the player while it blinks after a hit.
        assertTrue(submarine.blinkImmune, "safe while it blinks");
        assertTrue(bullet.isRemoved());

        // it blinks (hidden on some frames), then swims again and can be hit again
        boolean blinked = false;
        // Forty single frames, noting whether hidden was ever true, since blinking hides the
        // submarine only on some frames.
        for (int i = 0; i < 40; i++) {
            frames(1);
            blinked |= submarine.hidden;
        }
        assertTrue(blinked);
        runUntil(() -> !submarine.blinkImmune && submarine.mode == PlayerSubmarine.Mode.SWIM, 200, "the blink over");
        assertFalse(submarine.hidden);
        assertEquals(121, submarine.stateManager.currentState.stateType);
    }

    @Test
    void enoughHitsKillThePlayerAndTheGameIsOver() {
        // This view replaces the gameplay view and counts showGameOver calls in the static
        // gameOvers.
        GameManager.currentView = new ViewGameplay() {
            @Override
            public void showGameOver() {
                gameOvers++;
            }
        };
        runUntil(() -> submarine.mode == PlayerSubmarine.Mode.SWIM, 200, "swimming");

        int hits = 0;
        // Each pass fires one 30-damage bullet, waits for HP to fall or destruction to begin, then
        // for the blink to end; the cap of 20 stops the loop if the submarine never dies.
        while (submarine.mode != PlayerSubmarine.Mode.DESTRUCTING && hits < 20) {
            final float hp = submarine.currentHP;
            enemyBulletAt(submarine.position.x, submarine.position.y, 30);
            runUntil(() -> submarine.currentHP < hp || submarine.mode == PlayerSubmarine.Mode.DESTRUCTING, 60, "hit " + hits);
            hits++;
            runUntil(() -> !submarine.blinkImmune || submarine.mode == PlayerSubmarine.Mode.DESTRUCTING, 200, "the blink over");
        }
        // 100 HP and 30 a hit: the fourth hit is the last
        assertEquals(4, hits);
        // 100 - 4 × 30 would be -20, yet HP reads 0.
        assertEquals(0, submarine.currentHP);
        assertTrue(submarine.isDying());

        // the wreck blinks until its time to get out is over, then it dies and the game is over
        runUntil(() -> submarine.mode == PlayerSubmarine.Mode.DIE, 1200, "dying");
        assertTrue(submarine.stateManager.isDead());
        // The DIE mode comes before the game over: the count is still 0 here.
        assertEquals(0, gameOvers);
        runUntil(() -> gameOvers > 0, 200, "game over");
        assertTrue(((PlayerStateDie) submarine.stateManager.currentState).soundPlayed, "a death sound played");
        assertEquals(1, gameOvers);
        frames(2);
        // Two frames after the game over, the submarine is out of the map.
        assertFalse(PolygonMap.getInstance().gameObjects.contains(submarine));
    }
}
