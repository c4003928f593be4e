/*
 * Returns the millisecond clock modulo a fixed constant, as a decimal string.
 */
package com.calvivel.bistrozaim.helpers;

public class IdGenerator {

    public static String generateId() {
        long time = System.currentTimeMillis();
        return Long.toString(time % 21474836);
    }
}
