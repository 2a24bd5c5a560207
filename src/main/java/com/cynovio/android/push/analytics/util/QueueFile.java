package com.cynovio.android.push.analytics.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Logger2;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Simple Queue File implementation.
 */
public class QueueFile implements Closeable, Iterable<byte[]> {
    private static final String TAG = "QueueFile";

    private static final int DEFAULT_BUFFER_SIZE = 2048;

    /**
     * The file header is four big-endian ints at these offsets. Element slots follow as a ring
     * between HEADER_LENGTH and fileLength. Each slot holds a 4-byte length followed by the data.
     */
    private static final int OFFSET_FILE_LENGTH = 0;
    private static final int OFFSET_ELEMENT_COUNT = 4;
    private static final int OFFSET_FIRST_POSITION = 8;
    private static final int OFFSET_LAST_POSITION = 12;
    private static final int HEADER_LENGTH = 16;

    /**
     * Shared scratch buffer used by header writes and by element length reads. writeHeader,
     * readHeader and remove overwrite it, so a value read from it must be used before the next
     * such call.
     */
    private final byte[] buffer = new byte[HEADER_LENGTH];

    /**
     * RandomAccessFile object
     */
    private RandomAccessFile raf;

    /**
     * Queue File
     */
    private final File file;

    private final boolean growable;

    /**
     * Length of Queue file.
     */
    private int fileLength;

    private int elementCount;

    /**
     * Position of first element.
     */
    private Element first;

    /**
     * Position of last element.
     */
    private Element last;

    /**
     * Bumped by every add, remove and clear. Iterators compare it to fail fast.
     */
    private int modCount = 0;

    /**
     * Whether this queue file is initialized or not.
     */
    private boolean initialized = false;

    public QueueFile(@NonNull final File file) {
        this(file, DEFAULT_BUFFER_SIZE, true);
    }

    public QueueFile(@NonNull final File file, final boolean growable) {
        this(file, DEFAULT_BUFFER_SIZE, growable);
    }

    /**
     * fileLength is the fixed total file size including the 16-byte header, and open() requires it
     * to exceed 16. Nothing touches the disk until open().
     */
    public QueueFile(@NonNull final File file, final int fileLength, final boolean growable) {
        this.growable = growable;
        this.file = file;
        this.fileLength = fileLength;
        this.first = Element.NULL;
        this.last = Element.NULL;
    }

    /**
     * Adds an element to the end of the queue file.
     *
     * @param data Data object.
     * @throws IllegalStateException    If this queue file is not opened.
     * @throws NullPointerException     If data object is {@code null}.
     * @throws IllegalArgumentException If data object is empty.
     */
    public void add(@NonNull final byte[] data) throws IOException {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        addBytes(data);
    }

    /**
     * Clears all element.
     *
     * @throws IOException If failed to write header bytes.
     */
    public void clear() throws IOException {
        if (raf == null) {
            throw new IllegalStateException("File not opened.");
        }

        // Reset header.
        writeHeader(fileLength, 0, 0, 0);

        elementCount = 0;
        // Position 0 means no element. readHeader maps it to NULL, and the next add starts again
        // at HEADER_LENGTH. Old element bytes stay in the file but are no longer reachable.
        last = first = Element.NULL;

        modCount++;
    }

    /**
     * Peek the top element of the queue.
     *
     * @return Data object.
     * @throws IOException               If I/O error occurred.
     * @throws IndexOutOfBoundsException If the queue is empty.
     */
    public @NonNull byte[] peek() throws IOException {
        return readElement(0);
    }

    /**
     * Returns open state of this queue file.
     *
     * @return {@code true} if this queue file is opened. Otherwise {@code false}.
     */
    public boolean isOpen() {
        return initialized;
    }

    public boolean isGrowable() {
        return growable;
    }

    /**
     * Closes the random access file backing the queue.
     */
    @Override
    public void close() throws IOException {
        if (raf != null) {
            raf.close();
        }
        // Resetting this lets a later open() create a new RandomAccessFile.
        initialized = false;
    }

    /**
     * Initialize queue file. Queue file will be created if it does not exist.
     *
     * @throws IOException file IO error occurred.
     */
    public void open() throws IOException {
        if (initialized) {
            return;
        }

        // At least one byte past the header is needed to hold any element.
        if (fileLength <= HEADER_LENGTH) {
            throw new IOException("File length(" + fileLength + ") is too small.");
        }

        if (!file.exists()) {
            final File parent = file.getParentFile();
            if (parent != null) {
                //noinspection ResultOfMethodCallIgnored
                parent.mkdirs();
            }
            //noinspection ResultOfMethodCallIgnored
            file.createNewFile();
        }

        // "rwd" makes every write to file content reach the storage device synchronously.
        raf = new RandomAccessFile(file, "rwd");

        // A new or empty file gets its full length and an empty header.
        if (raf.length() == 0) {
            raf.setLength(fileLength);
            writeHeader(fileLength, 0, 0, 0);
        }

        raf.seek(0);
        raf.readFully(buffer);

        final int storedFileLength = readInt(buffer, OFFSET_FILE_LENGTH);
        if (fileLength != storedFileLength) {
            Logger2.warn(TAG, "File length is changed. previously stored data is cleared.");
            // clear() writes a zeroed header through buffer, so the reads below see count 0 and no
            // positions instead of the stale stored values.
            clear();
            raf.setLength(fileLength);
        }

        elementCount = readInt(buffer, OFFSET_ELEMENT_COUNT);
        // readHeader turns position 0 into Element.NULL. Otherwise it reads the length prefix
        // stored at that position.
        first = readHeader(readInt(buffer, OFFSET_FIRST_POSITION));
        last = readHeader(readInt(buffer, OFFSET_LAST_POSITION));

        initialized = true;
    }

    /**
     * Peek the top object of the queue file.
     *
     * @return Data object or {@code null} if queue is empty or failed to peek.
     */
    public @Nullable byte[] peekOrNull() {
        try {
            return readElement(0);
        } catch (IOException e) {
            Logger2.error(TAG, "Failed to peek", e);
        } catch (IndexOutOfBoundsException e) {
            Logger2.error(TAG, "Failed to peek", e);
        }
        return null;
    }

    /**
     * Poll the top object of the queue file. It will remove poll element.
     *
     * @return Data object or {@code null} if queue is empty or failed to poll.
     */
    public synchronized @Nullable byte[] poll() {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        byte[] data = null;
        try {
            // peekOrNull returns null for an empty queue, so remove runs only when there is a head
            // to remove.
            data = peekOrNull();
            if (data != null) {
                remove();
            }
        } catch (IOException e) {
            Logger2.error(TAG, "Failed to poll", e);
        }
        return data;
    }

    /**
     * Returns remaining space of queue file.
     *
     * @return Remaining space.
     */
    public int remainingBytes() {
        // For example, fileLength 2048 with 39 bytes used leaves 2009.
        return fileLength - usedBytes();
    }

    /**
     * Remove element from head of queue.
     *
     * @throws IOException If I/O error occurred.
     */
    public synchronized void remove() throws IOException {
        if (isEmpty()) {
            return;
        }

        // Removing the last element resets positions through clear(), so the ring starts over at
        // HEADER_LENGTH.
        if (--elementCount == 0) {
            clear();
            return;
        }

        // The next slot follows the head's 4-byte prefix and its data, wrapped. A head at 16 with
        // length 10 gives 30.
        final int newFirstPosition = wrapPosition(first.position + Element.HEADER_LENGTH + first.length);
        writeHeader(fileLength, elementCount, newFirstPosition, last.position);
        modCount++;

        // writeHeader just filled buffer, and it is reused here to read the new head's length
        // prefix.
        readRing(buffer, newFirstPosition, 0, Element.HEADER_LENGTH);
        final int length = readInt(buffer, 0);

        first = new Element(newFirstPosition, length);
    }

    /**
     * Returns the number of elements in this queue file.
     *
     * @return The number of elements.
     */
    public synchronized int size() {
        return elementCount;
    }

    /**
     * Returns {@code true} if this queue file is empty. Otherwise {@code false} if not.
     *
     * @return Whether this queue is empty.
     */
    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Offer an byte object.
     *
     * @return Whether add is successful or not.
     */
    public boolean offer(@NonNull final byte[] data) {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        try {
            addBytes(data);
            return true;
        } catch (IOException e) {
            Logger2.error(TAG, "Failed to offer", e);
            return false;
        }
    }

    /**
     * Get queue file.
     *
     * @return queue file.
     */
    public @NonNull File getFile() {
        return file;
    }

    @Override
    public @NonNull Iterator<byte[]> iterator() {
        return new ElementIterator();
    }

    /**
     * Returns used space of queue file.
     *
     * @return Used space in bytes.
     */
    public synchronized int usedBytes() {
        if (elementCount == 0) {
            // Even an empty queue uses the 16-byte file header.
            return HEADER_LENGTH;
        }

        // Contiguous example: first 16, last 30 with length 5 gives 14 + 4 + 5 + 16 = 39. Wrapped
        // example with fileLength 2048: first 2000, last 40 with length 10 gives 40 + 4 + 10 + 48
        // = 102.
        if (last.position >= first.position) {
            // Contiguous queue.
            return (last.position - first.position) // all but last entry
                    + Element.HEADER_LENGTH + last.length // last entry
                    + HEADER_LENGTH;
        } else {
            // tail < head. The queue wraps.
            return last.position // buffer front + header
                    + Element.HEADER_LENGTH + last.length // last entry
                    + fileLength - first.position; // buffer end
        }
    }

    /**
     * Returns the size an element takes in the queue. Override this method to change it.
     *
     * @param data data
     */
    protected int elementLength(byte[] data) {
        // For example, 100 data bytes occupy 104.
        return data.length + Element.HEADER_LENGTH;
    }

    private int readInt(final byte[] buffer, final int offset) {
        // Big-endian: bytes 00 00 01 02 read as 258.
        return ((buffer[offset] & 0xff) << 24)
                + ((buffer[offset + 1] & 0xff) << 16)
                + ((buffer[offset + 2] & 0xff) << 8)
                + (buffer[offset + 3] & 0xff);
    }

    private void writeInt(final byte[] buffer, final int offset, final int value) {
        buffer[offset] = (byte) (value >> 24);
        buffer[offset + 1] = (byte) (value >> 16);
        buffer[offset + 2] = (byte) (value >> 8);
        buffer[offset + 3] = (byte) value;
    }

    /**
     * Write header to file.
     */
    private synchronized void writeHeader(final int fileLength, final int elementCount, final int firstPosition, final int lastPosition)
            throws IOException {
        writeInt(buffer, OFFSET_FILE_LENGTH, fileLength);
        writeInt(buffer, OFFSET_ELEMENT_COUNT, elementCount);
        writeInt(buffer, OFFSET_FIRST_POSITION, firstPosition);
        writeInt(buffer, OFFSET_LAST_POSITION, lastPosition);

        raf.seek(0);
        raf.write(buffer, 0, HEADER_LENGTH);
    }

    /**
     * Add bytes.
     *
     * @param data data.
     */
    private synchronized void addBytes(final byte[] data) throws IOException {
        if (data == null) {
            throw new NullPointerException("Data cannot be null.");
        }

        final int dataLength = data.length;
        if (dataLength <= 0) {
            throw new IllegalArgumentException("Data length is zero.");
        }

        int remainingSpace = remainingBytes();
        final int requiredSize = elementLength(data);

        // 여유 공간이 없을 때
        if (requiredSize > remainingSpace) {
            // Without growth the add fails. Otherwise the oldest elements are removed from the
            // head until the new element fits.
            if (!growable) {
                throw new IOException("File overflow.");
            }
            while (requiredSize > remainingSpace) {
                if (isEmpty()) {
                    throw new IOException("File overflow.");
                }
                remove();
                remainingSpace = remainingBytes();
            }
        }

        final boolean wasEmpty = isEmpty();
        // The slot position is taken from the current tail after any eviction above. An empty
        // queue starts right after the file header.
        final int pos = wasEmpty ? HEADER_LENGTH : wrapPosition(last.position + Element.HEADER_LENGTH + last.length);

        // Element bytes are written before the header, so the header that open() reads back
        // changes only once the data is in place.
        final Element elem = new Element(pos, dataLength);
        writeElement(elem, data);

        if (wasEmpty) {
            first = elem;
        }
        last = elem;

        modCount++;

        // Count and both positions are persisted together in a single header write.
        writeHeader(fileLength, ++elementCount, first.position, last.position);
    }

    private synchronized void writeElement(final Element elem, final byte[] data) throws IOException {
        writeInt(buffer, 0, elem.length);
        writeRing(buffer, elem.position, 0, Element.HEADER_LENGTH);
        writeRing(data, elem.position + Element.HEADER_LENGTH, 0, elem.length);
    }

    private void writeRing(byte[] buffer, int position, int offset, int length) throws IOException {
        // Wraps to HEADER_LENGTH, not 0, so a split write never touches the file header. With
        // fileLength 2048, 20 bytes at 2040 are written as 8 bytes there and 12 at 16.
        position = wrapPosition(position);
        if (position + length <= fileLength) {
            raf.seek(position);
            raf.write(buffer, offset, length);
        } else {
            int beforeEof = fileLength - position;

            raf.seek(position);
            raf.write(buffer, offset, beforeEof);
            raf.seek(HEADER_LENGTH);
            raf.write(buffer, offset + beforeEof, length - beforeEof);
        }
    }

    private int wrapPosition(int position) {
        // Handles a single overflow: 2050 in a 2048-byte file maps to 18. Results stay below
        // fileLength only for inputs under 2 * fileLength - HEADER_LENGTH.
        return position < fileLength ? position : HEADER_LENGTH + position - fileLength;
    }

    private synchronized Element readHeader(final int position) throws IOException {
        // Position 0 is the stored marker for no element, since no slot can start inside the
        // header.
        if (position <= 0) {
            return Element.NULL;
        }
        readRing(buffer, position, 0, Element.HEADER_LENGTH);
        final int length = readInt(buffer, 0);
        return new Element(position, length);
    }

    private synchronized byte[] readElement(final int index) throws IOException {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        if (isEmpty()) {
            throw new IndexOutOfBoundsException();
        }

        if (index < 0 || index >= elementCount) {
            throw new IndexOutOfBoundsException();
        }

        // elementAt walks the slots from the head, so cost grows with the index.
        final Element elem = elementAt(index);
        final byte[] data = new byte[elem.length];

        readRing(data, elem.position + Element.HEADER_LENGTH, 0, elem.length);
        return data;
    }

    private void readRing(byte[] buffer, int position, int offset, int length) throws IOException {
        // Mirrors writeRing: a read that crosses the end continues at HEADER_LENGTH.
        position = wrapPosition(position);
        if (position + length <= fileLength) {
            raf.seek(position);
            raf.readFully(buffer, offset, length);
        } else {
            int beforeEof = fileLength - position;

            raf.seek(position);
            raf.readFully(buffer, offset, beforeEof);
            raf.seek(HEADER_LENGTH);
            raf.readFully(buffer, offset + beforeEof, length - beforeEof);
        }
    }

    private Element elementAt(final int index) throws IOException {
        if (index < 0 || index >= elementCount) {
            throw new IndexOutOfBoundsException();
        }

        Element current = Element.NULL;

        int position = first.position;

        for (int i = 0; i <= index; i++) {
            final Element e = readHeader(position);
            position = wrapPosition(e.position + Element.HEADER_LENGTH + e.length);

            current = e;
        }

        return current;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T throwUnchecked(Throwable throwable) throws T {
        // The cast is unchecked at runtime, so a checked exception can leave a method that does
        // not declare it.
        throw (T) throwable;
    }

    /**
     * Element
     */
    private static class Element {
        static final int HEADER_LENGTH = 4;
        /**
         * Position 0 lies inside the file header, so NULL never matches a real slot.
         */
        static final Element NULL = new Element(0, 0);

        /**
         * Position in file
         */
        private final int position;

        /**
         * Length of data
         */
        private final int length;

        public Element(final int position, final int length) {
            this.position = position;
            this.length = length;
        }
    }

    private final class ElementIterator implements Iterator<byte[]> {
        private int nextPosition;

        /**
         * Index of element to be returned by subsequent call to next.
         */
        int index;

        int expectedModCount;

        ElementIterator() {
            index = 0;
            nextPosition = first.position;
            // Snapshot of modCount. Any add, remove or clear not made through this iterator makes
            // the next call throw ConcurrentModificationException.
            expectedModCount = modCount;
        }

        private void checkForComodification() {
            if (modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
        }

        @Override
        public boolean hasNext() {
            if (!isOpen()) {
                throw new IllegalStateException("File not opened.");
            }

            checkForComodification();
            // Compared against the live count. Any modification is caught first by the check
            // above.
            return index != elementCount;
        }

        @Override
        public byte[] next() {
            if (!isOpen()) {
                throw new IllegalStateException("File not opened.");
            }

            checkForComodification();

            if (isEmpty()) {
                throw new NoSuchElementException();
            }
            if (index >= elementCount) {
                throw new NoSuchElementException();
            }

            try {
                final Element current = readHeader(nextPosition);

                final byte[] data = new byte[current.length];

                // First points past the length prefix to the data, then past the data to the next
                // slot.
                nextPosition = wrapPosition(current.position + Element.HEADER_LENGTH);

                readRing(data, nextPosition, 0, current.length);
                nextPosition = wrapPosition(current.position + Element.HEADER_LENGTH + current.length);
                ++index;
                return data;
            } catch (IOException e) {
                throw throwUnchecked(e);
            }
        }

        @Override
        public void remove() {
            checkForComodification();

            if (isEmpty()) {
                throw new NoSuchElementException();
            }
            // Only the head can be removed, and it is the element returned by exactly one prior
            // next().
            if (index != 1) {
                throw new UnsupportedOperationException("Removal is only permitted from the head.");
            }

            try {
                QueueFile.this.remove();
            } catch (IOException e) {
                throw throwUnchecked(e);
            }

            // Resync after this iterator's own removal and step back, so index 0 and nextPosition
            // now refer to the new head.
            expectedModCount = modCount;
            --index;
        }
    }
}
