/*
 * Yields 1 when the player holds a quest whose index equals the loaded id and whose active flag is
 * set, and 0 otherwise.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 任务完成
 */
public final class QuestCompletedCondition implements Loadable {

    private int questId;

    public final void load(DataInputStream dis) throws IOException {
        this.questId = dis.readShort();
    }

    public final int value() {
        Player player = Globals.game.player;
        for (int i = 0; i < player.quests.size(); i++) {
            Quest quest;
            if ((quest = (Quest) player.quests.elementAt(i)).index == this.questId && quest.active) {
                return 1;
            }
        }
        return 0;
    }
}
