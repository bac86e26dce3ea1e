// Stand-in for the maker's service library's debug log (riextensions.utilities.Debug), not
// available here: messages go to the console.
package com.taltavik.riextensions.utilities;

public class Debug {

    public static void log(String message) {
        System.out.println(message);
    }
}
