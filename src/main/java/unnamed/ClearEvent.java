package unnamed;

import java.io.DataInputStream;

/**
 * Event 52: a one-frame screen effect through GameScene.onMessage. Payload: s8 kind, 1 white
 * clear, 2 black clear, 3 shake, 4 a short sleep.
 */
public final class ClearEvent extends Action {
    public byte kind;

    public final void load(DataInputStream is) {
        try {
            kind = is.readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void execute() {
        // kind is passed on unchanged; onMessage alone decides what other values do.
        Globals.game.scene.onMessage(kind);
    }
}
