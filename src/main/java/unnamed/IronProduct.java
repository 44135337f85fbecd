package unnamed;

public final class IronProduct extends SmsProduct {
    public IronProduct() {
        this.index = 8;
    }

    /**
     * Adds 10 精铁 (refined iron) when applied.
     */
    public final void apply() {
        // Added straight to the count, with no cap and no success counter set.
        Globals.game.player.ironCount += 10;
    }
}
