package n4;

/**
 * An element that can carry annotations.
 */
public interface a_2 {
}
