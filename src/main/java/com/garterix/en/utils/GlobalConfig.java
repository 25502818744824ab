/*
 * Holds the shared reward ceiling and one Random used to draw reward amounts.
 */
package com.garterix.en.utils;

import java.util.Random;

public class GlobalConfig {
    /**
     * The most coins that one ad click or share pays, as the offers promise "up to 50".
     */
    public static int maxReward = 50;

    static Random random = new Random();

    /**
     * A random whole number from min to max, both ends included.
     */
    public static int randomInt(int min, int max) {
        // nextInt(max - min + 1) returns 0 to max - min; for min 0 and max 30 that gives 0 to 30.
        return min + random.nextInt(max - min + 1);
    }
}
