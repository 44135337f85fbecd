/*
 * Holds a map name read from a stream; executing replaces Globals.game.map with a new Grid built
 * from that name.
 */
package unnamed;

import java.io.DataInputStream;

public final class LoadMapAction extends Action {
    public String name = null;

    public final void execute() {
        if (name == null) return;
        Globals.game.map = new Grid(name);
    }

    public final void load(DataInputStream stream) {
        try {
            // If reading fails, the trace is printed and name stays null, so execute does nothing.
            name = stream.readUTF();
        } catch (Exception e) { e.printStackTrace(); }
    }
}
