package unnamed;

import java.util.Vector;

/**
 * The task tab's detail popup: the selected held quest's title, description and steps in a
 * scrolling message box. 2 and 8 scroll a line, 3 and 9 a page, 5 or either soft key closes it.
 */
public final class TaskDetailScreen extends MessageDialog {

    /**
     * questIndex must be a valid index into the player's quest list.
     */
    public TaskDetailScreen(int questIndex) {
        Vector quests = Globals.game.player.quests;
        Quest quest = (Quest) quests.elementAt(questIndex);
        StringBuffer text = new StringBuffer();
        // Each part ends with '$': a quest with 3 steps gives 5 parts, title and description
        // first.
        text.append(quest.title).append('$').append(quest.description).append('$');
        String[] steps = quest.getSteps();
        for (int i = 0; i < steps.length; i++) {
            text.append(steps[i]).append('$');
        }
        setText(text.toString());
    }

    public final void handleKey(int key) {
        switch (key) {
        case 51:
            // A page forward is 21 lines down; key 9 goes a page back.
            for (int i = 0; i < 21; i++) {
                super.handleKey(56);
            }
            break;
        case 57:
            for (int i = 0; i < 21; i++) {
                super.handleKey(50);
            }
            break;
        // Both soft keys are passed on as key -5.
        case -6:
        case -7:
            super.handleKey(-5);
            break;
        default:
            super.handleKey(key);
            break;
        }
    }
}
