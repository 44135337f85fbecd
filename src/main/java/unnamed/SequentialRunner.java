package unnamed;

/**
 * Runs the actions in order; index counts how many have run.
 */
public final class SequentialRunner {
    private Action2[] actions;              // Array of actions to execute sequentially
    public int index;                       // Number of actions that have been executed so far

    /**
     * The first action runs in the constructor, so an empty array fails here.
     */
    public SequentialRunner(Action2[] actions) {
        this.actions = actions;
        this.actions[this.index].execute();           // Execute the first action immediately
        ++this.index;                         // Increment executed actions counter
    }

    public final boolean isFinished() {
        if (this.index >= this.actions.length) {             // If all actions have been executed
            return true;                  // Return true, indicating finished
        } else {
            return false;                  // Return false, indicating not finished
        }
    }

    /**
     * Runs the next action and returns false once every action has run.
     */
    public final boolean next() {
        if (index >= actions.length) {                   // If all actions have already been executed
            return false;                  // Return false, indicating nothing was executed
        } else {
            actions[index].execute();         // Execute current action
            ++index;                         // Increment executed actions counter
            return true;                   // Return true, indicating action was executed
        }
    }
}
