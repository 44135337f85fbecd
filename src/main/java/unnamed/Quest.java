package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A quest from /m.mission (MissionData), held by the hero in Player.quests. Subclasses
 * (TaskFactory types) test its goal in execute() and set active once it is met; complete() hands
 * a root quest in: it leaves the hero's list and its rewards are given and shown.
 */
public class Quest {
    /** Quest number, below 500 (MissionData's lookup). */
    public int index;
    public String title = "";
    public String description = "";
    /** A main quest: listed first and shown as "主线". */
    public boolean locked;
    /** The goal is met. */
    public boolean active;
    /** The CompositeEvent this quest is a step of, or null for a root quest. */
    public Quest parent;
    public ValueModifier[] rewards = new ValueModifier[0];

    /**
     * Base data: s16 index, UTF title, UTF description, bool main, s16 n rewards of (s16 type +
     * the reward's data). Reward types: 0 gold, 1 exp, 2 skill points, 3 item (id, count).
     */
    public void loadData(DataInputStream in) {
        try {
            // Fields are read in order; a failure partway leaves the later ones at their prior
            // values.
            index = in.readShort();
            title = in.readUTF();
            description = in.readUTF();
            locked = in.readBoolean();
            // A negative count makes the allocation throw, caught below with the old rewards kept.
            int count = in.readShort();
            rewards = new ValueModifier[count];
            for (int i = 0; i < count; i++) {
                rewards[i] = ValueModifier.create(in.readShort());
                rewards[i].load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveState(DataOutputStream out) throws IOException {
        // Only progress is saved; title, text and rewards come from loadData again.
        out.writeBoolean(active);
    }

    public void loadState(DataInputStream in) throws IOException {
        active = in.readBoolean();
    }

    /** New game: the goal is not met. */
    public void reset() {
        active = false;
    }

    public void refresh() {
        active = false;
    }

    /** Taking the quest starts its progress over. */
    public void deactivate() {
        active = false;
    }

    /** Tests the goal; subclasses override. */
    public void execute() {
    }

    /** True once the goal is met; execute stops re-testing it then. */
    public boolean update() {
        return active;
    }

    public void onIdle() {
    }

    /**
     * Hands the quest in: it leaves the hero's list, and each reward is given and listed in a
     * RewardPanel. A quest that is not held gives nothing.
     */
    public void complete() {
        // removeElement fails once the quest is gone, so a second call gives no rewards again.
        if (!Globals.game.player.quests.removeElement(this)) {
            return;
        }
        RewardPanel panel = new RewardPanel(true);
        for (int i = 0; i < rewards.length; i++) {
            rewards[i].apply(panel);
        }
        // Laid out only after every reward has added its line.
        panel.layout();
        // The panel replaces whatever menu the scene was showing.
        Globals.game.scene.menu = panel;
        // Runs after removal, so the markers no longer count this quest.
        refreshMarks();
    }

    /** Restarts the NPCs' marker scripts so that their "!" and "?" follow the quests. */
    public static void refreshMarks() {
        // Nothing to refresh while no entities are loaded.
        if (Globals.game.entities != null) {
            GameScene.resetSprites();
        }
    }

    /** The quest's progress lines, shown in the task detail. */
    public String[] getSteps() {
        return new String[0];
    }

    public final Quest createChild(int type) {
        Quest child = TaskFactory.createTaskByType(type);
        // The child is only linked to this quest here; adding it to any list is left to the
        // caller.
        child.parent = this;
        return child;
    }
}
