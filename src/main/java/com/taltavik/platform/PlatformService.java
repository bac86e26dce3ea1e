package com.taltavik.platform;

import java.util.Random;

/**
 * Services of the device the game runs on: random numbers and the ids the game gives names.
 */
public class PlatformService {

    public static Random random = new Random();

    private static final DictionaryKeyValue<String, Integer> idsByName = new DictionaryKeyValue<String, Integer>();
    private static final ArrayList<String> namesById = new ArrayList<String>();

    /** A whole number from 0 up to, but not including, bound. */
    public static int random(int bound) {
        return random.nextInt(bound);
    }

    /** The same name always gives the same id. */
    public static int getAnimationId(String name) {
        Integer id = idsByName.get(name);
        if (id == null) {
            id = namesById.size();
            namesById.add(name);
            idsByName.put(name, id);
        }
        return id;
    }

    public static String getAnimationName(int id) {
        return id >= 0 && id < namesById.size() ? namesById.get(id) : null;
    }
}
