package queue;

/*最基础的队列*/
public interface BaseQueue {
    /*清空队列*/
    void clear();

    /*判断队列是否为空*/
    boolean isEmpty();

    /*添加元素*/
    boolean offer(Object p);

    /*取出元素*/
    Object poll();

}
