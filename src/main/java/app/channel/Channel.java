/*
 * Joins the send and receive sides into one channel type with shared defaults; the default buffer
 * size comes from a system property read once when the class loads.
 */
package app.channel;

import kotlinx.coroutines.internal.SystemPropsKt;

/**
 * 在协程之间传递值的管道，组合了发送方与接收方接口。
 */
public interface Channel extends ChannelSender, ChannelReceiver {
    Defaults DEFAULTS = Defaults.INSTANCE;


    /**
     * {@link Channel} 的默认值
     */
    final class Defaults {
        static final Defaults INSTANCE = new Defaults();

        private static final int defaultBufferSize_;

        private Defaults() {
        }


        public final int getDefaultBufferSize() {
            return defaultBufferSize_;
        }

        static {
            // Defaults to 64, with an accepted range of 1 to Integer.MAX_VALUE - 1.
            defaultBufferSize_ = SystemPropsKt.systemProp("kotlinx.coroutines.channels.defaultBuffer", 64, 1, Integer.MAX_VALUE - 1);
        }

    }
}
