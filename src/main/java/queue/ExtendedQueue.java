package queue;

import core.Disposable;

/*复合型队列,提供索引与集合方法*/
public interface ExtendedQueue extends IndexedQueue, Disposable {}
