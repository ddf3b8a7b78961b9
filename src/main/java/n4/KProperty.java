package n4;

/**
 * A property, as a delegate is told which one it serves.
 */
public interface KProperty extends h_2 {
}
