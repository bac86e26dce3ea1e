/*
 * Splits a rectangle of the world into a row-major grid of cells, each 1.2 times the screen size.
 * It files entities and collision polygons into every cell their bounds overlap. getCellIds turns
 * a box into cell ids by locating three corners with getCellIndex. The adders store those ids on
 * the object, so updateEntity can take it out of the same cells before filing it again. The rect
 * field is shared: getCameraCellIds and getCellIds(x, y) both refill it from CameraController
 * before reading it. Call deallocate while cells is still set, since dispose drops the array.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.PlatformService;

public class Grid {
    /**
     * Cells are 1.2 times GameManager.screenWidth wide and 1.2 times GameManager.screenHeight tall, so the grid size in
     * cells depends on those values when the grid is built.
     */
    public int cellWidth = (int) (GameManager.screenWidth * 1.2f);

    public int cellHeight = (int) (GameManager.screenHeight * 1.2f);

    public int rowCount = 1;
    public int columnCount = 1;
    public float originX;
    public float originY;
    public float width;
    public float height;
    public GridCell[] cells;
    public boolean disposing = false;
    public Rect rect=new Rect();

    public Grid(float x, float y, float w, float h) {
        originX = x;
        originY = y;
        this.height = h;
        this.width = w;

        // Both counts round up so the last row and column cover any remainder, e.g. width 2000
        // with cellWidth 960 gives 3 columns.
        rowCount = (int) Math.ceil(height / cellHeight);
        columnCount = (int) Math.ceil(width / cellWidth);

        cells = new GridCell[rowCount * columnCount];
        for (int i = 0; i < cells.length; i++) {

            // Each cell works out its own row, column and edges from its index and the column
            // count.
            cells[i] = new GridCell(i, columnCount, cellWidth, cellHeight, x, y);
        }

    }

    public void dispose() {
        if (disposing) {
            return;
        }
        disposing = true;
        // The cell array is dropped without clearing each cell's maps; deallocate does that and
        // needs cells to still be set.
        cells = null;
        if(rect!=null){
            rect.dispose();
        }
        rect=null;
        disposing = false;
    }

    public int getCellIndex(float x, float y) {

        // Row-major index with no bounds check: e.g. origin 0, cellWidth 960, cellHeight 540,
        // columnCount 3 and point (2000, 600) give 2 + 1 * 3 = 5. Callers filter the result with
        // range checks or isValidCell.
        return (int) ((x - originX) / cellWidth) + (int) ((y - originY) / cellHeight) * columnCount;

    }

    public void deallocate() {
        for (int i = 0; i < cells.length; i++) {
            cells[i].deallocate();
        }
    }


    /**
     * Gets the list of grid cells that are included in the camera's view.
     * @return An array of camera cell ids.
     */
    public int[] getCameraCellIds() {
        // Fills the shared rect with the camera's current view before its edges are read.
        CameraController.fillCameraRect(rect);
        return getCellIds(rect.getLeft(), rect.getRight(), rect.getTop(), rect.getBottom());
    }

    /** Files an entity that has moved again: out of the cells it was in, into those it now covers. */
    public void updateEntity(Entity entity) {
        if (entity.gridCells != null) {
            for (int i = 0; i < entity.gridCells.length; i++) {
                int id = entity.gridCells[i];
                if (id < 0 || id >= cells.length)
                    continue;
                // Removal uses the same keys addToMaps used (gridKey, uniqueId), so an entity
                // whose gridKey or uniqueId changed since filing is not found under the new key.
                cells[id].entityMap.remove(entity.gridKey);
                cells[id].gameObjectMap.remove(entity.gridKey);
                cells[id].idEntityMap.remove(entity.uniqueId);
                cells[id].entitySet.set.remove(entity);
            }
        }
        addEntity(entity);
    }

    public void addEntity(Entity entity) {

        // Starts empty so that, if the id lookup fails, the entity is stored with no cells and
        // filed nowhere.
        int[] p = new int[0];
        try {
            p = getCellIds(entity.left, entity.right, entity.top, entity.bottom);
        } catch (OutOfMemoryError err) {

            Debug.print("getCellIDForPolygon ERROR: " + entity);
            GameError.showError("BoundingBox possibly missing: " + entity + ", " + entity.animation.spineSkeleton.skeletonData + ", anim: " + PlatformService.getAnimationName(entity.animation.currentAnimation));
            err.printStackTrace();
        }
        // The ids are stored even when isInPlay() is false and the entity goes into no cell maps.
        entity.gridCells = p;

        if (!entity.isInPlay()) {
            return;
        }


        for (int i = 0; i < p.length; i++) {

            if (p[i] >= 0 && p[i] < cells.length)
                cells[p[i]].addToMaps(entity);
        }

    }

    public int[] getCellIds(float startX, float endX, float startY, float endY) {
        int cellIDStart = this.getCellIndex(startX, startY);
        int cellIDEndY = this.getCellIndex(startX, endY);
        int cellIDEndX = this.getCellIndex(endX, startY);

        if ((cellIDStart == cellIDEndY) && (cellIDEndY == cellIDEndX)) {
            return new int[]{cellIDStart};
        } else {
            // Column and row spans come from id differences: e.g. columnCount 3, start 4, endX 5
            // and endY 7 give num_x 2 and num_y 2, and the loops fill [4, 7, 5, 8] column by
            // column, which uses the whole array.
            int num_x = Math.abs(cellIDStart - cellIDEndX) + 1;
            int num_y = (Math.abs(cellIDStart - cellIDEndY) / columnCount) + 1;

            int[] cells = new int[num_x * num_y]; //reserve room for max
            int used = 0;
            for (int x = 0; x < num_x; x++) {
                cells[used] = cellIDStart;
                used++;
                int y_idx = cellIDStart;
                for (int y = 1; y < num_y; ++y) {
                    y_idx += columnCount; // move to next DOWN row
                    cells[used] = y_idx;
                    used++;
                }
                cellIDStart++;
            }
            return cells;
        }
    }

    public boolean isValidCell(int id) {
        if (id >= 0 && id < this.cells.length) {
            return true;
        } else {
            return false;
        }
    }

    public int[] getCellIds(float x, float y) {
        CameraController.fillCameraRect(rect);
        rect.setPosition(x, y);
        return getCellIds(rect.getLeft(), rect.getRight(), rect.getTop(), rect.getBottom());
    }

    /**
     * Moves the entity's own bounds to 1 unit inside the grid, so the caller's values change. Ids
     * that still fall past the cell array throw and are caught per id, and the entity then gets
     * setRemove(true).
     */
    public void addEntityClamped(Entity entity) {
        if (entity.left < originX)
            entity.left = originX + 1;
        if (entity.right > originX + width)
            entity.right = originX + width - 1;

        if (entity.top < originY)
            entity.top = originY + 1;
        if (entity.bottom > originY + height)
            entity.bottom = originY + height - 1;

        // The list path (GridCell.addEntity) is used here rather than addToMaps, so the entity
        // shows up in the cell's arrays only after snapshotLists.
        int[] p = getCellIds(entity.left, entity.right, entity.top, entity.bottom);
        for (int i = 0; i < p.length; i++) {
            try {
                if (p[i] >= 0)
                    cells[p[i]].addEntity(entity);

            } catch (Exception e) {
                Debug.print("Not inside grid Name " + entity.name);
                entity.setRemove(true);
            }
        }
        entity.gridCells = p;
    }

    public void addPoly(CollisionPoly poly) {
        // Same clamping as addEntityClamped, e.g. originX 0, width 3000 and right 3500 give right
        // 2999. There is no catch here, so an id past the array throws to the caller.
        if (poly.left < originX)
            poly.left = originX + 1;
        if (poly.right > originX + width)
            poly.right = originX + width - 1;

        if (poly.top < originY)
            poly.top = originY + 1;
        if (poly.bottom > originY + height)
            poly.bottom = originY + height - 1;

        int[] p = getCellIds(poly.left, poly.right, poly.top, poly.bottom);
        poly.gridCells = p;
        for (int i = 0; i < p.length; i++) {
            if (p[i] >= 0)
                cells[p[i]].addPoly(poly);

        }
    }

    public GridCell getCell(int id) {
        // No bounds check; use isValidCell first when the id comes from getCellIndex.
        return cells[id];
    }

    public void debugDraw(PolygonSpriteBatch g, Point shift) {
        for (int i = 0; i < cells.length; i++) {
            cells[i].drawDebug(g, shift);
        }
    }

}
