package unnamed;

import java.io.DataInputStream;

/**
 * Attack-script step with no payload: the owner chases the player (Monster.startSkillCast installs
 * a ChaseController) until it stands next to the player.
 */
public final class ChaseAction extends Action2 {

    public final void load(DataInputStream dis) {
    }

    public final void execute() {
        // This step only starts the chase; stopping next to the player is left to the controller.
        this.owner.startSkillCast();
    }
}
