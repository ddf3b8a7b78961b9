package z3;

import java.util.List;

/**
 * The constants of an enum as a list that cannot change.
 */
public interface a_2<E> extends List<E> {
}
