package t3;

/**
 * A function value.
 */
public interface c_2 {
}
