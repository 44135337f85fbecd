package unnamed;

import java.io.DataInputStream;

/**
 * Base for load-driven actions.
 */
public abstract class Action {

    /**
     * Assigned before execute; subclasses call pause and resume on it.
     */
    public Scene scene = null;
    /**
     * Defaults to 0; nothing in this class reads it, so its meaning lies with whoever sets it.
     */
    public int type = 0;

    /**
     * Load payload.
     *
     * @param dis input stream
     */
    public abstract void load(DataInputStream dis);

    /**
     * Execute action.
     */
    public abstract void execute();
}
