/*
 * Draws random ints in an inclusive range from one shared Random.
 */
package com.elvelin.framework.util;

import java.util.Random;

public class RandomUtils {

    private static final Random random = new Random();

    /** min..max, both included. */
    public static int randomInt(int min, int max) {
        // For example, randomInt(3, 5) calls nextInt(3), which gives 0 to 2, so the result is 3 to
        // 5. This needs min <= max.
        return min + random.nextInt(max - min + 1);
    }
}
