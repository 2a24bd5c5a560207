/*
 * Output stream that collects bytes in a fixed buffer, 4096 bytes by default. It passes them to
 * the wrapped stream when the buffer fills, on flush, or on close. After each flush the buffer is
 * zeroed, and close flushes before closing the wrapped stream.
 */
package app.io;

import java.io.IOException;
import java.io.OutputStream;

import org.spongycastle.util.Arrays;

public class BufferedOutput extends OutputStream {
    private final OutputStream out;
    private final byte[] buffer;
    private int count;

    public BufferedOutput(OutputStream out) {
        this(out, 4096);
    }

    public BufferedOutput(OutputStream out, int bufferSize) {
        this.out = out;
        buffer = new byte[bufferSize];
    }

    @Override
    public void close() throws IOException {
        flush();
        out.close();
    }

    @Override
    public void flush() throws IOException {
        out.write(buffer, 0, count);
        count = 0;
        // 내보낸 데이터가 버퍼에 남지 않도록 지운다.
        Arrays.fill(buffer, (byte) 0);
    }

    @Override
    public void write(int value) throws IOException {
        // The buffer is flushed as soon as it fills, so count stays below the buffer length
        // between calls and the next single-byte write always has room.
        buffer[count] = (byte) value;
        ++count;
        if (count == buffer.length) {
            this.flush();
        }
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        // When the data reaches the end of the buffer, the buffer is topped up and flushed, whole
        // buffer-sized chunks go straight to the wrapped stream, and the tail is buffered. For
        // example, with 1000 bytes buffered, writing 10000 bytes sends 4096, then sends 4096
        // directly, and buffers the last 2808.
        if (length >= buffer.length - count) {
            int remainLength = buffer.length - count;
            System.arraycopy(bytes, offset, buffer, count, remainLength);
            count += remainLength;

            this.flush();
            offset += remainLength;
            length -= remainLength;
            while (length >= buffer.length) {
                out.write(bytes, offset, buffer.length);
                offset += buffer.length;
                length -= buffer.length;
            }

            if (length > 0) {
                System.arraycopy(bytes, offset, buffer, count, length);
                count += length;
            }
        } else {
            System.arraycopy(bytes, offset, buffer, count, length);
            count += length;
        }
    }
}
