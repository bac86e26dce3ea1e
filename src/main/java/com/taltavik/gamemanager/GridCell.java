package com.taltavik.gamemanager;

import c.b.a.s.s.e_2;

import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.HashSet;

/**
 * One grid bucket. Entities are collected in lists and become readable through the arrays only
 * after snapshotLists; the maps are keyed by id.
 */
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

    /**
     * w is the column count, because cells are numbered row-major. Example: id 7 with w 3 gives
     * row 2, column 1, so left = offsetX + cellwidth and top = offsetY + 2 * cellheight.
     */
    public GridCell(int id, int w, int cellwidth, int cellheight, float offsetX, float offsetY) {
        super();
        this.row = id / w;
        this.column = id % w;

        int cw = cellwidth;
        int ch = cellheight;
        left = offsetX + this.column * cellwidth;
        right = left + cw;
        top = offsetY + this.row * cellheight;
        bottom = top + ch;
        int x_half = cw / 2;
        int y_half = ch / 2;

    }

    /**
     * Copies the lists into arrays, then empties the lists, so entities added later show up only
     * after the next call. Before the first call the arrays are null, and the count and get
     * methods fail.
     */
    public void snapshotLists() {
        entities = new Entity[entityList.d()];
        for (int i = 0; i < entities.length; i++) {
            entities[i] = entityList.a(i);
        }
        entityList.c();

        specialEntities = new Entity[specialList.d()];
        for (int i = 0; i < specialEntities.length; i++) {
            specialEntities[i] = specialList.a(i);
        }
        specialList.c();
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

    /**
     * The maps are nulled, so addToMaps and addPoly cannot be used afterwards. The lists and
     * entitySet are left as they are.
     */
    public void deallocate() {
        if (polyMap != null)
            polyMap.b();
        polyMap = null;

        if (entityMap != null)
            entityMap.b();
        if(idEntityMap!=null)
        	idEntityMap.b();
        if(gameObjectMap!=null)
        	gameObjectMap.b();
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

    /**
     * One entity can land in several maps at once; each condition is checked on its own.
     */
    public void addToMaps(Entity entity)
    {
    	if(!entity.P && entity.w0())
    	entityMap.b(entity.d, entity);
    	if(entity.k0)
    	{
    	gameObjectMap.b(entity.d, entity.n);
    	}
    	if(entity.l==309)
    	{
    		idEntityMap.b(entity.a, entity);
    	}
    	if(entity.O || entity.M0)
    	{
    		entitySet.a(entity);
    	}

    }

    public Entity getSpecial(int id) {
        return specialEntities[id];
    }

    /**
     * Entities with l == 99913 go into both the general list and the special list.
     */
    public void addEntity(Entity entity) {
        entityList.a(entity);
        if (entity.l == 99913)
            specialList.a(entity);
    }

    public void addPoly(CollisionPoly poly) {
        polyMap.b(poly.a, poly);
    }

    public void drawDebug(e_2 g, Point shift) {

        // Outlines the cell with four lines, offset by shift.
        Bitmap.b(g, left - shift.a, top - shift.b, left - shift.a, bottom - shift.b, (int) CameraController.c, 255, 69, 0, 255);
        Bitmap.b(g, right - shift.a, top - shift.b, right - shift.a, bottom - shift.b, (int) CameraController.c, 255, 69, 0, 255);

        Bitmap.b(g, right - shift.a, top - shift.b, left - shift.a, top - shift.b, (int) CameraController.c, 255, 69, 0, 255);
        Bitmap.b(g, right - shift.a, bottom - shift.b, left - shift.a, bottom - shift.b, (int) CameraController.c, 255, 69, 0, 255);
    }
}
