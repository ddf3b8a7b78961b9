package queue;

/*支持索引的队列*/
public interface IndexedQueue extends BaseQueue {
    /*根据元素获取编号*/
    int indexOf(int value);
}
