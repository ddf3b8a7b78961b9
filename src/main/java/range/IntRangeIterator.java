/*
 * Yields start, start + step and so on until it lands exactly on end, counting up for a positive
 * step and down otherwise. A range whose start is already past end yields nothing. end must be
 * reachable from start in whole steps.
 */
package range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    private final int step;
    private final int last;
    private boolean hasNext;
    private int next;

    public IntRangeIterator(int start, int end, int step) {
        this.step = step;
        this.last = end;

        this.hasNext = this.step > 0 ? start <= end : start >= end;
        this.next = this.hasNext ? start : end;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public int nextInt() {
        int next = this.next;
        // last is returned once and then clears hasNext; for example, 1 to 3 with step 1 yields 1,
        // 2, 3.
        if (next == this.last) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        } else {
            this.next = this.step + next;
        }

        return next;
    }
}
