package unnamed;

public final class GoldRewardAction extends TimedAction {
    public GoldRewardAction() {
        this.duration = 8;
    }

    /**
     * Adds 10 gold when applied.
     */
    public final void apply() {
        Game.game.game.gold += 10;
    }
}
