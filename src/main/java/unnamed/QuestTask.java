package unnamed;

import java.io.DataInputStream;

/**
 * TaskFactory type 3, "移动到某处的任务": reach a map. Quests are tested when a scene loads, so
 * the goal is met once the hero has entered the map with the given index.
 */
public final class QuestTask extends Quest {
    public int mapIndex;
    public String place = "";

    /** Base data, then s16 map index, UTF place name shown in the step. */
    public final void loadData(DataInputStream in) {
        try {
            super.loadData(in);
            mapIndex = in.readShort();
            place = in.readUTF();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void execute() {
        // The map test below runs only when update() returns false.
        if (update()) {
            return;
        }
        // Being on the map is enough; the check repeats on every execute while it holds.
        if (Globals.game.scene.mapIndex == mapIndex) {
            active = true;
            Globals.game.scene.particles.play(index);
        }
    }

    public final String[] getSteps() {
        // Once done, a step with a parent shows the parent's steps in place of its own.
        if (active && parent != null) {
            return parent.getSteps();
        }
        String[] steps = new String[1];
        steps[0] = "到达" + place + (active ? "(完成/完成)" : "(未完成/完成)");
        return steps;
    }
}
