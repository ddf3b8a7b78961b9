package queue;

import container.Collection;

/*复合型队列,提供索引与集合方法*/
public interface ExtendedQueue extends IndexedQueue, Collection {}
