/*
 * Parses a button's action text into action/target pairs and applies each one by looking the
 * target up by name and setting its hidden flag.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;

/**
 * One action a button runs on the map, written "action>target": "unhide>s_GUNS.048" shows the
 * object named s_GUNS.048, "hide>name" hides it. A list of them is separated by commas.
 */
public class ButtonAction {

    public String action;
    public String target;
    /** the button the action belongs to, or null */
    public GUIButtonAbstract button;

    public ButtonAction(String action, String target, GUIButtonAbstract button) {
        this.action = action;
        this.target = target;
        this.button = button;
    }

    /** The actions of a comma-separated list; an entry without ">" is an action with no target. */
    public static ButtonAction[] parse(String text, GUIButtonAbstract button) {
        if (text == null || text.trim().isEmpty())
            return new ButtonAction[0];
        // String.split drops trailing empty strings, so a trailing comma adds no action.
        String[] entries = text.split(",");
        ButtonAction[] actions = new ButtonAction[entries.length];
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i].trim();
            // Only the first '>' splits, so "hide>a>b" targets "a>b". Spaces next to '>' are kept:
            // "hide >x" has the action "hide " and matches neither known action.
            int at = entry.indexOf('>');
            if (at < 0)
                actions[i] = new ButtonAction(entry, null, button);
            else
                actions[i] = new ButtonAction(entry.substring(0, at), entry.substring(at + 1), button);
        }
        return actions;
    }

    /** Runs the action on the map's object named target; an unknown name or action does nothing. */
    public void execute(PolygonMap map, Object data) {
        if (target == null)
            return;
        // The name is resolved through the static PolygonMap.entityByName table; a name that finds
        // no GameObject is ignored.
        Entity entity = PolygonMap.entityByName.getByName(target);
        if (!(entity instanceof GameObject))
            return;
        // Actions other than hide and unhide have no effect, and the comparison is case-sensitive.
        if (action.equals("unhide"))
            ((GameObject) entity).hidden = false;
        else if (action.equals("hide"))
            ((GameObject) entity).hidden = true;
    }
}
