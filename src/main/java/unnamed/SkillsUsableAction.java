package unnamed;

import java.io.DataInputStream;

public final class SkillsUsableAction extends Action {
    private boolean enabled;                 // Sound state (true=on, false=off)

    public SkillsUsableAction() {
    }

    /**
     * On a read failure enabled stays false, so sound would be turned off.
     */
    public final void load(DataInputStream stream) {
        try {
            enabled = stream.readBoolean();             // Read sound state from stream
        } catch (Exception e) {
            e.printStackTrace();                 // Log error if deserialization fails
        }
    }

    public final void execute() {
        Globals.game.player.setSkillsUsable(enabled);            // Apply sound setting to game
    }
}
