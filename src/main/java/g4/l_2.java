package g4;

/**
 * A function of one argument.
 */
public interface l_2 {
}
