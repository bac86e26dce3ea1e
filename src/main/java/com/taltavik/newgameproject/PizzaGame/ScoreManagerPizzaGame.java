/*
 * Static per-level tally of score, bonus, label and pizzas delivered. startLevel zeroes
 * everything. getCoins reports the score as earnings, while addCoins credits the player wallet
 * directly; HUDManagerPizzaGame draws the label.
 */
package com.taltavik.newgameproject.PizzaGame;

import com.taltavik.newgameproject.player.PlayerWallet;

public class ScoreManagerPizzaGame {
    public static int score;
    public static int bonus;
    public static String label;

    public static void resetScores() {
        // Same steps as resetAll; neither touches pizzasDelivered.
        setScore(0);
        onScoreChanged(0);
        setBonus(0);
    }

    public static int getScore() {
        return score;
    }

    public static int getBonus() {
        return bonus;
    }

    public static String getLabel() {
        return label;
    }

    public static void resetAll() {
        setScore(0);
        onScoreChanged(0);
        setBonus(0);
    }

    public static void setScore(int score) {
        ScoreManagerPizzaGame.score = score;
    }

    public static void setBonus(int bonus) {
        ScoreManagerPizzaGame.bonus = bonus;
    }

    public static void setLabel(String label) {
        ScoreManagerPizzaGame.label = label;
    }

    public static void addCoins(int score){
        // Credits the amount to wallet slot 0 at once, independent of the stored score.
        PlayerWallet.addCoins(score, 0);
    }

    public static void onScoreChanged(int change) {
    }

    public static int pizzasDelivered;

    /** Zeroes the level run's score, bonus and deliveries. */
    public static void startLevel() {
        resetAll();
        pizzasDelivered = 0;
    }

    /** The level's earnings: its score, credited to the wallet at level clear. */
    public static int getCoins() {
        return score;
    }

    public static int getPizzasDelivered() {
        return pizzasDelivered;
    }

    public static void setOrdersDelivered(int count) {
        pizzasDelivered = count;
    }
}
