package n4;

/**
 * The type of a callable's result.
 */
public interface k_2 {
}
