/*
 * Four visibility levels, whose entries are held in the static field f through EnumEntriesKt.
 */
package n4;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum l_2 {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    private static final EnumEntries f = EnumEntriesKt.enumEntries(values());
}
