package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A resource archive: the .idx file lists the entries (short count, then per entry UTF name,
 * int offset, int length) and the .pkg file holds their bytes one after another. A missing .idx
 * gives an empty pack.
 */
public final class ResourcePack {
    private final String pkgPath;
    private final Hashtable offsets = new Hashtable();
    private final Hashtable lengths = new Hashtable();

    public ResourcePack(String idxPath, String pkgPath) {
        this.pkgPath = pkgPath;
        try {
            InputStream in = Clock.getResourceAsStream(getClass(), idxPath);
            if (in == null)
                return;
            DataInputStream idx = new DataInputStream(in);
            // Signed short: a count of 0 or below gives an empty pack.
            int count = idx.readShort();
            for (int i = 0; i < count; i++) {
                String name = idx.readUTF();
                // Offset is read before length for each entry; a repeated name keeps its last
                // pair.
                offsets.put(name, new Integer(idx.readInt()));
                lengths.put(name, new Integer(idx.readInt()));
            }
            idx.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final boolean contains(String name) {
        return offsets.containsKey(name);
    }

    /** The entry's bytes, or null when the pack has no such entry. */
    public final byte[] readBytes(String name) throws IOException {
        Integer offset = (Integer) offsets.get(name);
        if (offset == null)
            return null;
        // The whole entry is read into memory in one array of the listed length.
        byte[] data = new byte[((Integer) lengths.get(name)).intValue()];
        DataInputStream pkg = new DataInputStream(Clock.getResourceAsStream(getClass(), pkgPath));
        try {
            int skip = offset.intValue();
            // skip may move fewer bytes than asked, even none; reading one byte keeps the loop
            // moving and throws EOFException at end of file.
            while (skip > 0) {
                int n = (int) pkg.skip(skip);
                if (n <= 0) {
                    pkg.readByte();
                    n = 1;
                }
                skip -= n;
            }
            // readFully throws EOFException if the pkg ends before the entry's length.
            pkg.readFully(data);
        } finally {
            pkg.close();
        }
        return data;
    }

    public final DataInputStream openStream(String name) throws IOException {
        byte[] data = readBytes(name);
        // Unlike readBytes, a missing entry is an IOException here rather than null.
        if (data == null)
            throw new IOException("not in " + pkgPath + ": " + name);
        return new DataInputStream(new ByteArrayInputStream(data));
    }
}
