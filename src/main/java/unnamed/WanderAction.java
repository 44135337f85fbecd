/*
 * Installs a new WanderController, bound to this action's owner, as the owner's wait condition,
 * replacing any previous one; load reads nothing from the stream.
 */
package unnamed;

import java.io.DataInputStream;

public final class WanderAction extends Action2 {

    public final void load(DataInputStream stream) { }

    public final void execute() {
        WanderController wandercontroller = new WanderController();
        wandercontroller.owner = owner;
        owner.waitCondition = wandercontroller;
    }
}
