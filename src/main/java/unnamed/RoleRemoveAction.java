package unnamed;

import java.io.DataInputStream;

/**
 * Event 6: takes the named role (entity) off the map; the counterpart of SpawnMonsterAction (3), which
 * adds one. Payload: UTF entity name.
 */
public final class RoleRemoveAction extends Action {
    public String name = null;

    public final void load(DataInputStream is) {
        try {
            name = is.readUTF();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void execute() {
        // Only a name found on the map is removed; otherwise the event does nothing.
        if (Globals.game.entities.find(name) != null)
            Globals.game.entities.removeEntity(name);
    }
}
