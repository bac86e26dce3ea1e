/*
 * Turns a small two-column CSV into a string map plus typed fields. The constructor reads the file
 * and calls load, which fills the dictionary first and then derives each typed field from it.
 * Callers may use either the typed fields or look up any other key in dictionary.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Default attributes of a game object, read from a CSV of "key,value" rows (the first row is the header).
 */
public class ConfigrationAttributes {

    /** Every key of the file and its value as written. */
    public DictionaryKeyValue<String, String> dictionary = new DictionaryKeyValue<String, String>();

    /** The typed fields some objects read; 0, false or null when their key is not in the file. */
    public float HP;
    public float damage;
    public float range;
    public float timeInterval;
    public float speed;
    public float gravity;
    public float maxDownwardVelocity;
    public String intervalBetweenTwoObjects;
    public boolean isSequence;
    public float homingTurnRate;
    public float playerHomingTurnRate;

    /** Reads the file at csvPath (an internal path). */
    public ConfigrationAttributes(String csvPath) {
        load(Gdx.files.internal(csvPath).readString("UTF-8"));
    }

    /** Fills the dictionary from CSV text, then the typed fields from the dictionary. */
    private void load(String csvText) {
        String[] lines = csvText.split("\r?\n");
        // Starting at index 1 skips the header row. Splitting on "\r?\n" handles both Windows and
        // Unix line ends.
        for (int i = 1; i < lines.length; i++) {
            String line = lines[i].trim();
            // Only the first comma separates key and value, so a value such as "1,2" keeps its
            // inner comma.
            int comma = line.indexOf(',');
            if (line.isEmpty() || comma < 0) continue;
            String value = line.substring(comma + 1).trim();
            // Surrounding double quotes are stripped only when both are present. A lone quote, or
            // a value of a single character, stays as written.
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            dictionary.put(line.substring(0, comma).trim(), value);
        }
        // Each typed field reads only its own key. A key that is present but not a number, even an
        // empty value such as "HP,", makes Float.parseFloat throw and the constructor fail.
        HP = getFloat("HP");
        damage = getFloat("damage");
        range = getFloat("range");
        timeInterval = getFloat("timeInterval");
        speed = getFloat("speed");
        gravity = getFloat("gravity");
        maxDownwardVelocity = getFloat("maxDownwardVelocity");
        intervalBetweenTwoObjects = dictionary.get("intervalBetweenTwoObjects");
        // Boolean.parseBoolean yields true only for "true" in any letter case; a missing key gives
        // null, which yields false.
        isSequence = Boolean.parseBoolean(dictionary.get("isSequence"));
        homingTurnRate = getFloat("homingTurnRate");
        playerHomingTurnRate = getFloat("playerHomingTurnRate");
    }

    /** The value of key as a float, 0 when the key is absent. */
    private float getFloat(String key) {
        String value = dictionary.get(key);
        return value == null ? 0 : Float.parseFloat(value);
    }

    /** Empties the dictionary; the object is not used afterwards. */
    public void deallocate() {
        dictionary.clear();
        intervalBetweenTwoObjects = null;
    }
}
