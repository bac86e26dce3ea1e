/*
 * Runs A* over NodeV2 objects and keeps each node's cost, estimate and parent on the node itself,
 * so each search overwrites what the last one left there. findPath takes the node with the lowest
 * cost plus straight-line estimate off a priority queue and updates its neighbours. When the goal
 * comes off the queue, it walks the parent links back to start. Every road is a straight segment,
 * so the estimate never exceeds the road distance, and the goal's first way off the queue is the
 * shortest.
 */
package com.taltavik.newgameproject.PizzaGame.PathFinding;

import com.taltavik.platform.ArrayList;

/**
 * A* search over the road graph: the shortest way along the nodes' links, measured in straight
 * distances between linked nodes, with the straight distance to the goal as the estimate.
 */
public class AStarV2 {

    public ArrayList<NodeV2> nodes;

    public AStarV2(ArrayList<NodeV2> nodes) {
        this.nodes = nodes;
    }

    /**
     * Fills path (cleared first) with the nodes from start to goal, both included. When the goal
     * cannot be reached the path stays empty; when start is the goal it holds that one node.
     */
    public void findPath(ArrayList<NodeV2> path, NodeV2 start, NodeV2 goal) {
        path.clear();
        if (start == null || goal == null)
            return;
        java.util.HashSet<NodeV2> closed = new java.util.HashSet<NodeV2>();
        java.util.HashSet<NodeV2> seen = new java.util.HashSet<NodeV2>();
        java.util.PriorityQueue<NodeV2> open = new java.util.PriorityQueue<NodeV2>((a, b) -> Float.compare(a.estimatedTotal(), b.estimatedTotal()));
        start.costFromStart = 0;
        start.estimateToGoal = start.distanceTo(goal);
        // The walk back from the goal stops at a null parent, so start's link from an earlier
        // search must be cleared here.
        start.parent = null;
        open.add(start);
        seen.add(start);
        while (!open.isEmpty()) {
            NodeV2 current = open.poll();
            if (current == goal) {
                java.util.ArrayList<NodeV2> reversed = new java.util.ArrayList<NodeV2>();
                for (NodeV2 n = goal; n != null; n = n.parent)
                    reversed.add(n);
                for (int i = reversed.size() - 1; i >= 0; i--)
                    path.add(reversed.get(i));
                return;
            }
            // Skips a node that has already been expanded.
            if (!closed.add(current))
                continue;
            for (NodeV2 next : current.neighbours) {
                if (closed.contains(next))
                    continue;
                float cost = current.costFromStart + current.distanceTo(next);
                // Whether next is new is judged by seen, not by its cost field, because that field
                // may still hold a value from an earlier search. Example: current costs 5 and next
                // lies 3 away, giving 8; a next reached before at 10 is rewired to current, one
                // reached at 7 is left alone.
                if (!seen.contains(next) || cost < next.costFromStart) {
                    next.costFromStart = cost;
                    next.estimateToGoal = next.distanceTo(goal);
                    next.parent = current;
                    seen.add(next);
                    // taken out and put back so the queue orders it by its new cost
                    open.remove(next);
                    open.add(next);
                }
            }
        }
    }
}
