package unnamed;

import java.io.DataInputStream;

public final class SkillsUsableAction extends Action {
    private boolean usable;                  // Whether every active skill and buff can be used

    public SkillsUsableAction() {
    }

    /**
     * On a read failure usable stays false, so the skills are turned off.
     */
    public final void load(DataInputStream stream) {
        try {
            // readBoolean treats any nonzero byte as true.
            usable = stream.readBoolean();              // Read the usable flag from stream
        } catch (Exception e) {
            e.printStackTrace();                 // Log error if deserialization fails
        }
    }

    public final void execute() {
        // The flag is applied on every run, including after a failed read.
        Globals.game.player.setSkillsUsable(usable);             // Apply it to the hero's skills
    }
}
