package unnamed;

import java.io.DataInputStream;

/**
 * Attack-script step: the owner stands still for s16 milliseconds (Monster.setEffect installs a
 * TimeoutCheck).
 */
public final class WaitAction extends Action2 {
    private int delay;

    public final void load(DataInputStream dis) {
        try {
            // Signed s16, so the longest wait is 32767 ms. A negative value is passed on
            // unchanged.
            this.delay = dis.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void execute() {
        this.owner.setEffect(this.delay);
    }
}
