package unnamed;

import java.io.DataInputStream;

/**
 * One step of a monster's attack script (EventScript.actions). SequentialRunner executes the steps
 * in order; most of them install a Component on the owner or call the owner's own methods.
 */
public abstract class Action2 {
    /**
     * Set before load, so reading a step's payload can already refer to the monster.
     */
    public Monster owner;

    /** Reads this step's payload; owner is already set. */
    public abstract void load(DataInputStream dis);

    /**
     * Runs the step; SequentialRunner calls it after load, in script order.
     */
    public abstract void execute();

    /** Releases what the step loaded (Monster.checkWaves). */
    public void validate() {
    }
}
