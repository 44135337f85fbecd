/*
 * Text helpers: fixed-width line wrapping by the font's ASCII character width, splitting on a
 * single character, and loading a resource that is block-decrypted and accepted only when its
 * stored digest matches. loadVerified drives decrypt, which uses readIntAt and toBytes to move
 * between bytes and big-endian ints.
 */
package unnamed;

import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

public final class TextUtil {

    public TextUtil() {
        new Random();
    }

    /**
     * Every character counts as asciiWidth. With asciiWidth 6 and maxWidth 30, "abcdefghijkl"
     * becomes "abcde", "fghij" and "kl". On overflow, i steps back one so the cut leaves out the
     * character that broke the limit, and the next line starts with that character.
     */
    public static String[] wrapText(String input, int maxWidth) {
        Vector lines = new Vector();
        int lastIndex = 0;
        if (input.length() * Globals.font.asciiWidth <= maxWidth) {
            lines.addElement(input);
        } else {
            for (int i = 0; i <= input.length(); i++) {
                String substring = input.substring(lastIndex, i);
                if (substring.length() * Globals.font.asciiWidth > maxWidth) {
                    i--;
                    lines.addElement(input.substring(lastIndex, i));
                    lastIndex = i;
                }
            }

            // The remaining tail after the last cut, which may be shorter than a full line.
            lines.addElement(input.substring(lastIndex, input.length()));
        }
        String[] output = new String[lines.size()];
        for (int j = 0; j < output.length; j++)
            output[j] = (String) lines.elementAt(j);

        lines.removeAllElements();
        return output;
    }

    /**
     * Null input returns null. A trailing separator adds no empty last element, but adjacent
     * separators do: "a,b," gives ["a","b"] and "a,,b" gives ["a","","b"].
     */
    public static String[] split(String s, char separator) {
        if (s == null) {
            return null;
        }

        char c[] = s.toCharArray();
        int n = 0;
        for (int i = 0; i < c.length; i++) {
            if (separator == c[i]) {
                n++;
            }
        }

        if (c[c.length - 1] != separator) {
            n++;
        }

        if (n == 0) {
            String t[] = new String[1];
            t[0] = s;
            return t;
        }

        int m = -1;
        final String r[] = new String[n];
        for (int i = 0; i < r.length; i++) {
            final int p = m + 1;
            m = s.indexOf(separator, p);
            if (-1 != m) {
                r[i] = s.substring(p, m);
            }
            else {
                r[i] = s.substring(p);
            }
        }
        return r;
    }

    /**
     * Each 8-byte block is read as two big-endian ints l and r and written back as l XOR the first
     * key, then (l XOR r) XOR the second key. Any exception is swallowed and the rest of the
     * output stays zero, so the input needs a length that is a multiple of 8.
     */
    private byte[] decrypt(byte[] input) {
        byte[] output = new byte[input.length];
        try {
            int key1 = 0x76F74372;
            int key2 = 0x1244FD19;
            for (int offset = 0; offset < input.length; offset += 8) {
                int l = readIntAt(input, offset);
                int r = readIntAt(input, offset + 4);
                int t = (l ^ r);
                l ^= key1;
                r = (t ^ key2);
                System.arraycopy(toBytes(l), 0, output, offset, 4);
                System.arraycopy(toBytes(r), 0, output, offset + 4, 4);
            }
        }
        catch (Exception e) {
        }
        return output;
    }

    /**
     * Most significant byte first, matching readIntAt.
     */
    private static byte[] toBytes(int l) {
        byte tmp[] = new byte[4];
        tmp[0] = (byte) ((l >> 24) & 0xff);
        tmp[1] = (byte) ((l >> 16) & 0xff);
        tmp[2] = (byte) ((l >> 8) & 0xff);
        tmp[3] = (byte) ((l >> 0) & 0xff);
        return tmp;
    }

    private static int readIntAt(byte[] buf, int a) {
        // Masking each byte with 0xff stops sign extension of negative bytes.
        return ((buf[a] & 0xff) << 24) | ((buf[a + 1] & 0xff) << 16)
                | ((buf[a + 2] & 0xff) << 8) | (buf[a + 3] & 0xff);
    }

    // Reads an encrypted resource and returns its text only if the stored digest matches.
    public final String loadVerified(String path) {
        try {
            InputStream is = Clock.getResourceAsStream(getClass(), path);
            // Header: a big-endian 16-bit length l, then a 16-bit plaintext size s stored low byte
            // first.
            int l = (is.read() << 0x8) | (is.read() & 0xff);
            int s = (is.read() & 0xff) | ((is.read() & 0xff) << 0x8);
            byte[] b = new byte[l - 2];
            byte bdec[];
            // The buffer is enlarged to a multiple of 8 for decrypt: l of 20 gives 18 bytes, which
            // becomes 20 + (8 - 4) = 24.
            if ((b.length % 8) != 0) {
                byte tmp[] = new byte[l + (8 - (l % 8))];
                b = tmp;
            }
            is.read(b);
            bdec = new byte[s];
            byte tmp[] = decrypt(b);
            // Only the first s decrypted bytes are kept as plaintext.
            System.arraycopy(tmp, 0, bdec, 0, s);
            b = new byte[32];
            is.read(b);
            String hash = new String(b, "UTF-8");
            char charsdigest[] = hash.toCharArray();
            // The 32-character digest has its first and last characters swapped before it is
            // compared with Hasher's hash of the plaintext.
            char chartmp = charsdigest[0];
            charsdigest[0] = charsdigest[charsdigest.length - 1];
            charsdigest[charsdigest.length - 1] = chartmp;
            hash = new String(charsdigest);
            // Text is returned only on a match; a mismatch or any exception yields null.
            if (hash.equals(Hasher.instance().hash(bdec))) {
                return new String(bdec, "UTF-8");
            }
        }
        catch (Exception e) {
        }
        return null;
    }
}
