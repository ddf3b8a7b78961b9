/*
 * Declares ease-out and ease-in-out curves over time, start, change and duration.
 */
package easing;

public interface Easing {
  double easeOut(double t, double b, double c, double d);
  double easeInOut(double t, double b, double c, double d);
}
