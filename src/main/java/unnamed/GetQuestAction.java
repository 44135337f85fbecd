package unnamed;

import java.io.DataInputStream;

/**
 * 获取quest效果
 */
public final class GetQuestAction extends ActionBase implements ActionHandler {

    private int questId;
    public Quest quest;

    /**
     * A read error is only printed; questId then stays 0.
     */
    public final void load(DataInputStream dis) {
        try {
            this.questId = dis.readShort();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false if the player already has a quest with this index. Locked quests go to the
     * front of the list, others to the end.
     */
    private boolean acquire() {
        this.quest = Game.questLibrary.get(this.questId);
        if (this.quest.active) {
            this.quest.active = false;
        }
        for (int i = 0; i < Game.session.player.quests.size(); i++) {
            if (((Quest) Game.session.player.quests.elementAt(i)).index == this.questId) {
                return false;
            }
        }
        this.quest.deactivate();
        if (!this.quest.locked) {
            Game.session.player.quests.addElement(this.quest);
        } else {
            Game.session.player.quests.insertElementAt(this.quest, 0);
        }
        return true;
    }

    /**
     * Suspends the scene until the message box calls handle, then saves settings; the quest
     * reference is released once the text is built.
     */
    public final void execute() {
        if (!acquire()) {
            return;
        }
        this.scene.finish();
        MessageBox box;
        (box = new MessageBox()).setText("获得任务" + this.quest.title);
        box.callback = this;
        Game.session.scene.activeMenu = box;
        Settings.save();
        Settings.refresh();
        this.quest = null;
    }

    /**
     * The message box is dismissed, so the scene resumes.
     */
    public final void handle(int interval, int kind, Object payload) {
        this.scene.unfinish();
    }
}
