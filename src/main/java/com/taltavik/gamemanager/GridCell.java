/*
 * One grid cell, holding what the Grid files under it in two separate ways. addToMaps sorts an
 * entity into keyed maps and a set by its flags, and Grid.updateEntity removes it from them by the
 * same keys. addEntity instead appends to lists, which snapshotLists copies into the arrays read
 * by getEntity, getSpecial and the counts. Polygons go into polyMap by id.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.HashSet;

public class GridCell {

    public Entity[] entities, specialEntities;
    public ArrayList<Entity> entityList = new ArrayList<Entity>();
    public ArrayList<Entity> specialList = new ArrayList<Entity>();
    public HashSet<Entity> entitySet=new HashSet<Entity>();

    public DictionaryKeyValue<Integer, CollisionPoly> polyMap = new DictionaryKeyValue<Integer, CollisionPoly>();
    public DictionaryKeyValue<Integer, Entity> entityMap = new DictionaryKeyValue<Integer, Entity>();
    public DictionaryKeyValue<Integer,GameObject> gameObjectMap = new DictionaryKeyValue<Integer, GameObject>();
    public DictionaryKeyValue<Integer,Entity> idEntityMap=new DictionaryKeyValue<Integer, Entity>();
    public int row, column;
    public float left, right, bottom, top;

    public GridCell(int id, int w, int cellwidth, int cellheight, float offsetX, float offsetY) {
        super();
        // Row-major position from the index, e.g. id 5 with w 3 gives row 1 and column 2, so left
        // is offsetX + 2 * cellwidth. bottom lies below top, as y grows downward here.
        this.row = id / w;
        this.column = id % w;

        int cw = cellwidth;
        int ch = cellheight;
        left = offsetX + this.column * cellwidth;
        right = left + cw;
        top = offsetY + this.row * cellheight;
        bottom = top + ch;
    }

    public void snapshotLists() {
        // The arrays stay null until the first snapshot, so the count and get methods need one
        // call first. Clearing the lists afterwards means each added entity appears in exactly one
        // snapshot.
        entities = new Entity[entityList.size()];
        for (int i = 0; i < entities.length; i++) {
            entities[i] = entityList.get(i);
        }
        entityList.clear();

        specialEntities = new Entity[specialList.size()];
        for (int i = 0; i < specialEntities.length; i++) {
            specialEntities[i] = specialList.get(i);
        }
        specialList.clear();
    }

    public Entity getEntity(int id) {
        return entities[id];
    }

    public int getSpecialCount() {
        return specialEntities.length;
    }

    public int getEntityCount() {
        return entities.length;
    }

    public void deallocate() {
        // After deallocate the maps are null, so their getters return null and addToMaps or
        // addPoly cannot be used on this cell.
        if (polyMap != null)
            polyMap.clear();
        polyMap = null;

        if (entityMap != null)
            entityMap.clear();
        if(idEntityMap!=null)
        	idEntityMap.clear();
        if(gameObjectMap!=null)
        	gameObjectMap.clear();
        idEntityMap=null;
        entityMap = null;
        gameObjectMap=null;
    }

    public HashSet<Entity> getEntitySet()
    {
    	return entitySet;
    }

    public DictionaryKeyValue<Integer, Entity> getIdEntityMap(){
    	return idEntityMap;
    }
    public DictionaryKeyValue<Integer, Entity> getEntityMap(){
    	return entityMap;
    }

    public DictionaryKeyValue<Integer,GameObject> getGameObjectMap(){
    	return gameObjectMap;
    }

    public DictionaryKeyValue<Integer, CollisionPoly> getPolyMap() {
        return polyMap;
    }

    public void addToMaps(Entity entity)
    {
    	// Each map is chosen independently, so one entity can land in several. entityMap takes
    	// in-play non-bullets. gameObjectMap takes collidables, holding the entity's
    	// collisionObject under the same gridKey. idEntityMap takes ID 309 by uniqueId, and
    	// entitySet takes entities with O or M0 set.
    	if(!entity.isBullet && entity.isInPlay())
    	entityMap.put(entity.gridKey, entity);
    	if(entity.isCollidable)
    	{
    	gameObjectMap.put(entity.gridKey, entity.collisionObject);
    	}
    	if(entity.ID==309)
    	{
    		idEntityMap.put(entity.uniqueId, entity);
    	}
    	if(entity.O || entity.M0)
    	{
    		entitySet.add(entity);
    	}

    }

    public Entity getSpecial(int id) {
        return specialEntities[id];
    }

    /**
     * Entities with ID == 99913 go into both the general list and the special list.
     */
    public void addEntity(Entity entity) {
        entityList.add(entity);
        if (entity.ID == 99913)
            specialList.add(entity);
    }

    public void addPoly(CollisionPoly poly) {
        // A poly whose id is already present replaces the earlier one.
        polyMap.put(poly.id, poly);
    }

    public void drawDebug(PolygonSpriteBatch g, Point shift) {

        // Draws the cell's four edges, shifted by the camera offset, in one fixed RGBA colour at
        // CameraController.debugLineWidth.
        Bitmap.drawLine(g, left - shift.x, top - shift.y, left - shift.x, bottom - shift.y, (int) CameraController.debugLineWidth, 255, 69, 0, 255);
        Bitmap.drawLine(g, right - shift.x, top - shift.y, right - shift.x, bottom - shift.y, (int) CameraController.debugLineWidth, 255, 69, 0, 255);

        Bitmap.drawLine(g, right - shift.x, top - shift.y, left - shift.x, top - shift.y, (int) CameraController.debugLineWidth, 255, 69, 0, 255);
        Bitmap.drawLine(g, right - shift.x, bottom - shift.y, left - shift.x, bottom - shift.y, (int) CameraController.debugLineWidth, 255, 69, 0, 255);
    }
}
