/*
 * Loads named resources fully into memory and converts between strings and big-endian two-byte
 * character arrays. readResource opens the resource through Clock, drains it with readAll and
 * closes it. openStream wraps that array so callers can parse it with the DataInputStream read
 * methods.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceUtil {

    /**
     * Reads until read returns -1. A zero-length read simply loops again, so the result holds
     * every byte in order.
     */
    private static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[5120];
        int read = stream.read(chunk);
        while (read >= 0) {
            if (read > 0) {
                buffer.write(chunk, 0, read);
            }
            read = stream.read(chunk);
        }
        return buffer.toByteArray();
    }

    public final byte[] readResource(String fileName) throws IOException {
        new StringBuffer().append("fileName=").append(fileName).toString();
        InputStream input = Clock.getResourceAsStream(getClass(), fileName);
        byte[] data = readAll(input);
        input.close();
        return data;
    }

    public final DataInputStream openStream(String fileName) throws IOException {
        return new DataInputStream(new ByteArrayInputStream(readResource(fileName)));
    }

    public static byte[] encodeUtf16(String text) {
        char[] chars = text.toCharArray();
        // Each char becomes two bytes, high byte first; for example 'A' (0x0041) becomes 0x00,
        // 0x41.
        byte[] data = new byte[text.length() << 1];
        for (int i = 0; i < chars.length; i++) {
            data[i * 2] = (byte) ((chars[i] >> 8) & 255);
            data[(i * 2) + 1] = (byte) (chars[i] & 255);
        }
        return data;
    }

    public static String decodeUtf16(byte[] data) {
        // Halving the length by a shift drops an odd trailing byte.
        char[] chars = new char[data.length >> 1];
        for (int i = 0; i < chars.length; i++) {
            // Masking with 65280 removes the sign extension of the high byte before the low byte
            // is or-ed in.
            chars[i] = (char) ((data[i * 2] << 8) & 65280 | (data[(i * 2) + 1] & 255));
        }
        return new String(chars);
    }
}
