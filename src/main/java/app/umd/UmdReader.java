/*
 * Reads single bytes, little-endian 16-bit units and little-endian 32-bit ints from a wrapped
 * InputStream for UmdParser's records and inflated text. Every fixed-size read throws EOFException
 * when the stream ends early, and UmdParser and readString treat that as a normal stop.
 */
package app.umd;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class UmdReader {

    private volatile InputStream in;

    public UmdReader(InputStream inputStream) {
        in = inputStream;
    }

    /**
     * Returns what one read call reports, or -1 at end of stream; unlike the other reads it never
     * throws EOFException.
     */
    public final int readBytes(byte[] b) throws IOException {
        return in.read(b, 0, b.length);
    }

    public final byte readByte() throws IOException {
        int ch = in.read();
        if (ch < 0) {
            throw new EOFException();
        }
        return (byte) ch;
    }

    public final int readUnsignedByte() throws IOException {
        int ch = in.read();
        if (ch < 0) {
            throw new EOFException();
        }
        return ch;
    }

    public final int readUnsignedShort() throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        // The OR is negative only when a read returned -1; bytes 0x34 then 0x12 give 0x1234.
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        return ((ch2 << 8) + (ch1 << 0));
    }

    public final char readChar() throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        return (char) ((ch2 << 8) + (ch1 << 0));
    }

    public final int readInt() throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
        // Low byte first, so bytes 01 00 00 00 give 1; a last byte of 0x80 or more gives a
        // negative int.
        return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    }

    public final int skipBytes(int n) throws IOException {
        int total = 0;
        int cur = 0;

        // Stops early once skip returns 0 or less, so the result can be below n; an n of 0 or less
        // skips nothing.
        while ((total < n) && ((cur = (int) in.skip(n - total)) > 0)) {
            total += cur;
        }

        return total;
    }

    /**
     * Reads chars until EOFException; an odd last byte is consumed but not appended.
     */
    public String readString() throws IOException {
        StringBuffer sb = new StringBuffer();
        try {
            while (true) {
                sb.append(readChar());
            }
        } catch (EOFException e) {
            /** to the end of this read and return */
        }
        return sb.toString();
    }

    public void close() throws IOException {
        in.close();
    }

}
