package unnamed;

import java.io.DataInputStream;

/**
 * Event 14, "else": after a taken arm it jumps to this level's endif; otherwise the else arm runs.
 * No payload.
 */
public final class ElseEvent extends Action {

    public final void load(DataInputStream is) {
    }

    public final void execute() {
        // The flag is true when an earlier arm of this level has already run.
        if (scene.getFlag())
            scene.skipToMatchingEnd();
    }
}
