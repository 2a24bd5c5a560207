package com.cynovio.android.push.analytics.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Queue of object
 *
 * @param <E> entity type
 */
public class ObjectQueue<E> implements Iterable<E> {
    private static final String TAG = "ObjectQueue";

    /**
     * Backing queue file.
     */
    private final QueueFile queueFile;

    /**
     * Converter implementation to use.
     */
    private final Converter<E> converter;

    public ObjectQueue(@NonNull final QueueFile queueFile, @NonNull final Converter<E> converter) throws IOException {
        this.queueFile = queueFile;
        this.converter = converter;

        // The queue is usable once constructed. open() returns at once if this file is already
        // initialized.
        queueFile.open();
    }

    /**
     * Retrieve stored elements as a list.
     */
    public synchronized @NonNull List<E> asList() {
        final List<E> list = new ArrayList<>();

        // Reads exactly size() elements rather than checking hasNext(). An element that fails to
        // deserialize makes next() throw its original checked exception, and no list is returned.
        final Iterator<E> iterator = iterator();
        final int size = size();
        for (int i = 0; i < size; i++) {
            list.add(iterator.next());
        }

        return Collections.unmodifiableList(list);
    }

    /**
     * Enqueue data to tail of queue file.
     *
     * @param data Data to be queued.
     */
    public void add(@NonNull final E data) throws IOException {
        queueFile.add(converter.serialize(data));
    }

    /**
     * Clear all.
     */
    public void clear() {
        try {
            queueFile.clear();
        } catch (IOException e) {
            Logger2.error(TAG, "Failed to clear queue file", e);
        }
    }

    /**
     * @param data Data object.
     * @return Whether data object is exists or not.
     */
    public boolean contains(@Nullable final E data) {
        if (data == null) {
            return false;
        }

        // Compares with E.equals against a freshly deserialized copy of every element, so cost
        // grows with queue length.
        return asList().contains(data);
    }

    /**
     * @param data data
     * @return size of data
     */
    public int sizeOf(@NonNull final E data) throws IOException {
        // Serialized length plus the 4-byte length prefix. For example, 100 serialized bytes need
        // 104.
        return queueFile.elementLength(converter.serialize(data));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @NonNull Iterator<E> iterator() {
        return new ConvertingIterator(queueFile.iterator());
    }

    /**
     * @return Queue file.
     */
    public @NonNull File getFile() {
        return queueFile.getFile();
    }

    /**
     * @return QueueFile instance.
     */
    public @NonNull QueueFile getQueueFile() {
        return queueFile;
    }

    /**
     * Enqueue data to tail of queue file
     *
     * @param data Data to be queued.
     * @return Whether data object offered or not.
     */
    public boolean offer(@NonNull final E data) {
        try {
            // Returns false on a serialization or write failure. If the file is not open,
            // QueueFile.offer throws IllegalStateException instead.
            return queueFile.offer(converter.serialize(data));
        } catch (IOException e) {
            Logger2.error(TAG, "Failed to enqueue", e);
            return false;
        }
    }

    /**
     * @return Whether queue file is empty.
     */
    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Returns the head element without removing it; throws if the queue is empty.
     */
    public @NonNull E element() throws IOException, ClassNotFoundException {
        // Unlike peek(), failures propagate: IndexOutOfBoundsException when empty, or IOException
        // or ClassNotFoundException.
        return converter.deserialize(queueFile.peek());
    }

    /**
     * Peek top data.
     */
    public @Nullable E peek() {
        try {
            // peekOrNull yields null for an empty queue, so empty, read failure and conversion
            // failure all end in null.
            final byte[] data = queueFile.peekOrNull();
            if (data != null && data.length > 0) {
                return converter.deserialize(data);
            }
        } catch (IOException e) {
            Logger2.error(TAG, "Failed to peek from queue file", e);
        } catch (ClassNotFoundException e) {
            Logger2.error(TAG, "Failed to convert object", e);
        }
        return null;
    }

    /**
     * Copy all elements
     *
     * @return all elements
     */
    public @NonNull List<E> copyElements() {
        final Iterator<byte[]> iterator = queueFile.iterator();

        final List<E> elements = new ArrayList<>();
        while (iterator.hasNext()) {
            try {
                // I/O errors from next() arrive as IOException even though next() does not declare
                // it, so they are caught here too. Failed elements are logged and skipped, so the
                // list can be shorter than size().
                final byte[] data = iterator.next();
                if (data != null && data.length > 0) {
                    elements.add(converter.deserialize(data));
                }
            } catch (IOException e) {
                Logger2.error(TAG, "Failed to peek from queue file", e);
            } catch (ClassNotFoundException e) {
                Logger2.error(TAG, "Failed to convert object", e);
            }
        }

        return elements;
    }

    /**
     * Poll top data.
     */
    public @Nullable E poll() {
        try {
            // The element is already removed from the file before conversion. If deserialize
            // fails, null is returned and the element stays removed.
            final byte[] data = queueFile.poll();
            if (data != null && data.length > 0) {
                return converter.deserialize(data);
            }
        } catch (IOException e) {
            Logger2.error(TAG, "Failed to poll from queue file", e);
        } catch (ClassNotFoundException e) {
            Logger2.error(TAG, "Failed to convert object", e);
        }
        return null;
    }

    /**
     * Return remaining bytes can be stored to the queue file.
     *
     * @return remaining bytes
     */
    public int remainingCapacity() {
        // The 16-byte file header counts as used, so an empty queue in a 2048-byte file reports
        // 2032.
        return queueFile.remainingBytes();
    }

    /**
     * Removes the head element of the queue file.
     */
    public void remove() throws IOException {
        queueFile.remove();
    }

    public int size() {
        return queueFile.size();
    }

    public int usedBytes() {
        return queueFile.usedBytes();
    }

    /**
     * Iterator converting stored bytes into elements.
     */
    private final class ConvertingIterator implements Iterator<E> {
        final Iterator<byte[]> delegate;

        ConvertingIterator(Iterator<byte[]> delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean hasNext() {
            return delegate.hasNext();
        }

        @Override
        public E next() {
            final byte[] data = delegate.next();
            try {
                // throwUnchecked rethrows the checked exception unchanged. Callers receive the
                // original IOException or ClassNotFoundException even though next() does not
                // declare them.
                return converter.deserialize(data);
            } catch (IOException e) {
                throw QueueFile.throwUnchecked(e);
            } catch (ClassNotFoundException e) {
                throw QueueFile.throwUnchecked(e);
            }
        }

        @Override
        public void remove() {
            // Only allowed right after the first next(), since QueueFile removes from the head
            // only.
            delegate.remove();
        }
    }

    /**
     * Converts between byte arrays and objects of type {@code T}.
     */
    public interface Converter<T> {
        /**
         * Deserializes {@code bytes} into an object of type {@code T}.
         */
        T deserialize(@NonNull byte[] data) throws IOException, ClassNotFoundException;

        /**
         * Serializes {@code object} into bytes.
         */
        byte[] serialize(@NonNull T data) throws IOException;
    }
}
