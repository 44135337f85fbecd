/*
 * Gives a quest to the player from a script. load reads the quest id. execute adds the quest
 * through acquire and then shows a message box while the scene is paused. handle resumes the scene
 * when the box answers.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 获取quest效果
 */
public final class GetQuestAction extends Action implements Callback {

    private int questId;
    public Quest quest;

    public final void load(DataInputStream dis) {
        try {
            this.questId = dis.readShort();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false, leaving the list unchanged, when the player already holds a quest with this
     * index; the found quest's active flag is cleared even then. A locked quest goes to the front
     * of the list, any other to the end.
     */
    private boolean acquire() {
        this.quest = Globals.missions.findQuest(this.questId);
        if (this.quest.active) {
            this.quest.active = false;
        }
        for (int i = 0; i < Globals.game.player.quests.size(); i++) {
            if (((Quest) Globals.game.player.quests.elementAt(i)).index == this.questId) {
                return false;
            }
        }
        this.quest.deactivate();
        if (!this.quest.locked) {
            Globals.game.player.quests.addElement(this.quest);
        } else {
            Globals.game.player.quests.insertElementAt(this.quest, 0);
        }
        return true;
    }

    /**
     * Suspends the scene until the message box calls handle, then re-tests the held quests and
     * restarts the NPCs' marker scripts; the quest reference is released once the text is built.
     */
    public final void execute() {
        if (!acquire()) {
            return;
        }
        this.scene.pause();
        MessageDialog box = new MessageDialog();
        box.setText("获得任务" + this.quest.title);
        box.listener = this;
        Globals.game.scene.menu = box;
        GameScene.updateEffects();
        GameScene.resetSprites();
        this.quest = null;
    }

    public final void handle(int interval, int kind, Object payload) {
        this.scene.resume();
    }
}
