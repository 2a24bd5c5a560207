/*
 * Static stream helpers that each allocate a 4096-byte scratch array per call. drain, copy and
 * copyLimited loop until read returns a negative value. toByteArray and toByteArrayLimited collect
 * through copy and copyLimited into a ByteArrayOutputStream. readFully and readFullyAt fill a
 * caller's array, stopping early only at end of stream.
 */
package app.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.spongycastle.util.io.StreamOverflowException;

public final class StreamUtils {
    private static int DEFAULT_BUFFER_SIZE = 4096;

    // 스트림의 끝까지 읽어서 버린다.
    public static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        while (in.read(buffer, 0, DEFAULT_BUFFER_SIZE) >= 0) {
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int readSize;
        while ((readSize = in.read(buffer, 0, DEFAULT_BUFFER_SIZE)) >= 0) {
            out.write(buffer, 0, readSize);
        }
    }

    // limit 을 넘는 데이터를 읽으면 StreamOverflowException 을 던진다.
    public static long copyLimited(InputStream in, long limit, OutputStream out) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int readSize;
        long totalCopyLength = 0;

        while ((readSize = in.read(buffer, 0, DEFAULT_BUFFER_SIZE)) >= 0) {
            // The limit is checked before writing, so bytes past the limit never reach out. For
            // example, with a limit of 5000, a read of 4096 passes, leaving 904; a next read of
            // 1000 throws, with only 4096 bytes written. Reading exactly limit bytes succeeds.
            if ((limit - totalCopyLength) < readSize) {
                throw new StreamOverflowException("Data Overflow");
            }

            totalCopyLength += readSize;
            out.write(buffer, 0, readSize);
        }

        return totalCopyLength;
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        copy(in, buf);
        return buf.toByteArray();
    }

    public static byte[] toByteArrayLimited(InputStream in, int limit) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The int limit is widened to long, and the returned array holds at most limit bytes;
        // otherwise StreamOverflowException propagates.
        copyLimited(in, (long) limit, buf);
        return buf.toByteArray();
    }

    //
    // 파라미터로 전달받는 dest 크기만큼 읽어들이거나 스트림이 끝날 때까지 읽는다.
    //
    public static int readFully(InputStream in, byte[] dest) throws java.io.IOException {
        return readFullyAt(in, dest, 0, dest.length);
    }

    public static int readFullyAt(InputStream in, byte[] dest, int offset, int length) throws IOException {
        int count = 0, readSize;
        // The loop stops once length bytes are read or at end of stream, so the returned count is
        // below length only when the stream ended early. A read that returns 0 does not end the
        // loop.
        while (count < length && (readSize = in.read(dest, offset + count, length - count)) >= 0) {
            count += readSize;
        }

        return count;
    }

    public static void writeTo(ByteArrayOutputStream src, OutputStream dest) throws IOException {
        src.writeTo(dest);
    }
}
