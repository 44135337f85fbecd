package unnamed;

import java.io.DataInputStream;

/**
 * Event 58: hands a held quest in (Quest.complete: it leaves the hero's list and its ValueModifier
 * rewards, ExpReward among them, are given and listed in a RewardPanel) and waits until the
 * panel is closed. A quest that is not held does nothing. Payload: s16 quest id, as GetQuestAction
 * (25) takes it; a script tests it first with condition operand 4 (QuestCompletedCondition).
 */
public final class HandInQuestAction extends Action implements Callback {
    public int questId;

    public final void load(DataInputStream is) {
        try {
            questId = is.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void execute() {
        if (!Globals.game.player.hasQuest(questId))
            return;
        // The script pauses before complete, which puts a RewardPanel in scene.menu. The cast
        // below relies on that, and handle resumes on any event from the panel.
        scene.pause();
        Globals.missions.findQuest(questId).complete();
        ((RewardPanel) Globals.game.scene.menu).listener = this;
    }

    public final void handle(int event, int arg, Object data) {
        scene.resume();
    }
}
