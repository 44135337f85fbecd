/*
 * Probability check: load reads an unsigned 16-bit chance, and check passes when
 * Globals.game.random(0, 99) is below it, so a chance of 30 passes on rolls 0 to 29.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * Chance-based condition.
 */
public final class ChanceCondition extends BaseTrigger {

    private int chance;

    public final void load(DataInputStream dis) {
        try {
            this.chance = dis.readShort() & 0xFFFF;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final boolean check() {
        int roll = Globals.game.random(0, 99);
        if (roll < this.chance) {
            return true;
        }
        return false;
    }
}
