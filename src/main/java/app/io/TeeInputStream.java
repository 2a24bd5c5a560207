package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 입력 바이트를 읽어들일 때 별도의 버퍼를 차지하지 않는다.
 */
public class TeeInputStream extends InputStream {

    /**
     * Every byte handed to the reader is also written to tee, in the order it was read.
     */
    private final InputStream input;
    private final OutputStream tee;

    /**
     * Init.
     * @param input Raw InputStream instance.
     * @param tee The OutputStream object whose 'write' function can receive all the bytes from the InputStream.
     */
    public TeeInputStream(InputStream input, OutputStream tee) {
        this.input = input;
        this.tee = tee;
    }

    public OutputStream getTeeOutput() {
        return tee;
    }

    @Override
    public void close() throws IOException {
        // Closing this stream also closes tee, so this object owns the tee output.
        input.close();
        tee.close();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Goes through the three-argument read so the array form is copied to tee as well.
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int readLength = input.read(buffer, offset, length);
        // End of stream (-1) and zero-length reads write nothing to tee.
        if (readLength > 0) {
            tee.write(buffer, offset, readLength);
        }

        return readLength;
    }

    /**
     * 호출시 마다 바이트 1개씩을 읽는다.
     */
    @Override
    public int read() throws IOException {
        int result = input.read();
        if (result >= 0) {
            tee.write(result);
        }

        return result;
    }
}
