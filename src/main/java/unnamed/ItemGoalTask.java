package unnamed;

import java.io.DataInputStream;

/**
 * TaskFactory type 5, "拥有真实物品的任务": hold a number of one real item (from items.dat) in the
 * bag. Tested again on every bag change, so the goal is lost when the item leaves the bag.
 */
public final class ItemGoalTask extends Quest {
    public int itemId;
    public int required;

    /** Base data, then int item id, int required count. */
    public final void loadData(DataInputStream in) {
        try {
            super.loadData(in);
            itemId = in.readInt();
            required = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void execute() {
        // Only the change from unmet to met plays the sparkle burst. Only a change either way
        // refreshes the marks, so repeat calls with the same count change nothing visible.
        boolean wasMet = active;
        active = Globals.game.player.bag.countItem(itemId) >= required;
        if (active && !wasMet) {
            Globals.game.scene.particles.play(index);
        }
        if (active != wasMet) {
            refreshMarks();
        }
    }

    public final String[] getSteps() {
        // Once met, a quest with a parent shows the parent's steps instead of its own.
        if (active && parent != null) {
            return parent.getSteps();
        }
        // Holding 7 of a required 5 shows 5/5.
        int count = Math.min(Globals.game.player.bag.countItem(itemId), required);
        String[] steps = new String[1];
        steps[0] = "拥有物品" + Globals.items.getItemById(itemId).getName() + "(" + count + "/" + required + ")";
        return steps;
    }
}
