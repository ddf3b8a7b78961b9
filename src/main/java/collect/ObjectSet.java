/*
 * Keeps distinct objects in an open-addressing hash table with linear probing. The table length
 * stays a power of two, so masking a spread hash picks the home slot. add probes from that slot to
 * a match or an empty slot, and once size reaches threshold, resize doubles the table and
 * reinserts the elements. remove finds a key the same way, then removeAt shifts later entries of
 * the probe run back so that lookups never stop early at a hole.
 */
package collect;

public final class ObjectSet {
    Object[] table;
    int size;
    /**
     * Element count at which add calls resize: table length times loadFactor, e.g. 16 * 0.75 = 12.
     */
    int threshold;
    int mask;
    final float loadFactor;

    public ObjectSet() {
        this(16, 0.75f);
    }

    public ObjectSet(int initialCapacity, float loadFactor) {
        this.loadFactor = loadFactor;

        int tableSize = Capacities.tableSizeFor(initialCapacity);
        mask = tableSize - 1;
        threshold = (int)(tableSize * loadFactor);
        table = new Object[tableSize];
    }

    /**
     * Multiplies by an odd constant and folds the high 16 bits into the low ones, so masking with
     * a small table still sees the upper hash bits.
     */
    static int spreadHash(int h) {
        h *= -1640531527;
        return h ^ h >>> 16;
    }

    public boolean add(Object key) {
        final Object[] table = this.table;
        final int mask = this.mask;
        int pos = spreadHash(key.hashCode()) & mask;
        Object cur = table[pos];
        if (cur != null) {
            if (cur.equals(key)) {
                return false;
            }

            // Ends at a match or the first empty slot, wrapping from the last slot to 0 through
            // the mask.
            while((cur = table[pos = (pos + 1) & mask]) != null) {
                if (cur.equals(key)) {
                    return false;
                }
            }
        }

        table[pos] = key;
        // The count already includes the new key, so with 16 slots the 12th add doubles the table
        // to 32.
        if (++size >= threshold) {
            resize();
        }

        return true;
    }

    /**
     * Returns the backing table itself, empty null slots included, not a packed copy of the
     * elements.
     */
    public Object[] toArray() {
        return table;
    }

    void resize() {
        Object[] oldTable = table;
        int oldSize = oldTable.length;
        int newCapacity = oldSize << 1;
        int mask = newCapacity - 1;
        Object[] newTable = new Object[newCapacity];

        // Scans the old slots downward from the end, skipping nulls, and stops once size elements
        // are placed, so low slots past the last element are never read.
        for(int i = size; i-- != 0; ) {
            while (oldTable[--oldSize] == null){}

            int pos;
            if (newTable[pos = spreadHash(oldTable[oldSize].hashCode()) & mask] != null) {
                while (newTable[pos = (pos + 1) & mask] != null){}
            }

            newTable[pos] = oldTable[oldSize];
        }

        this.mask = mask;
        threshold = (int)(newCapacity * loadFactor);
        table = newTable;
    }

    public boolean remove(Object key) {
        Object[] table = this.table;
        int mask = this.mask;
        int pos = spreadHash(key.hashCode()) & mask;
        Object cur = table[pos];
        if (cur == null) {
            return false;
        }

        if (cur.equals(key)) {
            return removeAt(pos, table, mask);
        }

        while((cur = table[pos = (pos + 1) & mask]) != null) {
            if (cur.equals(key)) {
                return removeAt(pos, table, mask);
            }
        }

        return false;
    }

    /**
     * Backward-shift deletion. It walks the run after the gap at last, and moves each entry whose
     * home slot lies cyclically outside (last, pos] into the gap, which then moves to pos. For
     * example, with mask 7, removing at 3 moves a slot-4 entry whose home is 3 back to 3. An empty
     * slot ends the run and clears the final gap.
     */
    boolean removeAt(int pos, Object[] table, int mask) {
        --size;
        int last = pos;

        while(true) {
            pos = (pos + 1) & mask;

            Object curr = table[pos];
            if (curr == null) {
                table[last] = null;
                return true;
            }

            int slot = spreadHash(curr.hashCode()) & mask;
            if (last <= pos) {
                if (last >= slot || slot > pos) {
                    table[last] = curr;
                    last = pos;
                }
                continue;
            }

            // Wrapped case, where pos has passed the end: the entry moves only if its home slot
            // lies in (pos, last].
            if (last >= slot && slot > pos) {
                table[last] = curr;
                last = pos;
            }
        }
    }
}
