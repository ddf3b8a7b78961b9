/*
 * Computes cubic easing values from elapsed time t, start value b, total change c and duration d.
 */
package easing;

/**
 * 各种开始变速方式
 * <p>
 * ease-in：从0开始
 * <p>
 * ease-out：在1结束
 * <p>
 * ease-in-out：在0开始，在1结束
 * */
public class CubicEasing implements Easing {

    /**
     * easeInOut 先慢后快再慢
     */
    @Override
    public double easeInOut(double t, double b, double c, double d) {
        // t is rescaled to half-durations; below 1 is the accelerating first half.
        if ((t /= d / 2.0) < 1) {
            return c / 2.0 * t * t * t + b;
        }
        return c / 2.0 * ((t -= 2.0) * t * t + 2.0) + b;
    }


    /**
     * easeOut 先快后慢
     */
    @Override
    public double easeOut(double t, double b, double c, double d) {
        return c * ((t = t / d - 1.0) * t * t + 1) + b;
    }

}
