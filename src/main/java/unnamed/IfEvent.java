package unnamed;

import java.io.DataInputStream;

/**
 * 根据条件决定是否等待的事件
 */
public final class IfEvent extends Action {

    public ConditionNode condition = null;

    public final void load(DataInputStream is) {
        try {
            condition = new ConditionNode();
            condition.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If: enters a branch level; a nonzero condition takes this arm, zero moves on to the next
     * elseif/else/endif.
     */
    public final void execute() {
        // Pushed before the test, so the depth rises by one whether the arm is taken or skipped.
        scene.pushDepth();

        if (condition.value() != 0)
            scene.setFlag(true);
        else
            scene.skipToNextBranch();
    }
}
