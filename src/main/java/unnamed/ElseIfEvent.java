package unnamed;

import java.io.DataInputStream;

/**
 * Event 13, "elseif": after a taken arm it jumps to this level's endif; otherwise its condition
 * (read like the "if", IfEvent) either takes this arm or moves on to the next branch.
 */
public final class ElseIfEvent extends Action {

    public ConditionNode condition = null;

    public final void load(DataInputStream is) {
        try {
            // Any non-zero condition value counts as true.
            condition = new ConditionNode();
            condition.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void execute() {
        // A flag set here makes every later elseif and else of this level skip to endif.
        if (scene.getFlag())
            scene.skipToMatchingEnd();
        else if (condition.value() != 0)
            scene.setFlag(true);
        else
            scene.skipToNextBranch();
    }
}
