/*
 * Wraps the file-backed ObjectQueue so that every public operation runs under one ReentrantLock,
 * and adds the blocking calls put, take and peekBlocking. put waits on notFull until the free
 * bytes cover the element's stored size. take and peekBlocking wait on notEmpty until size is
 * nonzero. Calls that store an element signal notEmpty, and calls that drop the head or clear the
 * queue signal notFull, so a parked thread wakes and rechecks its loop condition. The iterator
 * takes the lock for each next and remove call, not for the whole traversal.
 */
package com.cynovio.android.push.analytics.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Blocking version of ObjectQueue
 *
 * @param <E> entity type
 */
public class BlockingObjectQueue<E> extends ObjectQueue<E> {
    private static final String TAG = "BlockingObjectQueue";

    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Awaited by put; signalled by pollLocked, clear, remove and the iterator's remove, the calls
     * that free bytes.
     */
    private final Condition notFull = lock.newCondition();

    /**
     * Awaited by take and peekBlocking; signalled by offerLocked and add, the calls that store an
     * element.
     */
    private final Condition notEmpty = lock.newCondition();

    public BlockingObjectQueue(@NonNull final QueueFile queueFile, @NonNull final Converter<E> converter) throws IOException {
        super(queueFile, converter);
    }

    /**
     * Signals a waiting take. Called only from locked public methods.
     */
    private boolean offerLocked(E e) {
        boolean offered = super.offer(e);
        // Signals even when the offer failed; this is harmless because waiters loop on size() and
        // park again if it is still zero.
        notEmpty.signal();
        return offered;
    }

    /**
     * Removes an element from queue. Called only from locked public methods.
     */
    private E pollLocked() {
        E polled = super.poll();
        notFull.signal();
        return polled;
    }

    /**
     * Put the element
     *
     * @param element the element to put
     * @throws InterruptedException if an interrupt occurred during wait
     */
    public void put(@NonNull final E element) throws InterruptedException {
        final ReentrantLock lock = this.lock;
        // Throws InterruptedException if the thread is interrupted while waiting for the lock, not
        // only while waiting in await.
        lock.lockInterruptibly();
        try {
            // The element is serialized to learn its stored length, which is the data bytes plus a
            // 4-byte length prefix. For example, 100 serialized bytes need 104.
            final int requiredSize = sizeOf(element);
            // remainingCapacity is this class's override and takes the lock again, which works
            // because ReentrantLock is reentrant. On an empty default 2048-byte file it returns
            // 2032, because the 16-byte file header is counted as used.
            while (remainingCapacity() < requiredSize) {
                // await releases the lock while parked and reacquires it before returning, so the
                // loop rechecks the space with the lock held.
                notFull.await();
            }

            offerLocked(element);
        } catch (IOException e) {
            Log.e(TAG, "Failed to put", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Peek the top element of the queue
     *
     * @return top element of the queue
     * @throws InterruptedException if an interrupt occurred during wait
     */
    public @Nullable E peekBlocking() throws InterruptedException {
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            // A present head can still come back as null if it fails to deserialize, which is why
            // the result is nullable.
            while (super.size() == 0) {
                notEmpty.await();
            }
            return super.peek();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Take the element. This method will wait if queue is empty.
     *
     * @return element of the queue
     * @throws InterruptedException if an interrupt occurred during wait
     */
    public @NonNull E take() throws InterruptedException {
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            E taken;
            // A head that fails to deserialize is dropped by poll, and the next element is taken.
            do {
                while (super.size() == 0) {
                    notEmpty.await();
                }
                taken = pollLocked();
            } while (taken == null);
            return taken;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void add(@NonNull final E element) throws IOException {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            super.add(element);
            // Only reached when super.add did not throw, so a failed write wakes no taker.
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clear() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            super.clear();
            // Clearing frees every byte, but signal wakes just one waiting put.
            notFull.signal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public @NonNull Iterator<E> iterator() {
        // Each element is deserialized in next, which this wrapper runs under the lock. A change
        // to the queue between calls makes the underlying iterator throw
        // ConcurrentModificationException.
        return new LockingIterator(super.iterator());
    }

    @Override
    public boolean offer(@NonNull final E element) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return offerLocked(element);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Unlike peek, this propagates read and conversion failures and throws on an empty queue
     * instead of returning null.
     */
    @Override
    public @NonNull E element() throws IOException, ClassNotFoundException {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.element();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public @Nullable E peek() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.peek();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Elements whose bytes fail to deserialize are logged and left out, so the list can be shorter
     * than size().
     */
    @Override
    public @NonNull List<E> copyElements() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.copyElements();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public @Nullable E poll() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return pollLocked();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int remainingCapacity() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.remainingCapacity();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void remove() throws IOException {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            super.remove();
            // super.remove() removes the head element, so space is freed and a waiting put() is
            // woken.
            notFull.signal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.size();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int usedBytes() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.usedBytes();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Locking iterator
     */
    private final class LockingIterator implements Iterator<E> {
        final Iterator<E> delegate;

        LockingIterator(Iterator<E> delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean hasNext() {
            return delegate.hasNext();
        }

        @Override
        public E next() {
            final ReentrantLock lock = BlockingObjectQueue.this.lock;
            lock.lock();
            try {
                return delegate.next();
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void remove() {
            final ReentrantLock lock = BlockingObjectQueue.this.lock;
            lock.lock();
            try {
                delegate.remove();
                // The underlying iterator allows removal only of the head, right after the first
                // next call. That removal frees bytes, so a waiting put is woken.
                notFull.signal();
            } finally {
                lock.unlock();
            }
        }
    }
}
