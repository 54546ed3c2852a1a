package com.tencent.qqpimsecure.plugin.optimus.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 容量固定的队列，offer时若已满则丢弃最早的元素
 *  
 */
public class BoundedQueue<E> {
    private final ConcurrentLinkedQueue<E> queue = new ConcurrentLinkedQueue<E>();

    private final int capacity;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    public boolean offer(E e) {
        synchronized (queue) {
            if (e == null) {
                return false;
            }

            // With capacity 3 holding a,b,c, offering d polls a first and leaves b,c,d. With
            // capacity 0 the queue still ends up holding the newest element.
            if (queue.size() >= capacity) {
                queue.poll();
            }
            return queue.offer(e);
        }
    }

    public boolean addAll(Collection<? extends E> c) {
        synchronized (queue) {
            if (c == null) {
                return false;
            }
            // addAll does not evict, so the queue can grow past capacity through this path.
            return queue.addAll(c);
        }
    }

    public boolean removeAll(Collection<?> c) {
        synchronized (queue) {
            return queue.removeAll(c);
        }
    }

    /**
     * Callers get the live queue, so changes made through it skip both the lock and the capacity
     * check.
     */
    public Queue<E> getQueue() {
        return queue;
    }

    public int size() {
        return queue.size();
    }

    public void clear() {
        queue.clear();
    }

    /**
     * 获取当前队列内元素的快照
     * 
     * @return 一个新的容器，其元素取自当前队列内的元素 
     */
    public ArrayList<E> snapshot() {
        // Copying under the lock gives a list that no locked mutator can change midway and that
        // later queue changes do not affect.
        synchronized (queue) {
            ArrayList<E> result = new ArrayList<E>();
            for (E e : queue) {
                result.add(e);
            }
            return result;

        }
    }
}
