package com.taltavik.debug;

/**
 * Debug output to the console.
 */
public class Debug {

    public static void print(String message) {
        System.out.println(message);
    }

    public static void log(String message) {
        System.out.println(message);
    }
}
