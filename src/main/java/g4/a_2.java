package g4;

/**
 * A function of no arguments.
 */
public interface a_2 {
}
