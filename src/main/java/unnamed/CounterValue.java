package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Condition operand 1: the value of a named counter (UTF name), as events 16, 17 and 28 write it.
 */
public final class CounterValue implements Loadable {
    public String name = null;

    public final void load(DataInputStream stream) throws IOException {
        name = stream.readUTF();
    }

    public final int value() {
        // A counter that was never set gives 0 rather than an error.
        return Globals.game.counters.get(name);
    }
}
