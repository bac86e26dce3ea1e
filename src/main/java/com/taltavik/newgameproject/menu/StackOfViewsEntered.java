/*
 * Keeps a static list of view transitions as pairs of view ids. push appends and pop removes from
 * the end, so the last view entered is the first one left.
 */
package com.taltavik.newgameproject.menu;

/**
 * The views entered through Game.pushView, newest last, so that the back key can return to the
 * view each one was entered from.
 */
public class StackOfViewsEntered {

    private static final java.util.ArrayList<int[]> entries = new java.util.ArrayList<int[]>();

    /** Records that toViewId was entered from fromViewId. */
    public static void push(int fromViewId, int toViewId) {
        // Each entry is {from, to}; pop returns element 0, the view to go back to.
        entries.add(new int[]{fromViewId, toViewId});
    }

    /**
     * Removes the newest entry and gives the view it was entered from, or -1 when the stack is
     * empty.
     */
    public static int pop() {
        if (entries.isEmpty())
            return -1;
        return entries.remove(entries.size() - 1)[0];
    }

    public static void clear() {
        entries.clear();
    }

    /** The state at start-up: nothing entered yet. */
    public static void reset() {
        clear();
    }
}
