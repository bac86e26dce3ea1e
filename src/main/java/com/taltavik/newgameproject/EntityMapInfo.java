/*
 * Holds the data a map gives one entity: name, position, attributes, scale, tint and box. Every
 * field is public and mutable, and the classes built from an entity read them directly. The arrays
 * start at their default sizes and values.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * How a map places one entity: its name, its position (x, y, z) and its attributes.
 */
public class EntityMapInfo {

    public String name;
    /** x, y and z */
    public float[] position = new float[3];
    public DictionaryKeyValue<String, String> attributes = new DictionaryKeyValue<String, String>();
    /** the same dictionary as attributes, under the name the pizza game reads it by */
    public DictionaryKeyValue<String, String> properties = attributes;
    /** the map's scale of the entity on x and y (a negative x mirrors it) */
    public float[] scale = {1, 1};
    /** the tint the map gives the entity (red, green, blue, alpha from 0 to 1), or null for none */
    public float[] tint;
    /** the entity's box as offsets from its position: left, top, right, bottom */
    public float[] bounds = new float[4];
}
