package unnamed;

/**
 * Achievement slot 9; applying it grants 3 experience each time.
 */
public final class ExpEffect extends Achievement {

    public ExpEffect() {
        index = 9;
    }

    public final void apply() {
        Globals.game.game.exp += 3;
    }
}
