package app.channel;

/**
 * 通道 发送方面的描述 ,非挂起方法接口
 */
public interface ChannelSender {

    /**
     * Neither sender method takes a continuation, so neither can suspend.
     */
    Object send(Object element);

    boolean close(Throwable t);

}
