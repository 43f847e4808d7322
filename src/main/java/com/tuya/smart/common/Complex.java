/*
 * Holds a complex number in two public fields, `real` and `imag`. `add`, `subtract` and `multiply`
 * each build a new `Complex` and leave both operands unchanged.
 */
package com.tuya.smart.common;

public class Complex {
    public double real;
    public double imag;

    public Complex() {
        real = 0;
        imag = 0;
    }

    public Complex(double r, double i) {
        real = r;
        imag = i;
    }

    public Complex(double r) {
        real = r;
        imag = 0;
    }

    public Complex add(Complex c) {
        double r = real + c.real;
        double i = imag + c.imag;

        return new Complex(r,i);
    }

    public Complex multiply(Complex c) {
        double r = real*c.real - imag*c.imag;
        double i = real*c.imag + imag*c.real;

        return new Complex(r,i);
    }

    public Complex subtract(Complex c) {
        double r = real - c.real;
        double i = imag - c.imag;
        return new Complex(r,i);
    }

    /**
     * Rounds the length sqrt(real² + imag²) to the nearest whole number: (3,4) gives 5, and (1,1)
     * gives 1.414, which becomes 1.
     */
    public int magnitude() {
        return (int) Math.round(Math.sqrt(real*real + imag*imag));
    }
}
