/*
 * Checks the spatial grid: which cell ids an entity's bounds map to, how clamping pulls an
 * out-of-range entity inside before it is listed, and which cell ids count as valid. The first two
 * tests set GameManager's static screen size before building a grid, so their cell layout does not
 * depend on what an earlier test left there.
 */
package com.taltavik.gamemanager;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GridTest {

    /**
     * Builds an entity from bare bounds; an InvalidEntity serves because these tests read only its
     * edges and grid bookkeeping.
     */
    private static Entity entityAt(float left, float right, float top, float bottom) {
        Entity e = new InvalidEntity();
        e.left = left;
        e.right = right;
        e.top = top;
        e.bottom = bottom;
        return e;
    }

    @Test
    void entityIsFoundInEveryCellItsBoundsCoverAndRemovedOnesJoinNone() {
        GameManager.screenWidth = 100;
        GameManager.screenHeight = 100;
        Grid grid = new Grid(0, 0, 480, 480); // 120-unit cells, 4 x 4
        Entity e = entityAt(100, 250, 10, 130);
        grid.addEntity(e);

        // Bounds 100..250 by 10..130 span columns 0 to 2 and rows 0 to 1 of 120-unit cells. Ids
        // run row * 4 + column and are listed column by column, so the order is 0,4 then 1,5 then
        // 2,6.
        assertArrayEquals(new int[]{0, 4, 1, 5, 2, 6}, e.gridCells);
        for (int id : e.gridCells)
            assertSame(e, grid.getCell(id).getEntityMap().get(e.gridKey));
        // Cell 3 is column 3 of row 0, which starts past the right edge at 250.
        assertNull(grid.getCell(3).getEntityMap().get(e.gridKey));

        Entity removed = entityAt(10, 20, 10, 20);
        removed.setRemove(true);
        grid.addEntity(removed);
        // An entity marked for removal still gets its cell ids worked out, but it is entered in no
        // cell's map.
        assertArrayEquals(new int[]{0}, removed.gridCells);
        assertNull(grid.getCell(0).getEntityMap().get(removed.gridKey));
    }

    @Test
    void clampedEntityIsPulledInsideAndListedAfterSnapshot() {
        GameManager.screenWidth = 100;
        GameManager.screenHeight = 100;
        Grid grid = new Grid(0, 0, 240, 240);
        Entity e = entityAt(-50, 300, -10, 20);
        grid.addEntityClamped(e);

        // Left -50 and right 300 are pulled to 1 and 239, one unit inside the 0..240 grid.
        assertEquals(1, e.left);
        assertEquals(239, e.right);
        GridCell cell = grid.getCell(1);
        // The cell's count and index read its snapshot, so the entity shows up only after
        // snapshotLists.
        cell.snapshotLists();
        assertEquals(1, cell.getEntityCount());
        assertSame(e, cell.getEntity(0));
    }

    @Test
    void everyCellOfTheArrayIsValidFromTheFirst() {
        Grid grid = new Grid(0, 0, 480, 480); // 4 x 4
        // 4 x 4 cells give ids 0 to 15, so -1 and 16 fall outside.
        assertTrue(grid.isValidCell(0));
        assertTrue(grid.isValidCell(15));
        assertFalse(grid.isValidCell(16));
        assertFalse(grid.isValidCell(-1));
    }
}
