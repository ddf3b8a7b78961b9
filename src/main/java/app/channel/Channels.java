/*
 * Picks a channel implementation from capacity and overflow policy: SUSPEND generally yields a
 * BufferedChannel and a dropping policy a ConflatedBufferedChannel, with special handling for -2,
 * -1, 0 and Integer.MAX_VALUE.
 */
package app.channel;

import kotlin.jvm.functions.Function1;

/**
 * 创建一个具有给定类型缓冲区的 Channel 。
 * 当缓冲区已满时,要么 暂停 发送者 或根据 onBufferOverflow 丢弃值
 */

public abstract class Channels {


    public static Channel create(int capacity, BufferOverflow onBufferOverflow, Function1 onUndeliveredElement) {
        // With SUSPEND, -2 takes its buffer size from Channel.DEFAULTS; otherwise it becomes a
        // one-slot buffer with the given policy.
        if (capacity == -2) {
            if (onBufferOverflow == BufferOverflow.SUSPEND)
                return new BufferedChannel(Channel.DEFAULTS.getDefaultBufferSize(), onUndeliveredElement);
            else return new ConflatedBufferedChannel(1, onBufferOverflow, onUndeliveredElement);
        } else if (capacity == -1) {
            // The error message names -1 CONFLATED; it allows only SUSPEND and then builds a
            // one-slot channel that drops the oldest value.
            if (onBufferOverflow != BufferOverflow.SUSPEND)
                throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow");
            else
                return new ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST, onUndeliveredElement);
        } else if (capacity == 0) {
            // A dropping policy raises capacity 0 to a one-slot buffer.
            if (onBufferOverflow == BufferOverflow.SUSPEND)
                return new BufferedChannel(0, onUndeliveredElement);
            else return new ConflatedBufferedChannel(1, onBufferOverflow, onUndeliveredElement);
        } else if (capacity == Integer.MAX_VALUE) {
            // Integer.MAX_VALUE ignores the policy.
            return new BufferedChannel(Integer.MAX_VALUE, onUndeliveredElement);
        } else {
            if (onBufferOverflow == BufferOverflow.SUSPEND)
                return new BufferedChannel(capacity, onUndeliveredElement);
            else return new ConflatedBufferedChannel(capacity, onBufferOverflow, onUndeliveredElement);
        }
    }


    // mask 中置位的参数使用默认值
    public static Channel createWithDefaults(int capacity, BufferOverflow onBufferOverflow, Function1 onUndeliveredElement, int mask, Object o) {
        // Bit 1 resets capacity to 0, bit 2 the policy to SUSPEND and bit 4 the callback to null;
        // o is unused. Mask 3 gives create(0, SUSPEND, callback).
        return create(((mask & 1) != 0) ? 0 : capacity, ((mask & 2) != 0) ? BufferOverflow.SUSPEND : onBufferOverflow, ((mask & 4) != 0) ? null : onUndeliveredElement);
    }

}
