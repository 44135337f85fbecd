package unnamed;

import java.security.MessageDigest;

/**
 * MD5 digest of a byte array as 32 lowercase hex characters; TextUtil.loadVerified checks the
 * hidden text files against it.
 */
public final class Hasher {
    private static Hasher instance;

    public static Hasher instance() {
        if (instance == null)
            instance = new Hasher();
        return instance;
    }

    public final String hash(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Bytes are signed, so the shift carries sign bits. Masking with 15 still gives a
                // nibble from 0 to 15, so byte -1 becomes "ff".
                sb.append("0123456789abcdef".charAt((digest[i] >> 4) & 15));
                sb.append("0123456789abcdef".charAt(digest[i] & 15));
            }
            return sb.toString();
        } catch (Exception e) {
            // Returns null when MD5 is unavailable or hashing fails.
            return null;
        }
    }
}
