/*
 * Receive side: an immediate try and a continuation-based receive.
 */
package app.channel;

import kotlin.coroutines.Continuation;

/**
 * 描述一个通道的接收方
 */
public interface ChannelReceiver {
    Object tryReceive();

    Object receive(Continuation<? super Object> continuation);
}
