package com.tuya.smart.common;

import java.util.Random;

/**
 * Random slots 0..n-1.
 */
public class jg {
    private final Random random = new Random();
    private final int size;

    public jg(int size) {
        this.size = size;
    }

    public int a() {
        return random.nextInt(size);
    }
}
