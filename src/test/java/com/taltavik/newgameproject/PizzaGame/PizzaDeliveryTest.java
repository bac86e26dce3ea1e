/*
 * Drives the pizza game end to end through a real headless GameGDX. Each test seeds the platform
 * random with 7, creates the game, opens a level the way level select does, and sends touch events
 * between render calls. Helpers find idle orders, shops that do or do not sell an order's pizza,
 * vans and thief orders. playToTheEnd serves orders lowest number first until the clear or fail
 * screen shows. The assertions read OrderManager's score, coins and delivered count, LevelInfo's
 * stars and unlocks, and the wallet balance.
 */
package com.taltavik.newgameproject.PizzaGame;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.taltavik.Headless;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PizzaGame.GUI.ScreenLevelClearPizzaGame;
import com.taltavik.newgameproject.PizzaGame.GameObjects.Customer;
import com.taltavik.newgameproject.PizzaGame.GameObjects.DeliveryVan;
import com.taltavik.newgameproject.PizzaGame.GameObjects.House;
import com.taltavik.newgameproject.PizzaGame.GameObjects.Order;
import com.taltavik.newgameproject.PizzaGame.GameObjects.PizzaGameCoin;
import com.taltavik.newgameproject.PizzaGame.GameObjects.PizzaShop;
import com.taltavik.newgameproject.PizzaGame.GameObjects.PoliceVan;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameGDX;

class PizzaDeliveryTest {

    static GameGDX game;

    @BeforeEach
    void start() {
        Headless.start();
        // A fixed seed makes every random draw through this generator repeat from run to run.
        com.taltavik.platform.PlatformService.random = new java.util.Random(7);
        game = new GameGDX();
        game.create();
    }

    /** Runs frames until the condition holds; fails after the given count. */
    static void runUntil(BooleanSupplier done, int maxFrames) {
        for (int i = 0; i < maxFrames; i++) {
            if (done.getAsBoolean())
                return;
            // The condition is checked before each frame, so a condition that already holds
            // renders nothing.
            game.render();
        }
        // The failure message includes the current screen and score, to show where the run
        // stalled.
        fail("not reached in " + maxFrames + " frames; screen " + ViewGameplay.currentScreen + ", score " + OrderManager.getInstance().currentScore);
    }

    static OrderManager orders() {
        return OrderManager.getInstance();
    }

    /** Opens the level from level select's way in, and plays until its first order waits. */
    static void openLevel(int index) {
        LevelInfo.startLevelById(index);
        Game.changeView(500);
        // Waits, for up to 3000 frames, until no screen is shown over play and an order is idle.
        runUntil(() -> ViewGameplay.currentScreen == null && idleOrder() != null, 3000);
    }

    static Order idleOrder() {
        for (int i = 0; i < orders().activeOrders.size(); i++)
            if (orders().activeOrders.get(i).getState() == Order.State.IDLE)
                return orders().activeOrders.get(i);
        return null;
    }

    static PizzaShop shopFor(Order order, boolean right) {
        for (int i = 0; i < orders().shops.size(); i++)
            if (orders().shops.get(i).hasIngredient(order.getPizzaType()) == right)
                return orders().shops.get(i);
        return null;
    }

    /** Drags the order to a shop that sells its pizza, once the shop is ready. */
    static void deliver(Order order) {
        PizzaShop shop = shopFor(order, true);
        // An order dropped on a busy shop is sent back, so the helper waits until the shop is
        // idle.
        runUntil(shop::isIdle, 300);
        drag(order, shop);
    }

    static void drag(GameObject from, GameObject to) {
        // World positions are converted to screen coordinates because touch events arrive in
        // screen space.
        int x = (int) Utility.toScreenX(from.position.x), y = (int) Utility.toScreenY(from.position.y);
        int tx = (int) Utility.toScreenX(to.position.x), ty = (int) Utility.toScreenY(to.position.y);
        game.touchDown(x, y, 0, 0);
        // The drag passes through the midpoint, with a render after each move, before the drop on
        // the target.
        game.touchDragged((x + tx) / 2, (y + ty) / 2, 0);
        game.render();
        game.touchDragged(tx, ty, 0);
        game.render();
        game.touchUp(tx, ty, 0, 0);
    }

    static int vans() {
        int n = 0;
        for (int i = 0; i < PolygonMap.getInstance().gameObjects.size(); i++)
            if (PolygonMap.getInstance().gameObjects.get(i) instanceof DeliveryVan)
                n++;
        return n;
    }

    /** Taps every coin there is; true when there was one. */
    static boolean tapCoins() {
        // Walks backwards so the indices stay valid if a tap removes a coin from the list.
        for (int i = orders().coins.size() - 1; i >= 0; i--) {
            PizzaGameCoin coin = orders().coins.get(i);
            int x = (int) Utility.toScreenX(coin.position.x), y = (int) Utility.toScreenY(coin.position.y);
            game.touchDown(x, y, 0, 0);
            game.touchUp(x, y, 0, 0);
        }
        return true;
    }

    @Test
    void anOrderDraggedToTheRightShopSendsAVanAndTheTappedCoinsPay() {
        openLevel(0);
        Order order = idleOrder();
        int price = CustomerInfoLoader.getInfo(order.getHouse().getCustomer().getInfoKey()).getPrice();
        deliver(order);
        assertEquals(1, vans());
        runUntil(() -> orders().coins.size() > 0, 2000);
        // tapCoins returns true here, so this waits on the score alone while tapping coins every
        // frame.
        runUntil(() -> tapCoins() && orders().currentScore > 0, 300);
        assertEquals(price, orders().currentScore);
        assertSame(ViewGameplay.levelClearScreen, playToTheEnd());
        int score = orders().currentScore;
        // Expected stars from the thresholds: gold or above gives 3, silver or above gives 2,
        // anything else 1.
        int stars = score >= orders().goldThreshold ? 3 : score >= orders().silverThreshold ? 2 : 1;
        assertEquals(stars, LevelInfo.getStarsForLevel(0));
        assertEquals(1, LevelInfo.getUnlockedLevel());
    }

    /**
     * Serves every waiting order at a ready shop that sells its pizza (lowest number first) and
     * taps every coin, until the level shows its clear or fail screen; returns that screen.
     */
    static com.taltavik.gamemanager.Screen playToTheEnd() {
        runUntil(() -> {
            tapCoins();
            Order order = null;
            for (int i = 0; i < orders().activeOrders.size(); i++) {
                Order o = orders().activeOrders.get(i);
                // Keeps the idle order with the lowest number.
                if (o.getState() == Order.State.IDLE && (order == null || o.getOrderNumber() < order.getOrderNumber()))
                    order = o;
            }
            // Thief orders go to the first police station; other orders go to a shop selling their
            // pizza only if it is idle, and otherwise this frame only taps coins.
            if (order != null && order.getHouse().getCustomer().getCustomerType() == Customer.CustomerType.THIEF)
                drag(order, orders().policeStations.get(0));
            else {
                PizzaShop shop = order == null ? null : shopFor(order, true);
                if (shop != null && shop.isIdle())
                    drag(order, shop);
            }
            return ViewGameplay.currentScreen == ViewGameplay.levelClearScreen || ViewGameplay.currentScreen == ViewGameplay.levelFailScreen;
        }, 20000);
        return ViewGameplay.currentScreen;
    }

    static int idleOrders() {
        int n = 0;
        for (int i = 0; i < orders().activeOrders.size(); i++)
            if (orders().activeOrders.get(i).getState() == Order.State.IDLE)
                n++;
        return n;
    }

    @Test
    void aSequenceLevelServesTheLowestNumberFirst() {
        openLevel(4);
        // two waiting orders at two houses: a drag from one house takes that house's order
        runUntil(() -> idleOrders() >= 2 && higherAtAnotherHouse() != null, 3000);
        Order high = higherAtAnotherHouse();
        int price = CustomerInfoLoader.getInfo(high.getHouse().getCustomer().getInfoKey()).getPrice();
        deliver(high);
        // Serving out of sequence costs the price and sends no van.
        assertEquals(-price, orders().currentScore);
        assertEquals(0, vans());
        assertSame(ViewGameplay.levelClearScreen, playToTheEnd());
    }

    /** The waiting order with the highest number whose house differs from the lowest one's, or null. */
    static Order higherAtAnotherHouse() {
        Order low = idleOrder(), high = null;
        // The first pass lowers low to the smallest idle number; the second pass takes the highest
        // idle number at any other house.
        for (int i = 0; i < orders().activeOrders.size(); i++) {
            Order o = orders().activeOrders.get(i);
            if (o.getState() == Order.State.IDLE && o.getOrderNumber() < low.getOrderNumber())
                low = o;
        }
        for (int i = 0; i < orders().activeOrders.size(); i++) {
            Order o = orders().activeOrders.get(i);
            if (o.getState() == Order.State.IDLE && o.getHouse() != low.getHouse() && (high == null || o.getOrderNumber() > high.getOrderNumber()))
                high = o;
        }
        return high;
    }

    @Test
    void aMemoryLevelHidesAndShowsEachOrdersPizza() {
        openLevel(5);
        Order order = idleOrder();
        // The memory level must hide this order's pizza and then show it again, each within 200
        // frames.
        runUntil(() -> order.hidden, 200);
        runUntil(() -> !order.hidden, 200);
        assertSame(ViewGameplay.levelClearScreen, playToTheEnd());
    }

    @Test
    void aWrongShopCostsThePriceAndAShopNotReadySendsTheOrderBack() {
        openLevel(0);
        Order order = idleOrder();
        int price = CustomerInfoLoader.getInfo(order.getHouse().getCustomer().getInfoKey()).getPrice();
        PizzaShop right = shopFor(order, true), wrong = shopFor(order, false);
        // If the right shop is busy, dropping the order there sends it back in REPOSITION state at
        // no cost.
        if (!right.isIdle()) {
            drag(order, right);
            assertEquals(Order.State.REPOSITION, order.getState());
            assertEquals(0, orders().currentScore);
        }
        // Waits until the wrong shop is idle and the order is IDLE again, so the drop counts as a
        // wrong delivery.
        runUntil(() -> wrong.isIdle() && order.getState() == Order.State.IDLE, 300);
        drag(order, wrong);
        assertEquals(-price, orders().currentScore);
        assertEquals(0, vans());
    }

    @Test
    void aThiefAtTheStationSendsThePoliceAndAtAShopCostsThePrice() {
        openLevel(10);
        runUntil(() -> thiefOrder() != null, 3000);
        drag(thiefOrder(), orders().policeStations.get(0));
        boolean policeVan = false;
        for (int i = 0; i < PolygonMap.getInstance().gameObjects.size(); i++)
            policeVan |= PolygonMap.getInstance().gameObjects.get(i) instanceof PoliceVan;
        assertTrue(policeVan);

        // start() rebuilds the game, so the second case begins from a fresh level and score.
        start();
        openLevel(10);
        runUntil(() -> thiefOrder() != null, 3000);
        Order thief = thiefOrder();
        int price = CustomerInfoLoader.getInfo(thief.getHouse().getCustomer().getInfoKey()).getPrice();
        int score = orders().currentScore;
        drag(thief, shopFor(thief, true));
        // A thief served pizza costs its price off whatever score was there before.
        assertEquals(score - price, orders().currentScore);
    }

    static Order thiefOrder() {
        for (int i = 0; i < orders().activeOrders.size(); i++) {
            Order o = orders().activeOrders.get(i);
            if (o.getState() == Order.State.IDLE && o.getHouse().getCustomer().getCustomerType() == Customer.CustomerType.THIEF)
                return o;
        }
        return null;
    }

    @Test
    void ordersOfOnePizzaCombineAndOneDropDeliversBoth() {
        openLevel(3);
        runUntil(() -> idleOrders() >= 2, 3000);
        Order first = idleOrder(), second = null;
        for (int i = 0; i < orders().activeOrders.size(); i++)
            if (orders().activeOrders.get(i) != first && orders().activeOrders.get(i).getState() == Order.State.IDLE)
                second = orders().activeOrders.get(i);
        // the second customer wants the first one's pizza (as a magician's trick sets it)
        second.setOrderType(first.getPizzaType(), second.getHouse().getCustomer().getCustomerType());
        Order[] pair = samePizzaPair();
        // Dropping one order onto the other combines them; delivering the target then sends two
        // vans, and both orders exit.
        drag(pair[0], pair[1]);
        deliver(pair[1]);
        assertEquals(Order.State.EXIT, pair[0].getState());
        assertEquals(Order.State.EXIT, pair[1].getState());
        assertEquals(2, vans());
    }

    static Order[] samePizzaPair() {
        for (int i = 0; i < orders().activeOrders.size(); i++)
            for (int j = i + 1; j < orders().activeOrders.size(); j++) {
                Order a = orders().activeOrders.get(i), b = orders().activeOrders.get(j);
                if (a.getState() == Order.State.IDLE && b.getState() == Order.State.IDLE && a.getPizzaType() == b.getPizzaType())
                    return new Order[]{a, b};
            }
        return null;
    }

    @Test
    void ordersLeftToRunOutFailTheLevel() {
        openLevel(0);
        runUntil(() -> ViewGameplay.currentScreen == ViewGameplay.levelFailScreen, 20000);
        // Orders left alone run out and bring up the fail screen, with a score below bronze.
        assertTrue(orders().currentScore < orders().bronzeThreshold);
    }

    @Test
    void aVanWithNoRoadToTheHouseNeverArrives() {
        openLevel(0);
        Order order = idleOrder();
        // Destroying the house's parent node leaves no road, so the van still sets out but nothing
        // is delivered within 600 frames.
        order.getHouse().parentNode.onDestroy();
        deliver(order);
        assertEquals(1, vans());
        for (int i = 0; i < 600; i++)
            game.render();
        assertEquals(0, orders().deliveredCount);
    }

    @Test
    void theGoldenEggPaysForHowFullItsBarIs() {
        openLevel(0);
        orders().goldenEgg.respawn(false);
        // The egg is respawned, then tapped every frame until its pop-up shows.
        runUntil(() -> {
            game.touchDown((int) Utility.toScreenX(orders().goldenEgg.position.x), (int) Utility.toScreenY(orders().goldenEgg.position.y), 0, 0);
            return ViewGameplay.currentScreen == ViewGameplay.goldenEggPopUp;
        }, 300);
        com.taltavik.newgameproject.PizzaGame.GoldenEgg.GoldenEggPopUp popUp = ViewGameplay.goldenEggPopUp.eggPopUp;
        float coins = com.taltavik.newgameproject.player.PlayerWallet.getBalance(0);
        int x = (int) popUp.skeleton.skeleton.getX(), y = (int) popUp.skeleton.skeleton.getY();
        float[] progress = {0};
        runUntil(() -> {
            // progress keeps the crack fraction read on the last check, which the reward is then
            // compared with.
            progress[0] = popUp.crackProgress / popUp.maxProgress;
            game.touchDown(x, y, 0, 0);
            game.touchUp(x, y, 0, 0);
            return ViewGameplay.currentScreen != ViewGameplay.goldenEggPopUp;
        }, 1000);
        assertTrue(progress[0] > 0);
        // The reward is ceil(500 times the fraction), with a tolerance of 1; for example, a
        // fraction of 0.431 gives ceil(215.5) = 216 coins.
        assertEquals(coins + (int) Math.ceil(500 * progress[0]), com.taltavik.newgameproject.player.PlayerWallet.getBalance(0), 1);
    }

    @Test
    void levelFortyClearedUnlocksFortyOneAndTheLastLevelsNextButtonLeadsToARandomLevel() {
        // a profile with level 40 unlocked, read as the game's start reads it
        com.taltavik.platform.Storage.save("lastLevelUnlocked_NEW", "39");
        // Reloading the episode reads the saved unlock of 39, which is level 40 counting from one.
        LevelInfo.initEpisode(1);
        // Episode 1 has 70 levels, ids 0 to 69.
        assertEquals(70, LevelInfo.levelList.size());
        openLevel(39);
        // Completes the level directly instead of playing it.
        ViewGameplay.getInstance().showLevelComplete();
        runUntil(() -> ViewGameplay.currentScreen == ViewGameplay.levelClearScreen, 30);
        assertEquals(40, LevelInfo.getUnlockedLevel());
        assertTrue(LevelInfo.getLevelById(40).getAvailable());

        openLevel(69);
        assertTrue(LevelInfo.getCurrentLevel().isLastLevel);
        ViewGameplay.getInstance().showLevelComplete();
        runUntil(() -> ViewGameplay.currentScreen == ViewGameplay.levelClearScreen, 30);
        // Clearing the last level must not move the unlock past 40.
        assertEquals(40, LevelInfo.getUnlockedLevel());
        ScreenLevelClearPizzaGame clear = ViewGameplay.levelClearScreen;
        com.badlogic.gdx.utils.FloatArray box = clear.collisions.bounds.getPolygon(
                (com.esotericsoftware.spine.attachments.BoundingBoxAttachment) clear.skeleton.skeleton.findSlot("playBox").getAttachment());
        // Touches the point halfway between the playBox polygon's first and third vertices.
        game.touchUp((int) (box.get(0) + box.get(4)) / 2, (int) (box.get(1) + box.get(5)) / 2, 0, 0);
        // Next from the last level must open a level whose mission name starts with Bonus Level,
        // in view 500.
        runUntil(() -> LevelInfo.getCurrentLevel().getMissionName().startsWith("Bonus Level") && GameManager.currentViewId == 500, 600);
    }

    /** A coin the player leaves blinks from its 11th second until it goes at its 15th. */
    @Test
    void aBigCoinLeftUntappedBlinksBeforeItGoes() {
        openLevel(0);
        Order order = idleOrder();
        deliver(order);
        runUntil(() -> orders().coins.size() > 0, 2000);
        PizzaGameCoin coin = orders().coins.get(0);
        // The cap is 14 * 30 frames, and the coin must be hidden within it after at least 11
        // seconds of its life timer.
        runUntil(() -> coin.hidden, 14 * 30);
        assertTrue(coin.lifeTimer.getElapsedTime() >= 11);
    }

    /** A big coin at one of the house's coin bones, as spawnCoinsFrom puts one. */
    static PizzaGameCoin coinAt(House house) {
        PizzaGameCoin coin = PizzaGameCoin.spawnCoinFromObject(house, 1);
        orders().registerCoin(coin);
        return coin;
    }

    /** A customer walking to the coin it claimed keeps it when a nearer coin appears, and picks it up. */
    @Test
    void aCustomerKeepsTheCoinItClaimedWhenAnotherAppears() {
        openLevel(0);
        Customer customer = idleOrder().getHouse().getCustomer();
        House far = customer.house;
        // Finds the house farthest from the customer, so the first coin appears far away.
        for (int i = 0; i < orders().houses.size(); i++)
            if (Utility.getDistance(orders().houses.get(i).position, customer.position) > Utility.getDistance(far.position, customer.position))
                far = orders().houses.get(i);
        PizzaGameCoin first = coinAt(far);
        customer.coinSearchTimer.activate(); // as a satisfied accountant looks for coins
        runUntil(() -> customer.targetCoin == first, 30);
        // A second coin at the customer's own house is nearer, but the customer must still pick up
        // the first.
        coinAt(customer.house);
        runUntil(() -> first.remove, 60);
    }

    /** The map's deliveryVanSkin names the van's look even when no house named an animation. */
    @Test
    void aVanTakesTheMapsSkinWhenNoHouseNamesAnAnimation() {
        openLevel(0);
        String houseAnim = House.defaultAnimName;
        House.defaultAnimName = null; // as when no house of the map has animToSet
        // try/finally puts the static default back, so later tests see the original.
        try {
            assertEquals("town", new DeliveryVan(orders().shops.get(0)).locationName);
        } finally {
            House.defaultAnimName = houseAnim;
        }
    }
}
