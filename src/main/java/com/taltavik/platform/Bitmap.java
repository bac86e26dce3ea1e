/*
 * Wraps a libGDX TextureRegion, taken from the active TextureAtlas when the current packing group
 * is packed and the atlas has a region for the path, or else from a Texture loaded from the file
 * itself. Every bitmap is flipped vertically for the y-down camera and registered in a static
 * list, so disposeAll can free all of them together with the atlas. The static helpers set the
 * batch colour from 0-255 values, draw, and then restore the previous colour; shapes stretch a
 * single 1x1 white texture. setPacking and loadPackage must run before constructing bitmaps meant
 * to come from the atlas.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * An image loaded from a file, and the static drawing helpers the game draws shapes with.
 * Colours are given as 0 to 255.
 */
public class Bitmap {

    /**
     * A 1x1 white texture made on first use by getWhitePixel and shared by fillRect and every line
     * and shape helper.
     */
    private static TextureRegion whitePixel;

    /**
     * Set for a file load, and for the TextureRegion constructor where it is not owned; null for
     * atlas regions and after dispose.
     */
    public Texture texture;
    public TextureRegion region;

    public Bitmap(String path) {
        // Backslashes become forward slashes so the path works both with Gdx.files and as an atlas
        // region name.
        path = path.replace('\\', '/');
        // Records the group in effect at load time; later setPacking calls do not change it.
        packing = currentPacking;
        com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion packed = null;
        if (activeAtlas != null && packing != Packing.NONE)
            packed = activeAtlas.findRegion(path.endsWith(".png") ? path.substring(0, path.length() - 4) : path);
        if (packed != null) {
            region = new TextureRegion(packed);
        } else {
            // Reached when there is no atlas, the group is NONE, or the atlas lacks the region;
            // only this branch owns its texture.
            texture = new Texture(Gdx.files.internal(path));
            region = new TextureRegion(texture);
            ownsTexture = true;
        }
        // the game draws with y growing downwards
        region.flip(false, true);
        loaded.add(this);
    }

    /** A bitmap showing a region of a texture that is already loaded (a frame of a sheet, ...). */
    public Bitmap(TextureRegion sourceRegion) {
        packing = currentPacking;
        // A copy of the source region, so flipping it leaves the source alone; texture is recorded
        // but ownsTexture stays false, so dispose never frees the shared sheet.
        region = new TextureRegion(sourceRegion);
        texture = region.getTexture();
        region.flip(false, true);
        loaded.add(this);
    }

    /**
     * How the bitmaps loaded next are grouped: the HUD's, the game's (DEFAULT), or each in a
     * texture of its own (NONE). A bitmap of a packed group is taken from activeAtlas when the
     * atlas holds it (a region named as its path without ".png").
     */
    public enum Packing {
        NONE, HUD, DEFAULT
    }

    private static Packing currentPacking = Packing.NONE;
    /** the atlas packed groups are read from; null: every bitmap loads its own file */
    public static com.badlogic.gdx.graphics.g2d.TextureAtlas activeAtlas;
    /** every bitmap loaded and not yet freed, for disposeAll */
    private static final java.util.ArrayList<Bitmap> loaded = new java.util.ArrayList<Bitmap>();

    /** the group the bitmap was loaded in */
    public Packing packing;
    /** false for a region of a texture that something else loaded */
    private boolean ownsTexture;

    /** Sets the group the bitmaps loaded from now on belong to. */
    public static void setPacking(Packing packing) {
        // A null group is treated as NONE.
        currentPacking = packing == null ? Packing.NONE : packing;
    }

    /** Bitmaps load in the game's group (DEFAULT) again. */
    public static void resetPacking() {
        setPacking(Packing.DEFAULT);
    }

    public static Packing getPacking() {
        return currentPacking;
    }

    /** Frees every bitmap loaded so far and the atlas. */
    public static void disposeAll() {
        // Walks backwards because each dispose removes its bitmap from loaded; a forward walk
        // would skip every other item.
        for (int i = loaded.size() - 1; i >= 0; i--)
            loaded.get(i).dispose();
        loaded.clear();
        if (activeAtlas != null)
            activeAtlas.dispose();
        // Cleared so that bitmaps made afterwards load their own files until loadPackage runs
        // again.
        activeAtlas = null;
    }

    /** Forgets the loaded bitmaps without freeing them (their owners still hold them). */
    public static void clearCache() {
        // A later disposeAll no longer reaches these bitmaps, so their holders must dispose them.
        loaded.clear();
    }

    /** Draws the bitmap with its top-left corner at (x, y). */
    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y) {
        // Natural size, tinted by whatever colour the batch already has.
        batch.draw(bitmap.region, x, y);
    }

    /** Draws the bitmap at (x, y), scaled about its top-left corner. */
    public static void draw(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float scale) {
        batch.draw(bitmap.region, x, y, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scale, scale, 0);
    }

    /**
     * Draws the bitmap at (x, y), scaled and turned (degrees, clockwise on screen) about the point
     * (originX, originY) measured from its top-left corner.
     */
    public static void drawBitmapTransformed(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float originX, float originY, float rotation, float scaleX, float scaleY) {
        batch.draw(bitmap.region, x, y, originX, originY, bitmap.getWidth(), bitmap.getHeight(), scaleX, scaleY, rotation);
    }

    /**
     * Draws a sprite frame at (x, y), scaled and turned about (originX, originY) from its top-left
     * corner, tinted with r, g, b, a (0 to 255).
     */
    public static void drawFrame(PolygonSpriteBatch batch, SpriteFrame frame, float x, float y, float originX, float originY, float scaleX, float scaleY, float rotation, int r, int g, int b, int a) {
        // Copied because getColor returns the batch's own Color object, whose values setColor
        // overwrites.
        Color old = batch.getColor().cpy();
        batch.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        drawBitmapTransformed(batch, frame.bitmap, x, y, originX, originY, rotation, scaleX, scaleY);
        batch.setColor(old);
    }

    public static void drawImage(PolygonSpriteBatch batch, SpriteFrame frame, float x, float y, float originX, float originY, float scaleX, float scaleY, float rotation, int r, int g, int b, int a) {
        drawFrame(batch, frame, x, y, originX, originY, scaleX, scaleY, rotation, r, g, b, a);
    }

    /**
     * Draws the bitmap with its top-left corner at (x, y), scaled and turned by angle plus
     * angleOffset degrees about its centre, tinted with r, g, b, a (0 to 255).
     */
    public static void drawRotated(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float angle, float angleOffset, float scaleX, float scaleY, int r, int g, int b, int a) {
        Color old = batch.getColor().cpy();
        batch.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        // The origin is the unscaled image's centre, while (x, y) remains its top-left corner, so
        // the image turns and scales in place.
        drawBitmapTransformed(batch, bitmap, x, y, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, angle + angleOffset, scaleX, scaleY);
        batch.setColor(old);
    }

    /**
     * How the texture fills a region beyond its edges, along u and along v: 0 clamps to the edge,
     * 1 repeats, 2 repeats mirrored.
     */
    public void setWrap(int u, int v) {
        // Indexes 0 to 2 only; any other value throws. The wrap is set on the whole texture, so
        // every region sharing an atlas page gets it too.
        com.badlogic.gdx.graphics.Texture.TextureWrap[] wraps = {com.badlogic.gdx.graphics.Texture.TextureWrap.ClampToEdge,
                com.badlogic.gdx.graphics.Texture.TextureWrap.Repeat, com.badlogic.gdx.graphics.Texture.TextureWrap.MirroredRepeat};
        region.getTexture().setWrap(wraps[u], wraps[v]);
    }

    /**
     * Draws the part of the bitmap that starts srcX, srcY pixels into it (a negative srcY: from
     * its top) and is srcWidth by srcHeight, at (x, y) less the camera offset, scaled and turned
     * about (originX, originY). With a repeating wrap, srcX may run past the edge to scroll it.
     */
    public static void drawRegion(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight,
                                  int originX, int originY, float rotation, float scaleX, float scaleY, com.taltavik.gamemanager.Point cameraOffset) {
        TextureRegion part = new TextureRegion(bitmap.region.getTexture(), bitmap.region.getRegionX() + srcX,
                Math.min(bitmap.region.getRegionY(), bitmap.region.getRegionY() + bitmap.region.getRegionHeight()) + Math.max(srcY, 0), srcWidth, srcHeight);
        // The new region is unflipped, so it is flipped like every bitmap region in order to draw
        // upright. A negative srcY is clamped to a zero offset.
        part.flip(false, true);
        // Subtracting the camera offset turns map coordinates into screen coordinates.
        batch.draw(part, x - cameraOffset.x, y - cameraOffset.y, originX, originY, srcWidth, srcHeight, scaleX, scaleY, rotation);
    }

    public int getWidth() {
        return region.getRegionWidth();
    }

    public int getHeight() {
        return region.getRegionHeight();
    }

    public void dispose() {
        // a region of a shared sheet or atlas does not own its texture
        if (texture != null && ownsTexture)
            texture.dispose();
        // texture is cleared and the bitmap leaves loaded, so a second dispose does nothing more.
        texture = null;
        loaded.remove(this);
    }

    /** A filled rectangle with its top-left corner at (x, y), in the colour r, g, b, a (0 to 255). */
    public static void fillRect(PolygonSpriteBatch batch, float x, float y, float width, float height, int r, int g, int b, int a) {
        Color old = batch.getColor().cpy();
        batch.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        // The white pixel stretched to width x height takes the batch colour as its fill.
        batch.draw(getWhitePixel(), x, y, width, height);
        batch.setColor(old);
    }

    private static com.badlogic.gdx.graphics.g2d.BitmapFont textFont;

    /** Text in libGDX's built-in font, its top-left corner at (x, y), in the colour r, g, b, a. */
    public static void drawText(PolygonSpriteBatch batch, String text, float x, float y, int r, int g, int b, int a) {
        if (textFont == null)
            textFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(true);
        textFont.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        textFont.draw(batch, text, x, y);
    }

    /**
     * Loads a group of packed images: path + ".atlas" becomes activeAtlas, so bitmaps loaded
     * later in a packed group come from it. Without that file every bitmap loads its own file.
     */
    public static void loadPackage(String path) {
        com.badlogic.gdx.files.FileHandle file = Gdx.files.internal(path.replace('\\', '/') + ".atlas");
        // A missing atlas file returns early and keeps any atlas already active.
        if (!file.exists())
            return;
        if (activeAtlas != null)
            activeAtlas.dispose();
        activeAtlas = new com.badlogic.gdx.graphics.g2d.TextureAtlas(file);
    }

    /** A line of the given width from (x1, y1) to (x2, y2). */
    /** Draws a white line of the given length from (x, y) at the angle in degrees, shifted by the camera. */
    public static void drawLine(PolygonSpriteBatch batch, float x, float y, float angleDegrees, float length, com.taltavik.gamemanager.Point cameraOffset) {
        double angle = Math.toRadians(angleDegrees);
        // The end point is the start plus (cos, sin) times length, with y growing downwards: 90
        // degrees points down the screen, and angle 0 from (10, 10) with length 50 ends at (60,
        // 10). The line is white and 2 wide.
        drawLine(batch, x - cameraOffset.x, y - cameraOffset.y, x + (float) Math.cos(angle) * length - cameraOffset.x, y + (float) Math.sin(angle) * length - cameraOffset.y, 2, 255, 255, 255, 255);
    }

    public static void drawLine(PolygonSpriteBatch batch, float x1, float y1, float x2, float y2, int width, int r, int g, int b, int a) {
        // (0, 0) to (30, 40) gives length 50 at about 53.13 degrees.
        float length = (float) Math.hypot(x2 - x1, y2 - y1);
        float angle = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
        Color old = batch.getColor().cpy();
        batch.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        // The white pixel is stretched to length by width, starting half a width above y1, and
        // turned about (0, width / 2), so it pivots on the start point with its width centred on
        // the segment.
        batch.draw(getWhitePixel(), x1, y1 - width / 2f, 0, width / 2f, length, width, 1, 1, angle);
        batch.setColor(old);
    }

    /** drawLine between map points, shifted by the camera's offset. */
    public static void drawLine(PolygonSpriteBatch batch, float x1, float y1, float x2, float y2, int width, int r, int g, int b, int a, com.taltavik.gamemanager.Point cameraOffset) {
        drawLine(batch, x1 - cameraOffset.x, y1 - cameraOffset.y, x2 - cameraOffset.x, y2 - cameraOffset.y, width, r, g, b, a);
    }

    /** The outline (one unit wide) of the width x height rectangle whose top-left corner is (x, y). */
    public static void drawRect(PolygonSpriteBatch batch, float x, float y, int width, int height, int r, int g, int b, int a) {
        // Four 1-wide lines; each is centred on the edge, so half of it lies outside the
        // rectangle.
        drawLine(batch, x, y, x + width, y, 1, r, g, b, a);
        drawLine(batch, x + width, y, x + width, y + height, 1, r, g, b, a);
        drawLine(batch, x + width, y + height, x, y + height, 1, r, g, b, a);
        drawLine(batch, x, y + height, x, y, 1, r, g, b, a);
    }

    private static TextureRegion getWhitePixel() {
        if (whitePixel == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            whitePixel = new TextureRegion(new Texture(pixmap));
            // The pixmap is freed once the texture has been made from it.
            pixmap.dispose();
        }
        return whitePixel;
    }

    /**
     * Draws a part of the bitmap at (x, y): the region from (srcX, srcY) of size srcWidth x
     * srcHeight (a negative value: from the edge, or the whole width/height), turned by rotation
     * degrees about (originX, originY), scaled, and tinted r, g, b, a (0 to 255).
     */
    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float srcX, float srcY, float srcWidth, float srcHeight, int r, int g, int b, int a, float originX, float originY, float rotation, float scaleX, float scaleY) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Clamps the requested part to the bitmap. On a 64x32 bitmap, srcX 48 with srcWidth 40
        // gives sx 48 and sw 16; a negative width takes the rest of the row, and an sx at or past
        // the width leaves nothing to draw.
        int sx = srcX < 0 ? 0 : Math.min((int) srcX, w);
        int sy = srcY < 0 ? 0 : Math.min((int) srcY, h);
        int sw = srcWidth < 0 ? w - sx : Math.min((int) srcWidth, w - sx);
        int sh = srcHeight < 0 ? h - sy : Math.min((int) srcHeight, h - sy);
        if (sw <= 0 || sh <= 0)
            return;
        TextureRegion part = new TextureRegion(bitmap.region);
        // the region is flipped for the y-down camera: v2 is the image's top, v its bottom
        float u = part.getU(), v = part.getV(), u2 = part.getU2(), v2 = part.getV2();
        // Offsets are counted down from the image's top (v2). For h = 32, sy = 8 and sh = 16, the
        // part spans 8/32 to 24/32 of the way down, and the bottom is passed as v, so the part
        // stays flipped.
        part.setRegion(u + (u2 - u) * sx / w, v2 + (v - v2) * (sy + sh) / h, u + (u2 - u) * (sx + sw) / w, v2 + (v - v2) * sy / h);
        Color old = batch.getColor().cpy();
        batch.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        batch.draw(part, x, y, originX, originY, sw, sh, scaleX, scaleY, rotation);
        batch.setColor(old);
    }

    public static void drawTransformed(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float srcX, float srcY, float srcWidth, float srcHeight, int r, int g, int b, int a, float originX, float originY, float rotation, float scaleX, float scaleY) {
        drawBitmap(batch, bitmap, x, y, srcX, srcY, srcWidth, srcHeight, r, g, b, a, originX, originY, rotation, scaleX, scaleY);
    }

    /**
     * Draws the whole bitmap stretched to width x height (a negative value: its own size), at the
     * map point (x, y) shifted by the camera's offset, turned by rotation degrees about
     * (originX, originY) and scaled.
     */
    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, int srcX, int srcY, int width, int height, float originX, float originY, float rotation, float scaleX, float scaleY, com.taltavik.gamemanager.Point cameraOffset) {
        // A negative width or height falls back to the bitmap's own size; any other value
        // stretches the image.
        float w = width < 0 ? bitmap.getWidth() : width;
        float h = height < 0 ? bitmap.getHeight() : height;
        batch.draw(bitmap.region, x - cameraOffset.x, y - cameraOffset.y, originX, originY, w, h, scaleX, scaleY, rotation);
    }

    /**
     * Draws the part of the bitmap inside a pie slice around its centre (a ring timer): the slice
     * starts at startAngle degrees (90: straight up) and runs sweep degrees anticlockwise. The
     * bitmap's top-left corner is at (x, y); it is scaled about its centre.
     */
    public static void drawArc(PolygonSpriteBatch batch, Bitmap bitmap, int x, int y, float sweep, int startAngle, float scaleX, float scaleY, int r, int g, int b, int a) {
        // The sweep is clamped to 0..360, and a zero or negative sweep draws nothing.
        sweep = Math.max(0, Math.min(360, sweep));
        if (sweep <= 0)
            return;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float cx = w / 2, cy = h / 2;
        // One fan triangle per 5 degrees or part of one: a sweep of 90 gives 18, and 360 gives 72.
        int steps = Math.max(1, (int) Math.ceil(sweep / 5f));
        // The centre vertex, then steps + 1 points on the rim, in pixels of the bitmap's region.
        float[] vertices = new float[(steps + 2) * 2];
        vertices[0] = cx;
        vertices[1] = cy;
        for (int i = 0; i <= steps; i++) {
            double angle = Math.toRadians(startAngle + sweep * i / steps);
            // dy is negated because y grows downwards, so angles run anticlockwise on screen with
            // 90 pointing up.
            double dx = Math.cos(angle), dy = -Math.sin(angle);
            // where the ray from the centre leaves the bitmap's rectangle
            double t = Math.min(Math.abs(dx) < 1e-6 ? Double.MAX_VALUE : cx / Math.abs(dx), Math.abs(dy) < 1e-6 ? Double.MAX_VALUE : cy / Math.abs(dy));
            vertices[2 + i * 2] = (float) (cx + dx * t);
            vertices[3 + i * 2] = (float) (cy + dy * t);
        }
        short[] triangles = new short[steps * 3];
        for (int i = 0; i < steps; i++) {
            triangles[i * 3] = 0;
            // Each triangle joins the centre to two neighbouring rim points.
            triangles[i * 3 + 1] = (short) (i + 1);
            triangles[i * 3 + 2] = (short) (i + 2);
        }
        com.badlogic.gdx.graphics.g2d.PolygonRegion slice = new com.badlogic.gdx.graphics.g2d.PolygonRegion(bitmap.region, vertices, triangles);
        Color old = batch.getColor().cpy();
        batch.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        // The origin is the centre, so scaling keeps the slice centred on the bitmap.
        batch.draw(slice, x, y, cx, cy, w, h, scaleX, scaleY, 0);
        batch.setColor(old);
    }

    /** The outline of a circle around center, of the given line width, as a polygon of segments sides. */
    public static void drawCircle(PolygonSpriteBatch batch, com.badlogic.gdx.math.Vector2 center, float radius, int lineWidth, int segments, int r, int g, int b, int a) {
        // Fewer than 3 sides would draw no closed shape, so at least 3 are used.
        segments = Math.max(3, segments);
        for (int i = 0; i < segments; i++) {
            double a1 = 2 * Math.PI * i / segments, a2 = 2 * Math.PI * (i + 1) / segments;
            // Each side is a chord between neighbouring points, drawn with its width centred on
            // the chord.
            drawLine(batch, center.x + (float) Math.cos(a1) * radius, center.y + (float) Math.sin(a1) * radius, center.x + (float) Math.cos(a2) * radius, center.y + (float) Math.sin(a2) * radius, lineWidth, r, g, b, a);
        }
    }

    /** A small square mark at the map point (x, y), shifted by the camera's offset. */
    public static void drawPoint(PolygonSpriteBatch batch, float x, float y, com.taltavik.gamemanager.Point cameraOffset, com.taltavik.gamemanager.ColorRGBA color) {
        // An 8x8 square centred on the shifted point.
        fillRect(batch, x - cameraOffset.x - 4, y - cameraOffset.y - 4, 8, 8, color.r, color.g, color.b, color.a);
    }

    public static void drawText(PolygonSpriteBatch batch, String text, float x, float y, com.taltavik.gamemanager.ColorRGBA color) {
        drawText(batch, text, x, y, color.r, color.g, color.b, color.a);
    }

    /** White text in libGDX's built-in font, scaled, its top-left corner at (x, y). */
    /** Draws the text at its own size with its top-left corner at (x, y). */
    public static void drawString(PolygonSpriteBatch batch, String text, float x, float y) {
        drawString(batch, text, x, y, 1f);
    }

    /** drawString at the map point (x, y), shifted by the camera's offset. */
    public static void drawString(PolygonSpriteBatch batch, String text, float x, float y, com.taltavik.gamemanager.Point cameraOffset) {
        drawString(batch, text, x - cameraOffset.x, y - cameraOffset.y, 1f);
    }

    public static void drawString(PolygonSpriteBatch batch, String text, float x, float y, float scale) {
        if (textFont == null)
            textFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(true);
        // Saves the font's scale and restores it afterwards, so drawText keeps drawing at the
        // font's own size; the colour is forced to white on every call.
        float oldScaleX = textFont.getData().scaleX, oldScaleY = textFont.getData().scaleY;
        textFont.getData().setScale(scale);
        textFont.setColor(Color.WHITE);
        textFont.draw(batch, text, x, y);
        textFont.getData().setScale(oldScaleX, oldScaleY);
    }
}
