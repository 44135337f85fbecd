package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Condition operand 5: 1 when the named entity's script flag (set by FlagSetter, event 49) is on;
 * 0 when it is off or the entity is not on the map.
 */
public final class FlagCondition implements Loadable {
    public String name = null;

    public final void load(DataInputStream stream) throws IOException {
        name = stream.readUTF();
    }

    public final int value() {
        // The entity is looked up on every call, so the value follows entities added or removed
        // since loading.
        Entity entity = Globals.game.entities.find(name);
        return entity != null && entity.loadFlag ? 1 : 0;
    }
}
