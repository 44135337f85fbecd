package unnamed;

import java.io.DataInputStream;

/**
 * One condition of a monster's attack script (EventScript). check() is asked each time the monster
 * looks for a wave to start.
 */
public abstract class BaseTrigger {
    public Monster owner;

    /** Reads this condition's payload; owner is already set. */
    public abstract void load(DataInputStream dis);

    /**
     * True when the condition holds right now; it may be asked on every search for a wave.
     */
    public abstract boolean check();
}
