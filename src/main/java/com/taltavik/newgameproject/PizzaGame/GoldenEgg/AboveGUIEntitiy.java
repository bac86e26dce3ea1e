/*
 * Singleton entity that serves as the parent layer for effects that must draw above the GUI; the
 * golden egg popup spawns its tap and reward VFX under it. It sits at drawOrder 25 and is parked
 * at Float.MAX_VALUE coordinates. It is its own parent, which is why updateChildren carries a
 * re-entry guard.
 */
package com.taltavik.newgameproject.PizzaGame.GoldenEgg;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.DictionaryKeyValue;

public class AboveGUIEntitiy extends Entity
{
    public static Entity instance=null;
    public AboveGUIEntitiy()
    {
        this.ID = 367;
        this.name = "AboveGUI";
        // Also set in the constructor, so building one directly replaces the shared instance.
        instance = this;
        position = new Point(Float.MAX_VALUE,Float.MAX_VALUE);
        drawOrder = 25;

    }
    public static Entity getInstance()
    {
        if(instance == null)
        {
            instance = new AboveGUIEntitiy();
        }
        return instance;
    }
    @Override
    public void onCreated() {

    }

    @Override
    public void update() {

    }

    @Override
    public void loadAttributes(DictionaryKeyValue<String, String> dictionaryKeyValue) {
        // Relies on assignParent having run, which makes parent this entity, so this renames the
        // entity itself.
        this.parent.name = "InvalidParent";
        this.parentName =this.parent.name;
    }

    @Override
    public void assignParent() {
        this.parent = this;
    }

    @Override
    public void onChildAdded(Entity entity) {

    }

    @Override
    public void onChildRemoved(Entity entity) {

    }

    @Override
    public void postInitialize() {

    }

    @Override
    public void deallocate() {

    }
    public boolean updating = false;
    // this entity is its own parent, so guard against re-entering the update
    @Override
    public void updateChildren() {
        if(updating)return;
        updating = true;
        super.updateChildren();
        updating = false;
    }

    @Override
    public void onRemoved() {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point point) {

    }

    @Override
    public void onAnimationComplete(int i) {

    }

    @Override
    public void onAnimationEvent(int i, float v, String s) {

    }

    @Override
    public void lateUpdate() {

    }
}
