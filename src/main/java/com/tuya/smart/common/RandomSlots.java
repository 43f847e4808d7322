/*
 * Draws uniformly random indices in 0..size-1; size must be positive, because nextInt throws
 * otherwise.
 */
package com.tuya.smart.common;

import java.util.Random;

/**
 * Random slots 0..n-1.
 */
public class RandomSlots {
    private final Random random = new Random();
    private final int size;

    public RandomSlots(int size) {
        this.size = size;
    }

    public int next() {
        return random.nextInt(size);
    }
}
