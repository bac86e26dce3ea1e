/*
 * Provides the police vehicle for a station. `init` loads the vehicle skeleton and resolves four
 * direction animation ids named "<skin>_policeCar_<top|bottom|left|right>".
 */
package com.taltavik.newgameproject.PizzaGame.GameObjects;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.PlatformService;

public class PoliceVan extends Vehicle {
    public PoliceVan(GameObject parent) {
        super(99,parent);
        this.parentObject = parent;
    }

    @Override
    public void  init() {
        animation = new SkeletonAnimation(this, BitmapCacher.vehicleSkeletonData);

        // The skin is the map's "policeVanSkin" property if present; otherwise it is the text
        // before the first underscore of `House.defaultAnimName`. A default such as "town_house1"
        // gives "town_policeCar_left".
        locationName =PolygonMap.getInstance().mapProperties.containsKey("policeVanSkin") ? PolygonMap.getInstance().mapProperties.get("policeVanSkin") : House.defaultAnimName.split("_")[0];
        String endString = "policeCar_";
        upAnimation = PlatformService.convertStringToInt(locationName+"_"+endString+"top");
        downAnimation = PlatformService.convertStringToInt(locationName+"_"+endString+"bottom");
        leftAnimation = PlatformService.convertStringToInt(locationName+"_"+endString+"left");
        rightAnimation = PlatformService.convertStringToInt(locationName+"_"+endString+"right");

    }
}
