/*
 * Choices for a full buffer: suspend the sender, drop the oldest buffered value, or drop the
 * newest.
 */
package app.channel;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 指定缓冲区超出其容量时的行为。
 */
public enum BufferOverflow {
    SUSPEND, // 挂起

    DROP_OLDEST, // 丢弃旧值

    DROP_LATEST; // 丢弃最新值

    private static final EnumEntries lookup;

    static {
        lookup = EnumEntriesKt.enumEntries(values());
    }

}
