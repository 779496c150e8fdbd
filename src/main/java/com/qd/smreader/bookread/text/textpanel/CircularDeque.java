package com.qd.smreader.bookread.text.textpanel;

import com.qd.smreaderlib.util.Logger;

/**
 * 双向环形队列
 */
public final class CircularDeque<E> {

    /**
     * Empty array
     */
    private static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * 表头指针
     */
    private int head = 0;
    /**
     * 表尾指针
     */
    private int tail = 0;
    /**
     * 当前队列的长度
     */
    private int size = 0;
    /**
     * 队列最大容量
     */
    private int capacity = 5;

    /**
     * elements for storage
     */
    private E[] elements;

    /**
     * Constructor
     */
    public CircularDeque() {
        // With capacity fixed at 5, the NegativeArraySizeException branch cannot occur here.
        super();
        try {
            elements = (E[]) new Object[capacity];
        } catch (NegativeArraySizeException e) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Add an object to the front of the deque
     *
     * @param object the data to add
     * @return true if the object has been added successfully
     */
    public final boolean addFirst(final E object) {
        if (object == null) {
            Logger.error("object can't not be null when addFirst");
            return false;
        }
        // head moves back one slot and wraps from 0 to capacity-1. For example, with capacity 5
        // and head 0, the new head is 4.
        if (head == 0) {
            head = capacity - 1;
        } else {
            head--;
        }
        elements[head] = object;
        if (size == 0) {
            tail = head;
            size++;
        } else {
            // If head has wrapped onto tail, the deque was full. tail steps back, so the element
            // at the old tail is overwritten and dropped, and size stays at capacity.
            if (tail == head) {
                if (tail == 0) {
                    tail = capacity - 1;
                } else {
                    tail--;
                }
            }
            // size never goes above capacity; a full deque overwrites instead of growing.
            if (size < capacity) {
                size++;
            }
        }
        return true;
    }

    /**
     * Add an object to the back of the deque
     *
     * @param object the data to add
     * @return true if the object has been added successfully
     */
    public final boolean addLast(final E object) {
        if (object == null) {
            Logger.error("object can't not be null when addLast");
            return false;
        }
        // Mirror of addFirst: tail moves forward with wrap-around. When full, head is pushed
        // forward, so the oldest front element is dropped.
        if (tail == capacity - 1) {
            tail = 0;
        } else {
            tail++;
        }
        elements[tail] = object;
        if (size == 0) {
            head = tail;
            size++;
        } else {
            if (head == tail) {
                if (head == capacity - 1) {
                    head = 0;
                } else {
                    head++;
                }
            }
            if (size < capacity) {
                size++;
            }
        }
        return true;
    }

    /**
     * @return the data in the front of the deque
     */
    public final E removeFirst() {
        // Returns null on an empty deque. The removed slot is not cleared, so the array keeps the
        // reference until it is overwritten.
        E retVal = null;
        if (size == 0) {
            return retVal;
        }
        if (head == capacity - 1) {
            retVal = elements[capacity - 1];
            head = 0;
        } else {
            retVal = elements[head];
            head++;
        }
        size--;
        return retVal;
    }

    /**
     * @return return the data in the end of the deque
     */
    public final E removeLast() {
        E retVal = null;
        if (size == 0) {
            return retVal;
        }
        if (tail == 0) {
            retVal = elements[0];
            tail = capacity - 1;
        } else {
            retVal = elements[tail];
            tail--;
        }
        size--;
        return retVal;
    }

    /**
     * @param index the index to get data
     * @return return the data located in the specific position of the index(0 based)
     */
    public final E getAt(final int index) {
        // Indexes the raw array and ignores head. Any slot 0..capacity-1 can be read, including
        // one that holds no live element.
        E retVal = null;
        if (index < 0 || index >= capacity) {
            return retVal;
        }
        retVal = elements[index];
        return retVal;
    }

    /**
     * @param index the index to get data relative to head
     * @return return the data located in the specific position of the index(0 based) relative to head
     */
    public final E getRelative(int index) {
        E retVal = null;
        if (index < 0 || index >= size) {
            return retVal;
        }
        // Converts a head-relative index to an array slot. For example, with head 3, index 4 and
        // capacity 5: (3+4)%5 = 2.
        index += head;
        index %= capacity;
        retVal = elements[index];
        return retVal;
    }

    /**
     * @param object the object to set
     * @param index  the index to set
     * @return true if the operation successes
     */
    public final boolean setAt(final E object, final int index) {
        // size follows null-to-value changes. Replacing a value with a value leaves size the same,
        // and writing null to an occupied slot lowers it.
        if (index < 0 || index >= capacity) {
            return false;
        }
        if (elements[index] != null) {
            size--;
        }
        if (object != null) {
            size++;
        }
        elements[index] = object;
        return true;
    }

    /**
     * @return the data in the head of the deque
     */
    public final E peekFirst() {
        // Does no size check. An empty deque returns whatever the head slot holds, which is null
        // after clear().
        return elements[head];
    }

    /**
     * @return the data in the tail of the deque
     */
    public final E peekLast() {
        return elements[tail];
    }

    /**
     * @return the current used capacity of the deque
     */
    public final int size() {
        return size;
    }

    /**
     * @return the full capacity of the deque
     */
    public final int capacity() {
        return capacity;
    }

    /**
     * clear the deque
     */
    public final void clear() {
        // Nulls every slot so no references are held, then resets head and tail to slot 0.
        for (int index = 0; index < elements.length; index++) {
            elements[index] = null;
        }
        size = 0;
        head = 0;
        tail = 0;
    }

}
