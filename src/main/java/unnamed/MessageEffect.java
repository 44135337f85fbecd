package unnamed;

public final class MessageEffect extends TimedAction {

    /**
     * Applying this sets the named counter to 1, whatever the index is.
     */
    public MessageEffect(int index) {
        this.index = index;
    }

    public final void apply() {
        Globals.game.counters.set("短代成功", 1);
    }
}
