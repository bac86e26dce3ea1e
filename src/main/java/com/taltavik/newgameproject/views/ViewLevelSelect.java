/*
 * Cells are placed from the screen width, the level's position in LevelInfo.levelList and a
 * vertical scroll offset. The same getCellX/getCellY math drives both paint and the hit test in
 * getLevelAt, so what is drawn and what is tapped always agree. A press remembers the cell under
 * the pointer. A drag past CELL_GAP cancels that press and scrolls. A release on the same cell
 * calls openLevel, and any other release goes to the base list. Every scroll change passes through
 * scrollTo, which clamps it to the grid's height.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.Bitmap;

/**
 * Level select (505): a grid of the levels LevelInfo loaded, each with its stars or its lock.
 * Tapping a playable level makes it the current one and starts it (500); a locked level does
 * not open. The mouse wheel or a drag scrolls the grid.
 */
public class ViewLevelSelect extends ViewButtonList {

    public static final int GAMEPLAY_VIEW_ID = 500;
    public static final int MAX_STARS = 3;

    protected static final int CELL_WIDTH = 170;
    protected static final int CELL_HEIGHT = 56;
    protected static final int CELL_GAP = 8;
    protected static final int GRID_TOP = 90;

    private int scrollY;
    private int dragStartY;
    private int dragStartScroll;
    private int pressedLevel = -1;

    public ViewLevelSelect() {
        super("Select Level", 505);
        buttonWidth = CELL_WIDTH;
        addBackButton();
    }

    /**
     * A null list counts as no levels, so paint and the hit test do nothing before levels load.
     */
    public int getLevelCount() {
        return LevelInfo.levelList == null ? 0 : LevelInfo.levelList.size();
    }

    public int getColumns() {
        // Fits as many 178-pixel columns (cell plus gap) as the width less two gaps allows, and at
        // least one: a width of 800 gives (800 - 16) / 178 = 4.
        return Math.max(1, (GameManager.screenWidth - 2 * CELL_GAP) / (CELL_WIDTH + CELL_GAP));
    }

    public int getCellX(int position) {
        int columns = getColumns();
        // The grid is centred: with 4 columns it is 4 * 178 - 8 = 704 wide, so on an 800-wide
        // screen it starts at 48, and position 5 (column 1) starts at 48 + 178 = 226.
        int gridWidth = columns * (CELL_WIDTH + CELL_GAP) - CELL_GAP;
        return (GameManager.screenWidth - gridWidth) / 2 + (position % columns) * (CELL_WIDTH + CELL_GAP);
    }

    public int getCellY(int position) {
        // Rows are 64 pixels apart, counted down from GRID_TOP and moved up by scrollY: position 5
        // in 4 columns is row 1, at 154 - scrollY.
        return GRID_TOP + (position / getColumns()) * (CELL_HEIGHT + CELL_GAP) - scrollY;
    }

    /** The back button sits at the top left, above the grid. */
    @Override
    public int getButtonX(int index) {
        return CELL_GAP;
    }

    @Override
    public int getButtonY(int index) {
        return CELL_GAP;
    }

    /** The position in the list of the level cell under (x, y), or -1. */
    public int getLevelAt(int x, int y) {
        // Points above the strip where the back button sits (y below 82) never hit a cell, even
        // when a scrolled cell reaches up there.
        if (y < GRID_TOP - CELL_GAP)
            return -1;
        for (int i = 0; i < getLevelCount(); i++) {
            int left = getCellX(i);
            int top = getCellY(i);
            if (x >= left && x < left + CELL_WIDTH && y >= top && y < top + CELL_HEIGHT)
                return i;
        }
        return -1;
    }

    public boolean isPlayable(Level level) {
        return level.getAvailable();
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        super.paint(batch);
        // Without the font, only the base list is drawn; getLabel also measures with this font.
        if (Game.gameFont == null)
            return;
        for (int i = 0; i < getLevelCount(); i++) {
            int left = getCellX(i);
            int top = getCellY(i);
            // Cells wholly above the header strip or below the screen are skipped, which keeps
            // scrolled-away cells from covering the back button.
            if (top + CELL_HEIGHT < GRID_TOP - CELL_GAP || top > GameManager.screenHeight)
                continue;
            Level level = LevelInfo.levelList.get(i);
            boolean playable = isPlayable(level);
            // Grey level 40 for locked, 130 for the pressed cell, and 80 otherwise; the green
            // channel gets 20 more for a green tint.
            int shade = !playable ? 40 : i == pressedLevel ? 130 : 80;
            // A line CELL_HEIGHT wide along the cell's middle row fills the whole cell rectangle.
            Bitmap.drawLine(batch, left, top + CELL_HEIGHT / 2f, left + CELL_WIDTH, top + CELL_HEIGHT / 2f, CELL_HEIGHT, shade, shade + 20, shade, 255);
            Game.gameFont.drawString(getLabel(level), batch, left + 8, top + 6);
            Game.gameFont.drawString(playable ? getStarsText(level) : "Locked", batch, left + 8, top + CELL_HEIGHT / 2f + 4);
        }
    }

    /** "3 Title", cut to fit the cell. */
    public String getLabel(Level level) {
        String title = level.getTitle();
        // The number shown is the index plus one, so index 2 shows "3"; a null or empty title
        // leaves only the number.
        String label = (level.getIndex() + 1) + (title != null && !title.isEmpty() ? " " + title : "");
        // Drops one character at a time until the text fits in the cell less 16 pixels of padding,
        // but always keeps at least one character.
        while (label.length() > 1 && Game.gameFont.getStringWidth(label) > CELL_WIDTH - 16)
            label = label.substring(0, label.length() - 1);
        return label;
    }

    /** The best stars as "**-" (two of three). */
    public String getStarsText(Level level) {
        // Counts above MAX_STARS are capped at three stars, and zero or negative counts give
        // "---".
        int stars = Math.min(MAX_STARS, LevelInfo.getStarsForLevel(level.getIndex()));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < MAX_STARS; i++)
            text.append(i < stars ? '*' : '-');
        return text.toString();
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        super.pointerPressed(pointerId, x, y);
        // The remembered cell is also what paint highlights until the release or a drag.
        pressedLevel = getLevelAt(x, y);
        dragStartY = y;
        dragStartScroll = scrollY;
    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {
        // Moves within CELL_GAP pixels count as a tap, not a drag. Past that, the content follows
        // the finger: dragging 100 pixels up adds 100 to the scroll that was in effect at the
        // press.
        if (Math.abs(y - dragStartY) > CELL_GAP) {
            pressedLevel = -1;
            scrollTo(dragStartScroll - (y - dragStartY));
        }
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        int position = getLevelAt(x, y);
        // Opening needs the press and the release on the same cell, and no drag in between,
        // because a drag resets pressedLevel to -1.
        boolean sameLevel = position >= 0 && position == pressedLevel;
        pressedLevel = -1;
        if (sameLevel)
            openLevel(LevelInfo.levelList.get(position));
        else
            super.pointerReleased(pointerId, x, y);
    }

    @Override
    public void scrolled(int amountX, int amountY) {
        // One wheel step scrolls one row of 64 pixels.
        scrollTo(scrollY + amountY * (CELL_HEIGHT + CELL_GAP));
    }

    public void scrollTo(int y) {
        // Rows are rounded up. For example, 30 levels in 4 columns make 8 rows, whose bottom is at
        // 90 + 8 * 64 = 602; on a 480-high screen the scroll is then held to 0..122, and to 0
        // whenever the grid fits.
        int rows = (getLevelCount() + getColumns() - 1) / getColumns();
        int maxScroll = Math.max(0, GRID_TOP + rows * (CELL_HEIGHT + CELL_GAP) - GameManager.screenHeight);
        scrollY = Math.max(0, Math.min(maxScroll, y));
    }

    /** A playable level becomes the current one and starts; a locked one does nothing. */
    public void openLevel(Level level) {
        if (!isPlayable(level))
            return;
        // a level of the list plays in the story mode, whatever mode (survival, boss rush) came before
        LevelInfo.selectDefaultMode();
        LevelInfo.setCurrentLevel(level);
        Game.changeView(GAMEPLAY_VIEW_ID);
    }
}
