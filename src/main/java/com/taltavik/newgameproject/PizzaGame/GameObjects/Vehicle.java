/*
 * Drives a delivery vehicle from its parent object's node to an order's house along a node path,
 * then removes it. assignOrder fills the path through the order manager's path finder and notifies
 * the house's customer. Each update then steers toward the current path node and advances once it
 * is close enough. On reaching the last node it clears the path, starts the wait timer and reports
 * arrival to the order manager. When that timer fires, update flags the vehicle for removal.
 * Facing is recomputed from each frame's movement and picks one of four direction animations.
 */
package com.taltavik.newgameproject.PizzaGame.GameObjects;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.PizzaGame.OrderManager;
import com.taltavik.newgameproject.PizzaGame.PathFinding.NodeGameObject;
import com.taltavik.newgameproject.PizzaGame.PathFinding.NodeV2;
import com.taltavik.newgameproject.PizzaGame.TutorialManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.SpineSkeleton;

public class Vehicle extends GameObject {
    public enum Direction {
        LEFT, RIGHT, UP, DOWN
    }

    /**
     * Static, so the value chosen by the most recently constructed vehicle applies to every
     * vehicle; it is passed to Utility.interpolate as the step toward the target.
     */
    public static int SPEED = 25;
    public int pathIndex;
    public Order order;
    public int leftAnimation;
    public int rightAnimation;
    public int upAnimation;
    public int downAnimation;
    public String locationName;
    public House house;
    public NodeGameObject startNode;
    public Direction facing;
    public Point targetPoint = new Point();
    /**
     * Stays idle while travelling; moveAlongPath activates it on arrival, and its firing in update
     * ends the vehicle.
     */
    public Timer waitTimer = new Timer(1F);
    public GameObject parentObject;
    public NodeV2 currentNode;
    public ArrayList<NodeV2> path;

    public Vehicle(int id, GameObject parentObject) {
        super(id);
        BitmapCacher.loadVehicleAssets();
        init();
        this.parentObject = parentObject;
        path = new ArrayList<NodeV2>();
        facing = Direction.UP;
        // Half a layer above the parent object, so the vehicle draws over it.
        drawOrder = parentObject.drawOrder + 0.5f;
        // locationName is read right after init(), so a subclass's init must have set it by then.
        if (locationName.equals("heaven") || locationName.equals("castle1") || locationName.equals("island") || locationName.equals("island1") || locationName.equals("sea") || locationName.equals("cruise")) {
            SPEED = 15;
        } else {
            SPEED = 25;
        }
    }

    public void init() {
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onExit() {
    }

    @Override
    public void onAnimationEvent(int key, float floatValue, String strValue) {
    }

    @Override
    public void onAnimationComplete(int i) {
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void update() {
        moveAlongPath();
        // The wait is activated only on arrival, so removal always follows reaching the final
        // node.
        if (waitTimer.update()) {
            house = null;
            setRemove(true);
        }
        playDirectionAnimation();
        animation.update();
    }

    public final void moveAlongPath() {
        // Intermediate node: aim at it, and once within 5 units on both axes, move the index on
        // and aim at the next node in the same frame. For a 3-node path this branch handles
        // indices 0 and 1.
        if (pathIndex < path.size() - 1) {
            currentNode = path.get(pathIndex);
            targetPoint.set(currentNode.getX(), currentNode.getY());
            if (isNear(targetPoint.x, targetPoint.y)) {
                pathIndex++;
                NodeV2 nextNode = path.get(pathIndex);
                targetPoint.set(nextNode.getX(), nextNode.getY());
            }
        } else if (pathIndex == path.size() - 1) {
            currentNode = path.get(pathIndex);
            targetPoint.set(currentNode.getX(), currentNode.getY());
            if (isNear(currentNode.getX(), currentNode.getY()) && !waitTimer.isEnabled()) {
                path.clear();
                waitTimer.activate();
                OrderManager.getInstance().onVehicleArrived(this);
            }
        } else if (currentNode != null) {
            targetPoint.set(currentNode.getX(), currentNode.getY());
        }


        position.x = Utility.interpolate(position.x, targetPoint.x, SPEED);
        position.y = Utility.interpolate(position.y, targetPoint.y, SPEED);

        // Horizontal difference wins; vertical facing is set only when x already equals the
        // target, and a smaller target y maps to UP. If both coordinates match, facing is left
        // unchanged.
        if (targetPoint.x != position.x) {
            facing = targetPoint.x < position.x ? Direction.LEFT : Direction.RIGHT;
        } else if (targetPoint.y != position.y) {
            facing = targetPoint.y < position.y ? Direction.UP : Direction.DOWN;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
    }

    public House getHouse() {
        return house;
    }

    public Order getOrder() {
        return order;
    }

    public final void playDirectionAnimation() {
        // The chosen id is reapplied on every frame from update.
        int animation = 0;
        switch (facing) {
            case LEFT:
                animation = leftAnimation;
                break;
            case RIGHT:
                animation = rightAnimation;
                break;
            case UP:
                animation = upAnimation;
                break;
            case DOWN:
                animation = downAnimation;
                break;
        }
        this.animation.setAnimation(animation, false, -1);
    }

    public void assignOrder(Order order) {
        // The path is cleared first so findPath starts from an empty list at index 0.
        // parentObject.parentNode and the house's parentNode must be set.
        pathIndex = 0;
        path.clear();
        this.order = order;
        house = order.getHouse();
        startNode = parentObject.parentNode;
        // findPath writes the nodes into path in place, from the parent object's node to the
        // house's node.
        OrderManager.getInstance().pathFinder.findPath(path, startNode.node, house.parentNode.node);
        order.getHouse().getCustomer().onOrderAssigned(order);
        order.getHouse().updateOrderState();
        TutorialManager.getInstance().setVehicleDispatched(true);
    }

    public boolean isNear(float nextX, float nextY) {
        // Square tolerance, with both axes checked separately: a vehicle at (100,100) is near
        // (104,96) but not near (106,100).
        float epsilon = 5;
        return Math.abs(position.x - nextX) <= epsilon && Math.abs(position.y - nextY) <= epsilon;
    }
}
