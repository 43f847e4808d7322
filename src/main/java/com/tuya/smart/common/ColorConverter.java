/*
 * Converts a hue, saturation and value colour to red, green and blue channels in 0..255 with the
 * six-sector HSV formula. The constructor does all the work, and the getters only return the
 * rounded channels.
 */
package com.tuya.smart.common;

/**
 * Colour conversions for the lamp's colour command.
 */
public class ColorConverter {

    /** The RGB of a hue, saturation and value, each in 0..1. */
    public static class ColorComponents {
        private final int red;
        private final int green;
        private final int blue;

        public ColorComponents(double hue, double saturation, double value) {
            // Keeps only the fractional part of hue, so 1.25 and 0.25 give the same colour, then
            // scales it to 0..6 so the integer part picks a sector. For example, hue 0.5,
            // saturation 1 and value 1 give h=3, sector 3, f=0, p=0 and q=1, so rgb = (0, 1, 1),
            // which is (0, 255, 255).
            double h = (hue - Math.floor(hue)) * 6;
            int sector = (int) Math.floor(h);
            double f = h - sector;
            double p = value * (1 - saturation);
            double q = value * (1 - saturation * f);
            double t = value * (1 - saturation * (1 - f));
            double[] rgb;
            switch (sector) {
                case 0: rgb = new double[]{value, t, p}; break;
                case 1: rgb = new double[]{q, value, p}; break;
                case 2: rgb = new double[]{p, value, t}; break;
                case 3: rgb = new double[]{p, q, value}; break;
                case 4: rgb = new double[]{t, p, value}; break;
                // Only sector 5 reaches this branch, because h lies in [0, 6) and so its floor is
                // at most 5.
                default: rgb = new double[]{value, p, q}; break;
            }
            // The channels are rounded, not truncated, so a channel of 0.5 gives 128.
            red = (int) Math.round(rgb[0] * 255);
            green = (int) Math.round(rgb[1] * 255);
            blue = (int) Math.round(rgb[2] * 255);
        }

        public int getRed() {
            return red;
        }

        public int getGreen() {
            return green;
        }

        public int getBlue() {
            return blue;
        }
    }
}
