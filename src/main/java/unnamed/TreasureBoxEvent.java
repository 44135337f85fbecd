package unnamed;

import java.io.DataInputStream;

/**
 * Script event 32: sets the state of the chest being opened, the "宝箱状态" counter that the chest
 * (TreasureChest) reads after it is hit: 1 shows it opened, 2 shows the box view. Payload: s8 state.
 */
public final class TreasureBoxEvent extends Action {
    private int state;

    public final void load(DataInputStream dis) {
        try {
            // Signed byte. Values other than 1 and 2 only end the chest's pending state on its
            // next hit.
            state = dis.readByte();
        } catch (Exception e) {
        }
    }

    public final void execute() {
        Globals.game.counters.set("宝箱状态", state);
    }
}
