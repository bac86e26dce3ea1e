/*
 * Holds a point and its neighbour list, with fields that AStarV2 overwrites during each search.
 * connect keeps the links two-way, and distanceTo gives both the road cost and the estimate to the
 * goal.
 */
package com.taltavik.newgameproject.PizzaGame.PathFinding;

import com.taltavik.platform.ArrayList;

/**
 * A point of the road graph and the points a van can drive to straight from it. The cost and
 * parent fields are AStarV2's working values for one search.
 */
public class NodeV2 {

    public float x, y;
    public ArrayList<NodeV2> neighbours = new ArrayList<NodeV2>();

    /** cost of the best way found from the start, estimate to the goal, and the node it came from */
    public float costFromStart, estimateToGoal;
    public NodeV2 parent;

    public NodeV2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** Joins the two nodes both ways. */
    public void connect(NodeV2 other) {
        // A node joined to itself would become its own neighbour.
        if (other == this)
            return;
        // The contains checks make a repeated connect between the same pair change nothing.
        if (!neighbours.contains(other))
            neighbours.add(other);
        if (!other.neighbours.contains(this))
            other.neighbours.add(this);
    }

    public float distanceTo(NodeV2 other) {
        // Straight-line distance. Example: from (0,0) to (3,4) it is 5.
        return (float) Math.hypot(other.x - x, other.y - y);
    }

    public float estimatedTotal() {
        // This is the value AStarV2's queue sorts by, lowest first.
        return costFromStart + estimateToGoal;
    }
}
