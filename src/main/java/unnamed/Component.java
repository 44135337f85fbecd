package unnamed;

/**
 * An AI controller that a monster's attack step installs on its owner (MovableEntity.waitCondition).
 * The owner's runTask() calls update() each frame until the controller is finished; the end of the
 * owner's animation reaches it as event 1 through handle(), which asks canProceed().
 */
public abstract class Component implements Callback {
    public MovableEntity owner;
    public boolean finished;

    public abstract void update();

    /** Called when the owner's animation ends; true when the controller lets the owner go on. */
    public abstract boolean canProceed();

    public void finish() {
        // Nothing here clears the flag again; the owner stops calling update once it is set.
        this.finished = true;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public void handle(int event, int arg, Object data) {
        if (event == 1) {
            // The result is dropped, so a subclass must act inside canProceed itself.
            canProceed();
        }
    }
}
