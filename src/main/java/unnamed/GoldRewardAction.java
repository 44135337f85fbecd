package unnamed;

public final class GoldRewardAction extends TimedAction {
    public GoldRewardAction() {
        this.index = 8;
    }

    /**
     * Adds 10 精铁 (refined iron) when applied.
     */
    public final void apply() {
        Globals.game.player.ironCount += 10;
    }
}
