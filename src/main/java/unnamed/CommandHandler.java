package unnamed;

import java.io.DataInputStream;

/**
 * Base for map commands.
 */
public abstract class CommandHandler {

    /**
     * Load per-command payload.
     *
     * @param dis input stream
     */
    public abstract void load(DataInputStream dis);

    /**
     * Apply command against the current map view.
     *
     * @param map map view
     */
    public abstract void apply(Grid map);
}
