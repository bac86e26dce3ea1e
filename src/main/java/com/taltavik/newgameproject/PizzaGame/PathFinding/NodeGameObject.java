/*
 * Puts a road-graph node into the map for each node object and keeps every such node in one static
 * list, which is the graph AStarV2 searches. After all map objects exist, postInitialize joins the
 * node both ways to the nodes of its linked entities, children and parent. update copies the
 * object's position into the node each frame. onDestroy takes the node out of the list and out of
 * every neighbour's list, so no later search can route through it.
 */
package com.taltavik.newgameproject.PizzaGame.PathFinding;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

/**
 * A node of the road graph the vans drive on, placed in the map. The map's links between nodes
 * (and a node's child nodes) are the roads; a shop, station or house links to the node its vans
 * start from or drive to.
 */
public class NodeGameObject extends GameObject {

    public static final int TYPE_ID = 4;

    /** the road-graph nodes of every node object in play */
    private static final ArrayList<NodeV2> allNodes = new ArrayList<NodeV2>();

    public NodeV2 node;

    public NodeGameObject(EntityMapInfo entityMapInfo) {
        super(TYPE_ID, entityMapInfo);
        // The node starts at the object's map position; update keeps the two in step after that.
        node = new NodeV2(position.x, position.y);
        allNodes.add(node);
    }

    /** The nodes of every node object in play (the graph AStarV2 searches). */
    public static ArrayList<NodeV2> getAllNodes() {
        return allNodes;
    }

    /** Joins this node to the nodes of its linked and child node objects. */
    @Override
    public void postInitialize() {
        super.postInitialize();
        // Non-node entities are skipped inside connectTo, and connect ignores duplicates. A pair
        // that lists each other is therefore joined once.
        if (linkedEntities != null)
            for (int i = 0; i < linkedEntities.size(); i++)
                connectTo(linkedEntities.get(i));
        for (int i = 0; i < children.size(); i++)
            connectTo(children.get(i));
        // A null parent is harmless here, since instanceof is false for null.
        connectTo(parent);
    }

    private void connectTo(Entity entity) {
        if (entity instanceof NodeGameObject)
            node.connect(((NodeGameObject) entity).node);
    }

    @Override
    public void update() {
        // Searches read node.x and node.y, so a moved node object must pass its new position on
        // before paths are found.
        node.x = position.x;
        node.y = position.y;
    }

    /** Nodes are not drawn; with debug shapes on, each road shows as a line. */
    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        if (!Debug.showDebugShapes)
            return;
        // The links run both ways, so each road is drawn once from each end. Subtracting the
        // camera offset turns map coordinates into screen coordinates.
        for (int i = 0; i < node.neighbours.size(); i++) {
            NodeV2 other = node.neighbours.get(i);
            Bitmap.drawLine(batch, node.x - cameraOffset.x, node.y - cameraOffset.y, other.x - cameraOffset.x, other.y - cameraOffset.y, 4, 0, 0, 255, 255);
        }
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    /** Takes the node out of the graph. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        allNodes.remove(node);
        // Removes this node from each neighbour's list before clearing its own, because the links
        // were made both ways.
        for (int i = 0; i < node.neighbours.size(); i++)
            node.neighbours.get(i).neighbours.remove(node);
        node.neighbours.clear();
    }
}
