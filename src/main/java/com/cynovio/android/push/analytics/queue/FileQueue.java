package com.cynovio.android.push.analytics.queue;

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
 * FIFO queue stored in file.
 */
public class FileQueue implements Closeable, Iterable<byte[]> {
    /**
     * File layout: a 16-byte header of four big-endian ints (file length, element count, first
     * entry position, last entry position), then a circular data region from byte 16 to
     * fileLength. Each entry is a 4-byte length followed by its data and may wrap from the end of
     * the file back to byte 16.
     */
    private static final int HEADER_LENGTH = 16;
    private static final int OFFSET_LENGTH = 0;
    private static final int OFFSET_COUNT = 4;
    private static final int OFFSET_FIRST = 8;
    private static final int OFFSET_LAST = 12;
    /**
     * With this default the data region is 2048 - 16 = 2032 bytes, so a single element can hold at
     * most 2028 data bytes.
     */
    private static final int DEFAULT_FILE_SIZE = 2048;

    private static final String LOG_TAG = "FileQueue";
    private final File path;
    private final boolean overwrite;
    private final byte[] headerBuffer = new byte[HEADER_LENGTH];

    /**
     * Null until open(); close() closes it but does not reset it to null.
     */
    private RandomAccessFile file;
    private int elementCount;
    private int fileLength;
    private Slot head;
    private Slot tail;
    /**
     * Bumped by every clear, remove and append so that iterators can detect changes made after
     * they were created.
     */
    private int modCount = 0;
    private boolean opened = false;

    /**
     * Creates a queue with the default file length that overwrites old entries.
     *
     * @param path Data file.
     */
    public FileQueue(@NonNull File path) {
        this(path, DEFAULT_FILE_SIZE, true);
    }

    /**
     * Creates a queue with the default file length.
     *
     * @param path      Data file.
     * @param overwrite If {@code true}, removes old entries as needed to store a new one.
     */
    public FileQueue(@NonNull File path, boolean overwrite) {
        this(path, DEFAULT_FILE_SIZE, overwrite);
    }

    /**
     * Creates a queue.
     *
     * @param path       Data file.
     * @param fileLength File length in bytes.
     * @param overwrite  If {@code true}, removes old entries as needed to store a new one.
     */
    public FileQueue(@NonNull File path, int fileLength, boolean overwrite) {
        // The file is not touched here; open() must succeed before any read or write.
        this.overwrite = overwrite;
        this.path = path;
        this.fileLength = fileLength;
        this.head = this.tail = Slot.EMPTY;
    }

    /**
     * Clears all entries.
     *
     * @throws IOException if IO error occurred
     */
    public void clear() throws IOException {
        // Requires only a file handle, not isOpen(), so open() can call it before it sets opened.
        // Only the header is reset; old entry bytes stay in the file but become unreachable.
        if (file == null) {
            throw new IllegalStateException("File not opened.");
        }

        this.writeHeader(this.fileLength, 0, 0, 0);
        this.elementCount = 0;
        this.head = this.tail = Slot.EMPTY;
        this.modCount++;
    }

    /**
     * Returns the data file.
     *
     * @return The data file.
     */
    @NonNull
    public File getFile() {
        return path;
    }

    /**
     * Returns if the queue is empty.
     *
     * @return {@code true} if the queue is empty.
     */
    public boolean isEmpty() {
        return this.size() == 0;
    }

    /**
     * Returns if the file is opened.
     *
     * @return {@code true} if the file is opened.
     */
    public boolean isOpen() {
        return this.opened;
    }

    /**
     * Returns if the queue overwrites old entries.
     *
     * @return {@code true} if the queue overwrites old entries.
     */
    public boolean isOverwrite() {
        return this.overwrite;
    }

    /**
     * Closes the data file.
     *
     * @throws IOException if IO error occurred
     */
    @Override
    public void close() throws IOException {
        // The handle stays non-null; add, offer, poll, peek and iteration are rejected afterwards
        // because opened is false.
        if (this.file != null) {
            this.file.close();
        }

        this.opened = false;
    }

    /**
     * Opens the data file.
     *
     * @throws IOException           if IO error occurred
     * @throws FileNotFoundException if the data file cannot be opened.
     * @throws SecurityException     if the queue does not have access to the data file.
     */
    public void open() throws IOException {
        // Calling open() again on an open queue does nothing.
        if (this.opened) {
            return;
        }

        // The header alone takes 16 bytes, so a file of that size or smaller leaves no data
        // region.
        if (this.fileLength <= HEADER_LENGTH) {
            throw new IOException("File length(" + this.fileLength + ") is too small.");
        }

        if (!this.path.exists()) {
            File parent = this.path.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }

            this.path.createNewFile();
        }

        // "rwd" writes every content change to storage synchronously, so each entry and header
        // write is durable once the call returns.
        RandomAccessFile file = new RandomAccessFile(this.path, "rwd");
        // Assigned before writeHeader and clear below, because both write through this.file.
        this.file = file;
        // New or empty file: size it and write an empty header.
        if (file.length() == 0) {
            file.setLength(this.fileLength);
            this.writeHeader(this.fileLength, 0, 0, 0);
        }

        file.seek(0);
        file.readFully(this.headerBuffer);
        // Stored positions only fit the length they were written with, so a different configured
        // length drops all data and resizes the file.
        if (this.fileLength != this.readInt(this.headerBuffer, OFFSET_LENGTH)) {
            Logger2.warn(LOG_TAG, "File length is changed. previously stored data is cleared.");
            this.clear();
            file.setLength(this.fileLength);
        }

        // After clear(), headerBuffer already holds the zeroed values that writeHeader put there,
        // so these reads give 0 elements and empty slots.
        this.elementCount = this.readInt(this.headerBuffer, OFFSET_COUNT);
        // A stored position of 0 becomes Slot.EMPTY.
        this.head = this.readEntryAt(this.readInt(this.headerBuffer, OFFSET_FIRST));
        this.tail = this.readEntryAt(this.readInt(this.headerBuffer, OFFSET_LAST));
        this.opened = true;
    }

    /**
     * Adds an element to the queue.
     *
     * @param data Data to store.
     * @throws NullPointerException     Argument is null.
     * @throws IllegalArgumentException The data length is zero.
     * @throws IllegalStateException    The file is not opened.
     * @throws IOException              (1) IO error occurred, (2) The data size is over remaining size and the
     *                                  queue is not configured for overwriting
     */
    public void add(@NonNull byte[] data) throws IOException {
        if (!this.isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        // Overflow with overwrite off reaches the caller as IOException.
        this.append(data);
    }

    /**
     * Adds an element to the queue.
     *
     * @param data Data to store.
     * @return {@code true} if the element was added, {@code false} if an IO error occurred.
     */
    public boolean offer(@NonNull byte[] data) {
        if (!this.isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        // Only IOException becomes false; null or empty data still throws.
        try {
            this.append(data);
            return true;
        } catch (IOException e) {
            Logger2.error(LOG_TAG, "Failed to offer", e);
            return false;
        }
    }

    /**
     * Gets, but does not remove, the first element in this queue, or returns null
     * if this queue is empty.
     *
     * @return The first element if the queue is not empty, {@code null} if the queue is empty or an exception
     * occurred.
     */
    @Nullable
    public byte[] peek() {
        // An empty queue and an IO error both give null here.
        try {
            return this.peekOrThrow();
        } catch (IOException e) {
            Logger2.error(LOG_TAG, "Failed to peek", e);
        } catch (IndexOutOfBoundsException e) {
            Logger2.error(LOG_TAG, "Failed to peek", e);
        }

        return null;
    }

    /**
     * Gets, but does not remove, the first element in this queue, or throws
     * exception if this queue is empty.
     *
     * @return The first element if the queue is not empty.
     * @throws IndexOutOfBoundsException The queue is empty
     * @throws IOException               if IO error occurred
     */
    @NonNull
    public byte[] peekOrThrow() throws IOException {
        return this.readElement(0);
    }

    /**
     * Returns the amount of remaining bytes.
     *
     * @return The amount of remaining bytes to store new data.
     */
    public int remainingBytes() {
        return this.fileLength - this.usedBytes();
    }

    /**
     * Removes and returns the head of this queue or returns null if this queue is empty.
     *
     * @return The head of this queue, or null if this queue is empty or an exception occurred.
     * @throws IllegalStateException The file is not opened.
     */
    @Nullable
    public synchronized byte[] poll() {
        if (!this.isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        byte[] data = null;
        try {
            // Peek and remove share this lock, so no other synchronized call can run between them.
            // Nothing is removed when peek returns null.
            data = this.peek();
            if (data != null) {
                this.remove();
            }
        } catch (IOException e) {
            Logger2.error(LOG_TAG, "Failed to poll", e);
        }

        return data;
    }

    /**
     * Removes the head of this queue.
     *
     * @throws IOException if IO error occurred
     */
    public synchronized void remove() throws IOException {
        // queue is empty
        if (this.isEmpty()) {
            return;
        }

        // last one?
        if (--this.elementCount == 0) {
            this.clear();
            return;
        }

        // The next entry starts right after the current head's 4-byte length and data, wrapping
        // past the end to byte 16.
        int next = this.wrapPosition(this.head.position + Slot.HEADER_SIZE + this.head.length);
        this.writeHeader(this.fileLength, this.elementCount, next, this.tail.position);
        this.modCount++;

        // This overwrites headerBuffer, which is fine because writeHeader has already written its
        // contents to disk.
        this.readWrapped(this.headerBuffer, next, 0, Slot.HEADER_SIZE);
        int length = this.readInt(this.headerBuffer, 0);
        this.head = new Slot(next, length);
    }

    /**
     * Returns the number of elements in this queue.
     *
     * @return The number of elements in this queue.
     */
    public synchronized int size() {
        return this.elementCount;
    }

    /**
     * Returns an iterator over the elements.
     *
     * @return An iterator over the elements.
     */
    @NonNull
    @Override
    public Iterator<byte[]> iterator() {
        return new ElementIterator();
    }

    /**
     * Returns the amount of used bytes.
     *
     * @return The amount of used bytes.
     */
    public synchronized int usedBytes() {
        // no elements
        if (this.elementCount == 0) {
            // The 16-byte header is always counted, so an empty queue reports 16 and
            // remainingBytes reports fileLength - 16.
            return HEADER_LENGTH;
        }

        // case A: contiguous
        if (this.tail.position >= this.head.position) {
            // Example: head at 16 and tail at 40 holding 10 bytes gives 40 - 16 + 4 + 10 + 16 =
            // 54. In the wrapped case below, head at 2000 and tail at 20 holding 10 bytes, with
            // fileLength 2048, give 20 + 4 + 10 + 2048 - 2000 = 82.
            return this.tail.position - this.head.position + Slot.HEADER_SIZE + this.tail.length + HEADER_LENGTH;
        }

        // case B: over wrapped
        return this.tail.position + Slot.HEADER_SIZE + this.tail.length + this.fileLength - this.head.position;
    }

    /**
     * Appends a new entry.
     *
     * @param data Data to write.
     * @throws IOException if IO error occurred or the data does not fit into the file.
     */
    private synchronized void append(byte[] data) throws IOException {
        if (data == null) {
            throw new NullPointerException("Data cannot be null.");
        }

        int dataLength = data.length;
        if (dataLength <= 0) {
            throw new IllegalArgumentException("Data length is zero.");
        }

        // An empty queue always starts at byte 16; otherwise the new entry goes right after the
        // current tail.
        boolean appendToHead = this.isEmpty();
        int position = appendToHead
                ? HEADER_LENGTH
                : this.wrapPosition(this.tail.position + Slot.HEADER_SIZE + this.tail.length);

        int remaining = this.remainingBytes();
        // The space check includes the 4-byte length prefix, not just the data.
        int entrySize = this.entrySize(data);
        if (entrySize > remaining) {
            // not enough room: drop the oldest entries if overwriting is allowed
            if (!this.overwrite) {
                throw new IOException("File overflow.");
            }

            // Removing heads never moves the tail, so the computed position stays valid unless the
            // queue becomes empty.
            while (entrySize > remaining) {
                // An entry larger than fileLength - 16 empties the whole queue and then still
                // throws.
                if (this.isEmpty()) {
                    throw new IOException("File overflow.");
                }
                this.remove();
                remaining = this.remainingBytes();
            }

            // every entry was dropped, so start again at the head
            if (this.isEmpty()) {
                appendToHead = true;
                position = HEADER_LENGTH;
            }
        }

        // write entry to tail
        Slot entry = new Slot(position, dataLength);
        // The entry is written before the header, so the stored header never points at an entry
        // that is not yet on disk.
        this.writeEntry(entry, data);

        // update pointer
        if (appendToHead) {
            this.head = entry;
        }

        this.tail = entry;
        this.modCount++;
        // The header is written last with the incremented count and the new head and tail
        // positions.
        this.writeHeader(this.fileLength, ++this.elementCount, this.head.position, this.tail.position);
    }

    /**
     * Bytes the entry takes in the file: data plus its 4-byte length prefix. Only the space check
     * in append uses this value.
     */
    protected int entrySize(byte[] data) {
        return data.length + Slot.HEADER_SIZE;
    }

    /**
     * Writes a pair of header and data.
     *
     * @param entry Header.
     * @param data  Data
     * @throws IOException if IO error occurred
     */
    private synchronized void writeEntry(Slot entry, byte[] data) throws IOException {
        // The length prefix is built in headerBuffer. The prefix and the data may each straddle
        // the end of the file.
        this.writeInt(this.headerBuffer, 0, entry.length);
        this.writeWrapped(this.headerBuffer, entry.position, 0, Slot.HEADER_SIZE);
        this.writeWrapped(data, entry.position + Slot.HEADER_SIZE, 0, entry.length);
    }

    /**
     * Updates the header.
     *
     * @param fileLength File length.
     * @param count      Element count.
     * @param first      File position in bytes of the first element.
     * @param last       File position in bytes of the last element.
     * @throws IOException if IO error occurred
     */
    private synchronized void writeHeader(int fileLength, int count, int first, int last) throws IOException {
        // This overwrites the shared headerBuffer; callers must not expect earlier header bytes to
        // remain in it.
        this.writeInt(this.headerBuffer, OFFSET_LENGTH, fileLength);
        this.writeInt(this.headerBuffer, OFFSET_COUNT, count);
        this.writeInt(this.headerBuffer, OFFSET_FIRST, first);
        this.writeInt(this.headerBuffer, OFFSET_LAST, last);

        this.file.seek(0);
        this.file.write(this.headerBuffer, 0, HEADER_LENGTH);
    }

    /**
     * Writes an int value to the byte array.
     *
     * @param buffer Buffer.
     * @param offset Offset to write.
     * @param value  Value to write.
     */
    private void writeInt(byte[] buffer, int offset, int value) {
        // Big-endian, most significant byte first; readInt reverses this.
        buffer[offset] = (byte) (value >> 24);
        buffer[offset + 1] = (byte) (value >> 16);
        buffer[offset + 2] = (byte) (value >> 8);
        buffer[offset + 3] = (byte) value;
    }

    /**
     * Writes a byte array to the specific position of the data file.
     *
     * @param data       Data to write.
     * @param position   Position to write to.
     * @param srcOffset  An offset to the data.
     * @param dataLength Data length in bytes.
     * @throws IOException if IO error occurred
     */
    private void writeWrapped(byte[] data, int position, int srcOffset, int dataLength) throws IOException {
        // Example with fileLength 2048: 20 bytes at position 2040 go as 8 bytes at 2040 and the
        // remaining 12 at byte 16.
        int actualPosition = this.wrapPosition(position);
        if (actualPosition + dataLength <= fileLength) {
            this.file.seek(actualPosition);
            this.file.write(data, srcOffset, dataLength);
        } else {
            int partialLength = fileLength - actualPosition;
            this.file.seek(actualPosition);
            this.file.write(data, srcOffset, partialLength);

            // The continuation starts at byte 16 so it never touches the header.
            this.file.seek(HEADER_LENGTH);
            this.file.write(data, srcOffset + partialLength, dataLength - partialLength);
        }
    }

    /**
     * Index 0 is the head. An empty queue or an index outside 0..elementCount-1 throws
     * IndexOutOfBoundsException.
     */
    @NonNull
    private synchronized byte[] readElement(int index) throws IOException {
        if (!this.isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        // queue is empty
        if (this.isEmpty()) {
            throw new IndexOutOfBoundsException();
        }

        // out of bound?
        if (index < 0 || index >= this.elementCount) {
            throw new IndexOutOfBoundsException();
        }

        Slot entry = this.findEntry(index);
        byte[] data = new byte[entry.length];
        this.readWrapped(data, entry.position + Slot.HEADER_SIZE, 0, entry.length);

        return data;
    }

    private Slot findEntry(int index) throws IOException {
        if (index < 0 || index >= this.elementCount) {
            throw new IndexOutOfBoundsException();
        }

        Slot entry = Slot.EMPTY;
        int position = this.head.position;
        // The walk starts at the head, so reaching index n reads n + 1 length prefixes.
        for (int i = 0; i <= index; i++) {
            entry = this.readEntryAt(position);
            position = this.wrapPosition(entry.position + Slot.HEADER_SIZE + entry.length);
        }

        return entry;
    }

    private synchronized Slot readEntryAt(int position) throws IOException {
        // Real entries never start before byte 16; 0 is the header's marker for no entry.
        if (position <= 0) {
            return Slot.EMPTY;
        }

        this.readWrapped(this.headerBuffer, position, 0, Slot.HEADER_SIZE);
        int length = this.readInt(this.headerBuffer, 0);

        return new Slot(position, length);
    }

    /**
     * Fixes position if over the end of the data file.
     *
     * @param position Position to check.
     * @return Fixed position.
     */
    private int wrapPosition(int position) {
        // A single wrap is applied: with fileLength 2048, position 2050 becomes 2050 + 16 - 2048 =
        // 18.
        if (position >= this.fileLength) {
            position += HEADER_LENGTH;
            position -= this.fileLength;
        }

        return position;
    }

    /**
     * Reads data from the specific position of the file to fill the specified buffer.
     *
     * @param buffer     Buffer.
     * @param position   File position to read.
     * @param dataOffset Offset in the buffer.
     * @param dataLength Length of data to read.
     * @throws IOException if IO error occurred
     */
    private void readWrapped(byte[] buffer, int position, int dataOffset, int dataLength) throws IOException {
        int actualPosition = this.wrapPosition(position);

        if (actualPosition + dataLength <= this.fileLength) {
            this.file.seek(actualPosition);
            this.file.readFully(buffer, dataOffset, dataLength);
        } else {
            // Same split as writeWrapped: the tail part of the file first, then the rest from byte
            // 16.
            int partialLength = this.fileLength - actualPosition;
            this.file.seek(actualPosition);
            this.file.readFully(buffer, dataOffset, partialLength);

            this.file.seek(HEADER_LENGTH);
            this.file.readFully(buffer, dataOffset + partialLength, dataLength - partialLength);
        }
    }

    /**
     * Reads and returns an int value of specific offset of the byte array.
     *
     * @param buffer Buffer.
     * @param offset offset to read.
     * @return An int value.
     */
    private int readInt(byte[] buffer, int offset) {
        // Masking each byte with 0xFF stops sign extension, so bytes at 0x80 and above do not
        // corrupt the value.
        return ((buffer[offset] & 0xFF) << 24)
                + ((buffer[offset + 1] & 0xFF) << 16)
                + ((buffer[offset + 2] & 0xFF) << 8)
                + (buffer[offset + 3] & 0xFF);
    }

    /**
     * Pair of header and data.
     */
    private static class Slot {
        /**
         * Every entry starts with this 4-byte data length.
         */
        static final int HEADER_SIZE = 4;
        /**
         * Position 0 marks a missing head or tail.
         */
        static final Slot EMPTY = new Slot(0, 0);
        private final int position;
        private final int length;

        public Slot(int position, int length) {
            this.position = position;
            this.length = length;
        }
    }

    /**
     * Walks the entries from the head as it was when the iterator was created. Any add, remove or
     * clear done on the queue afterwards makes it throw ConcurrentModificationException.
     */
    private final class ElementIterator implements Iterator<byte[]> {
        int index = 0;
        /**
         * On an empty queue this is 0 and hasNext() returns false right away.
         */
        private int nextPosition = head.position;
        int expectedModCount = modCount;

        private void checkForComodification() {
            if (modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
        }

        @Override
        public boolean hasNext() {
            // check file status
            if (!FileQueue.this.isOpen()) {
                throw new IllegalStateException("File not opened.");
            }

            this.checkForComodification();
            return this.index != FileQueue.this.elementCount;
        }

        @Override
        public byte[] next() {
            // check file status
            if (!FileQueue.this.isOpen()) {
                throw new IllegalStateException("File not opened.");
            }

            this.checkForComodification();

            // queue is empty
            if (FileQueue.this.isEmpty()) {
                throw new NoSuchElementException();
            }

            // out of bound?
            if (this.index >= FileQueue.this.elementCount) {
                throw new NoSuchElementException();
            }

            try {
                Slot entry = FileQueue.this.readEntryAt(this.nextPosition);
                byte[] buffer = new byte[entry.length];
                // Data begins after the 4-byte prefix and is wrapped in case the prefix ended
                // exactly at the end of the file.
                this.nextPosition = FileQueue.this.wrapPosition(entry.position + Slot.HEADER_SIZE);
                FileQueue.this.readWrapped(buffer, this.nextPosition, 0, entry.length);

                this.nextPosition = FileQueue.this.wrapPosition(entry.position + Slot.HEADER_SIZE + entry.length);
                this.index++;

                return buffer;
            } catch (IOException e) {
                // Iterator.next() cannot declare IOException, so it is rethrown unchecked.
                throw sneakyThrow(e);
            }
        }

        @SuppressWarnings({"unchecked", "RedundantCast"})
        private <T extends Throwable> T sneakyThrow(Throwable e) throws T {
            // The cast to T is erased at runtime, so the original exception passes through without
            // wrapping.
            throw (T) e;
        }

        @Override
        public void remove() {
            this.checkForComodification();

            // queue is empty
            if (FileQueue.this.isEmpty()) {
                throw new NoSuchElementException();
            }

            // only the head can be removed
            if (this.index != 1 /* head position */) {
                // index is 1 only immediately after next() has returned the head.
                throw new UnsupportedOperationException("Removal is only permitted from the head.");
            }

            try {
                FileQueue.this.remove();
            } catch (IOException e) {
                throw sneakyThrow(e);
            }

            // Resync so that this iterator's own removal does not trip the modification check.
            this.expectedModCount = FileQueue.this.modCount;
            // The removed head was index 0, so the entry at nextPosition becomes the new index 0;
            // nextPosition itself needs no change.
            this.index--;
        }
    }
}
