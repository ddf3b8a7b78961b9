package z3;

import java.util.AbstractList;

/**
 * Makes the list of an enum's constants.
 */
public final class b_2 {

    private b_2() {
    }

    public static <E> a_2<E> a(E[] entries) {
        E[] copy = entries.clone();
        return new Entries<>(copy);
    }

    private static final class Entries<E> extends AbstractList<E> implements a_2<E> {
        private final E[] entries;

        Entries(E[] entries) {
            this.entries = entries;
        }

        @Override
        public E get(int index) {
            return entries[index];
        }

        @Override
        public int size() {
            return entries.length;
        }
    }
}
