package n4;

/**
 * A declaration that has a name.
 */
public interface e_2 {
}
