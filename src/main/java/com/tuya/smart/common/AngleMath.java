package com.tuya.smart.common;

/**
 * This class represents a collection of angle functions.
 */
public final class AngleMath
{
    /**
     * Angle of the point (rhsX, rhsY) from the positive x axis.
     * @param rhsX value of x
     * @param rhsY value of y
     * @return the angle in radians, between -PI and PI
     */
    public static double atan2Radians(double rhsX, double rhsY) 
    {
        // x equal to 0 is handled apart from the other cases to avoid dividing by zero. The origin
        // gives 0.
        if (rhsX == 0.0) 
        {
            if (rhsY == 0.0) 
            {
                return 0.0;
            } else if (rhsY > 0.0) 
            {
                return Math.PI / 2.0;
            } else
            {
                return -Math.PI / 2.0;
            }
        } else if (rhsX > 0.0) 
        {
            return Math.atan(rhsY / rhsX);
        } else if ( rhsX < 0.0) 
        {
            // A point on the negative x axis gives +PI, so the result range is (-PI, PI].
            if (rhsY >= 0.0)
            {
                // Math.atan only gives angles in (-PI/2, PI/2), so in the left half-plane the
                // result is shifted by PI. For example, (-1, 1) gives -PI/4 + PI = 3PI/4.
                return Math.PI + Math.atan(rhsY / rhsX);
            } else
            {
                return Math.atan(rhsY / rhsX) - Math.PI;
            }
        } else
        {
            // Reached only when x is NaN.
            return 0.0;
        }
    }

    /**
     * @see #atan2Radians(double, double)
     * @param rhsX value of x
     * @param rhsY value of y
     * @return the angle in degrees, between -180 and 180
     */
    public static double atan2Degrees(double rhsX, double rhsY)
    {
        // Note the argument order is (x, y), the reverse of Math.atan2. For example, (0, 1) gives
        // PI/2, which is 90 degrees.
        return (atan2Radians(rhsX, rhsY) * 180) / Math.PI;
    }
}
