/*
 * Holds frame-scoped caches for drawing custom bullets, plus the trail looks of a level, and is
 * reached through a lazily made singleton. newFrame must run once per frame before bullets update.
 * The first bullet of an animation state then records itself in updatedSkeletons, and any later
 * read of a mesh table builds all three tables for that state from its skeleton. planes collects
 * enemies whose trails drawTrails renders and then forgets, so each enemy must add itself every
 * frame.
 */
package com.taltavik.newgameproject.bullets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Shared state of the custom bullets of a level. Bullets that share an animation state share one
 * skeleton, which only the first of them advances each frame (updatedSkeletons records which); the
 * others draw the mesh of that skeleton, posed at the origin, moved to where they are. The meshes
 * (meshVertices, meshTriangles, meshTextures, per slot) are built from the skeleton the first time
 * a frame asks for them. Trail looks are kept per bullet animation id.
 */
public class CustomBulletManager {

    public static CustomBulletManager instance;

    /** the floats per mesh vertex: x, y, colour, u, v */
    public static final int VERTEX_SIZE = 5;
    /**
     * One index array serves every quad, as two triangles over corners 0-1-2 and 2-3-0. It is
     * shared, so users must not change it.
     */
    private static final short[] QUAD_TRIANGLES = {0, 1, 2, 2, 3, 0};

    /** animation state -> the bullet that advanced its skeleton this frame */
    public DictionaryKeyValue<Object, Object> updatedSkeletons = new DictionaryKeyValue<Object, Object>();
    /** animation state -> slot index -> the slot's vertices, posed at the origin */
    public MeshCache<float[]> meshVertices = new MeshCache<float[]>();
    /** animation state -> slot index -> the slot's triangles */
    public MeshCache<short[]> meshTriangles = new MeshCache<short[]>();
    /** animation state -> slot index -> the slot's texture */
    public MeshCache<Texture> meshTextures = new MeshCache<Texture>();
    /** bullet animation id -> the trail look of enemy bullets of that animation */
    public DictionaryKeyValue<Integer, BulletTrailMetaData> trailMetas = new DictionaryKeyValue<Integer, BulletTrailMetaData>();
    /** bullet animation id -> the trail looks of player bullets of that animation, one per trail bone */
    public DictionaryKeyValue<Integer, ArrayList<BulletTrailMetaData>> particleTrailMetas = new DictionaryKeyValue<Integer, ArrayList<BulletTrailMetaData>>();

    /** One of the three mesh tables: a state's entry is built when it is first asked for in a frame. */
    public class MeshCache<T> extends DictionaryKeyValue<Object, DictionaryKeyValue<Integer, T>> {
        @Override
        public DictionaryKeyValue<Integer, T> get(Object state) {
            // Any entry counts, even an empty one. A state read before its skeleton was recorded
            // this frame therefore stays empty until newFrame.
            if (!super.containsKey(state))
                buildMesh(state);
            return super.get(state);
        }
    }

    public static CustomBulletManager getInstance() {
        if (instance == null)
            instance = new CustomBulletManager();
        return instance;
    }

    /** A new frame: each shared skeleton is advanced again by the first bullet that reaches it, and its mesh rebuilt. */
    public void newFrame() {
        updatedSkeletons.clear();
        meshVertices.clear();
        meshTriangles.clear();
        meshTextures.clear();
    }

    /**
     * Builds the state's mesh from the skeleton of the bullet that advanced it this frame: for
     * each slot in draw order that shows a region, its four corners with the slot's colour.
     */
    public void buildMesh(Object state) {
        // All three tables get the state's entry here, so reading any one of them builds the other
        // two as well.
        DictionaryKeyValue<Integer, float[]> vertices = new DictionaryKeyValue<Integer, float[]>();
        DictionaryKeyValue<Integer, short[]> triangles = new DictionaryKeyValue<Integer, short[]>();
        DictionaryKeyValue<Integer, Texture> textures = new DictionaryKeyValue<Integer, Texture>();
        meshVertices.put(state, vertices);
        meshTriangles.put(state, triangles);
        meshTextures.put(state, textures);
        // no bullet advanced the state's skeleton this frame: the mesh stays empty
        Object owner = updatedSkeletons.get(state);
        // The recorded value is untyped, and anything other than a GameObject with an animation
        // leaves the entry empty.
        if (!(owner instanceof GameObject) || ((GameObject) owner).animation == null)
            return;
        Skeleton skeleton = ((GameObject) owner).animation.spineSkeleton.skeleton;
        Array<Slot> drawOrder = skeleton.getDrawOrder();
        // Keys are positions in draw order, and slots without a region leave gaps in them.
        for (int i = 0; i < drawOrder.size; i++) {
            Slot slot = drawOrder.get(i);
            if (!(slot.getAttachment() instanceof RegionAttachment))
                continue;
            RegionAttachment region = (RegionAttachment) slot.getAttachment();
            float[] world = new float[8];
            // This fills 8 floats, the x and y of the four corners, at stride 2.
            region.computeWorldVertices(slot.getBone(), world, 0, 2);
            // The slot's colour is packed into one float and used for all four corners.
            float color = slot.getColor().toFloatBits();
            float[] uvs = region.getUVs();
            // Each corner is interleaved as x, y, colour, u, v, the raw vertex layout that
            // PolygonSpriteBatch takes.
            float[] mesh = new float[4 * VERTEX_SIZE];
            for (int v = 0; v < 4; v++) {
                mesh[v * VERTEX_SIZE] = world[v * 2];
                mesh[v * VERTEX_SIZE + 1] = world[v * 2 + 1];
                mesh[v * VERTEX_SIZE + 2] = color;
                mesh[v * VERTEX_SIZE + 3] = uvs[v * 2];
                mesh[v * VERTEX_SIZE + 4] = uvs[v * 2 + 1];
            }
            vertices.put(i, mesh);
            triangles.put(i, QUAD_TRIANGLES);
            textures.put(i, region.getRegion().getTexture());
        }
    }

    /** the planes whose trails are drawn this frame (drawTrails), handed over by addPlane */
    public ArrayList<com.taltavik.newgameproject.enemies.EnemyCustomAnim> planes = new ArrayList<com.taltavik.newgameproject.enemies.EnemyCustomAnim>();

    /** A plane hands its trails over: they are drawn with the other planes' trails, under the bullets. */
    public void addPlane(com.taltavik.newgameproject.enemies.EnemyCustomAnim plane) {
        // A plane is added once, however often it calls in a frame.
        if (!planes.contains(plane))
            planes.add(plane);
    }

    /** Draws the trails handed over this frame, then forgets them. */
    public void drawTrails(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, com.taltavik.gamemanager.Point cameraOffset) {
        for (int i = 0; i < planes.size(); i++) {
            com.taltavik.newgameproject.enemies.EnemyCustomAnim plane = planes.get(i);
            if (plane.trailLeft != null)
                plane.trailLeft.draw(batch, cameraOffset);
            if (plane.trailRight != null)
                plane.trailRight.draw(batch, cameraOffset);
        }
        // The list is emptied after drawing, so a plane that skips addPlane in a frame is not
        // drawn that frame.
        planes.clear();
    }

    /** Forgets the state of the previous level (a new level is loading). */
    public void reset() {
        // The frame caches are cleared as well, while planes and the singleton stay.
        newFrame();
        trailMetas.clear();
        particleTrailMetas.clear();
    }
}
