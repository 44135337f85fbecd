package unnamed;

import java.io.DataInputStream;

/**
 * TaskFactory type 1, "杀死NPC的任务": kill a number of one kind of monster. The counter named
 * after the monster holds how many are still to be killed (Player sets these counters back on
 * a defeat); taking the quest sets it to the required number and each death script counts it
 * down.
 */
public final class ItemCountGoal extends Quest {
    public String npcName = "";
    public int required;

    /** Base data, then UTF monster name (its counter), int required kills. */
    public final void loadData(DataInputStream in) {
        try {
            super.loadData(in);
            npcName = in.readUTF();
            required = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The counter counts down, so kills are required minus what is left. With required 5, left 2
     * gives 3; left 5 or more gives 0; a negative left counts as 0 and gives 5.
     */
    private int killed() {
        int left = Globals.game.counters.get(npcName);
        if (left < 0) {
            left = 0;
        }
        return left >= required ? 0 : required - left;
    }

    public final void execute() {
        boolean wasMet = active;
        active = killed() >= required;
        if (active && !wasMet) {
            // Plays only on the change from unmet to met.
            Globals.game.scene.particles.play(index);
        }
        if (active != wasMet) {
            refreshMarks();
        }
    }

    public final void deactivate() {
        super.deactivate();
        // Puts the counter back to the full number when the quest is dropped.
        Globals.game.counters.set(npcName, required);
    }

    public final String[] getSteps() {
        if (active && parent != null) {
            return parent.getSteps();
        }
        String[] steps = new String[1];
        steps[0] = "杀死" + npcName + "(" + killed() + "/" + required + ")";
        return steps;
    }
}
