/*
 * Holds one customer's settings as read from JSON: type, order amount, scale, and the pop and
 * delivery sound names.
 */
package com.taltavik.newgameproject.PizzaGame;

import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.PizzaGame.GameObjects.Customer;

public class CustomerInfo {
    public Customer.CustomerType type;
    public String[] popSounds;
    public String[] deliverySounds;
    public int orderAmount;
    public float scale;
    public CustomerInfo(String name, int orderAmount, Customer.CustomerType type, float scale, String[] popSounds, String[] deliverySounds) {
        this.orderAmount = orderAmount;
        this.type = type;
        this.scale = scale;
        this.popSounds = popSounds;
        this.deliverySounds = deliverySounds;
    }

    public Customer.CustomerType getType() {
        return type;
    }

    public String[] getDeliverySounds() {
        return deliverySounds;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public String[] getPopSounds() {
        return popSounds;
    }

    public float getScale() {
        // A scale of 0 means unset. The first call of getScale or getFallbackScale stores its own
        // default into scale, so whichever runs first decides the value both return from then on.
        if (scale==0) scale = BitmapCacher.defaultScale;
        return scale;
    }
    public float getFallbackScale() {
        if (scale==0) scale = BitmapCacher.fallbackScale;
        return scale;
    }

    /** What the customer pays for an order: its orderAmount. */
    public int getPrice() {
        return getOrderAmount();
    }
}
