package queue;

import core.Collection;

/*复合型队列,提供索引与集合方法*/
public interface ExtendedQueue extends IndexedQueue, Collection {}
