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
import com.taltavik.newgameproject.PizzaGame.GameObjects.DeliveryVan;
import com.taltavik.newgameproject.PizzaGame.GameObjects.Order;
import com.taltavik.newgameproject.PizzaGame.GameObjects.PizzaGameCoin;
import com.taltavik.newgameproject.PizzaGame.GameObjects.PizzaShop;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameGDX;

class PizzaDeliveryTest {

    static GameGDX game;

    @BeforeEach
    void start() {
        Headless.start();
        game = new GameGDX();
        game.create();
    }

    /** Runs frames until the condition holds; fails after the given count. */
    static void runUntil(BooleanSupplier done, int maxFrames) {
        for (int i = 0; i < maxFrames; i++) {
            if (done.getAsBoolean())
                return;
            game.render();
        }
        fail("not reached in " + maxFrames + " frames");
    }

    static OrderManager orders() {
        return OrderManager.getInstance();
    }

    /** Opens the level from level select's way in, and plays until its first order waits. */
    static void openLevel(int index) {
        LevelInfo.startLevelById(index);
        Game.changeView(500);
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

    static void drag(GameObject from, GameObject to) {
        int x = (int) Utility.toScreenX(from.position.x), y = (int) Utility.toScreenY(from.position.y);
        int tx = (int) Utility.toScreenX(to.position.x), ty = (int) Utility.toScreenY(to.position.y);
        game.touchDown(x, y, 0, 0);
        game.touchDragged((x + tx) / 2, (y + ty) / 2, 0);
        game.touchDragged(tx, ty, 0);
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
        PizzaShop shop = shopFor(order, true);
        runUntil(shop::isIdle, 300);
        drag(order, shop);
        assertEquals(1, vans());
        runUntil(() -> orders().coins.size() > 0, 2000);
        runUntil(() -> tapCoins() && orders().currentScore > 0, 300);
        assertSame(ViewGameplay.levelClearScreen, playToTheEnd());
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
                if (o.getState() == Order.State.IDLE && (order == null || o.getOrderNumber() < order.getOrderNumber()))
                    order = o;
            }
            PizzaShop shop = order == null ? null : shopFor(order, true);
            if (shop != null && shop.isIdle())
                drag(order, shop);
            return ViewGameplay.currentScreen == ViewGameplay.levelClearScreen || ViewGameplay.currentScreen == ViewGameplay.levelFailScreen;
        }, 20000);
        return ViewGameplay.currentScreen;
    }
}
