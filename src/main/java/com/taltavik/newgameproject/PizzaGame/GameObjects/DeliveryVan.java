/*
 * DeliveryVan is a Vehicle of type 6 bound to a pizza shop; its init loads the van skeleton and
 * builds four direction animation ids from a location prefix.
 */
package com.taltavik.newgameproject.PizzaGame.GameObjects;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.PlatformService;

public class DeliveryVan extends Vehicle {
    public DeliveryVan(PizzaShop pizzaShop) {
        super(6, pizzaShop);
    }

    @Override
    public void init() {
        animation = new SkeletonAnimation(this, BitmapCacher.deliveryVanSkeleton);

        // Without the property, House.defaultAnimName must already be set. For example,
        // "town_house1" yields the "town_car_top" animation.
        locationName = PolygonMap.getInstance().mapProperties.containsKey("deliveryVanSkin") ? PolygonMap.getInstance().mapProperties.get("deliveryVanSkin") : House.defaultAnimName.split("_")[0];
        // Ids are the prefix plus "_car_top", "_car_bottom", "_car_left" and "_car_right", so the
        // van skeleton needs all four for that prefix.
        upAnimation = PlatformService.stringToId(locationName + "_car_top");
        downAnimation = PlatformService.stringToId(locationName + "_car_bottom");
        leftAnimation = PlatformService.stringToId(locationName + "_car_left");
        rightAnimation = PlatformService.stringToId(locationName + "_car_right");
    }
}
