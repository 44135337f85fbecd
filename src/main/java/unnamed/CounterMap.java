package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The named story counters (Globals.game.counters) that scripts set, add to and test; a name never
 * set reads 0. Saved with the game as a short count, then per counter a UTF name and a short value
 * (the NamedValue record).
 */
public final class CounterMap {
    private Hashtable values = new Hashtable();

    public final int get(String name) {
        Integer value = (Integer) values.get(name);
        // A missing name reads 0, so add on a fresh name starts from 0.
        return value == null ? 0 : value.intValue();
    }

    public final void set(String name, int value) {
        values.put(name, new Integer(value));
    }

    public final void add(String name, int delta) {
        set(name, get(name) + delta);
    }

    public final void save(DataOutputStream out) throws IOException {
        // Counts and values go out as shorts, so a value of 40000 comes back as -25536.
        out.writeShort(values.size());
        for (Enumeration e = values.keys(); e.hasMoreElements(); ) {
            String name = (String) e.nextElement();
            out.writeUTF(name);
            out.writeShort(get(name));
        }
    }

    public final void restore(DataInputStream in) throws IOException {
        // Restoring replaces every counter rather than merging with the current ones.
        values = new Hashtable();
        short count = in.readShort();
        for (int i = 0; i < count; i++) {
            NamedValue entry = new NamedValue();
            entry.load(in);
            set(entry.label, entry.value);
        }
    }
}
