package unnamed;

import java.io.DataInputStream;

/**
 * 根据条件决定是否等待的事件
 */
public final class ConditionalEvent extends Action {

    public Condition condition = null;

    public final void read(DataInputStream is) {
        try {
            condition = new Condition();
            condition.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The scene is processed before the condition is checked. A nonzero result makes the target
     * wait; zero clears the wait.
     */
    public final void execute() {
        target.processScene();

        if (condition.evaluate() != 0)
            target.setWaiting(true);
        else
            target.clearWaiting();
    }
}
