/*
 * Rounds a requested capacity up to a power of two: 10 gives 16, because 9 has 28 leading zeros.
 */
package collect;

public abstract class Capacities {
    public static int tableSizeFor(int requested) {
        return 1 << 32 - Integer.numberOfLeadingZeros(requested - 1);
    }
}
