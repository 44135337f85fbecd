/*
 * Script action that changes one player stat and reports it in a message dialog while the scene is
 * paused. load reads the direction, stat id and amount. execute applies them and installs the
 * dialog with this object as its listener, and handle runs when the dialog reports back. The first
 * time stat 10 or 11 changes, as tracked by game counters, closing the dialog opens a system-menu
 * tab with a help box instead of resuming.
 */
package unnamed;

import java.io.DataInputStream;

public final class StatChangeAction extends Action implements Callback {

    /**
     * True means that closing the dialog only resumes the scene. execute clears it for a
     * first-time stat 10 or 11, and finish sets it again.
     */
    private boolean pending = true;

    private boolean increase;

    private int statId;

    private int amount;

    public final void load(DataInputStream stream) {
        try {
            increase = stream.readBoolean();
            statId = stream.readShort();
            amount = stream.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void execute() {
        scene.pause();
        Globals.game.player.changeStat(increase, statId, amount);
        StringBuffer message = new StringBuffer();
        message.append(Player.getStatName(statId));
        if (increase) {
            message.append("增加");
        } else {
            message.append("减少");
        }
        message.append(String.valueOf(amount) + "");
        MessageDialog dialog = new MessageDialog();
        dialog.setText(message.toString());
        dialog.listener = this;
        Globals.game.scene.menu = dialog;
        // Each counter is set once, so later changes of the same stat resume normally; the
        // direction of the change is not checked.
        if (statId == 10 && Globals.game.counters.get("获得精铁") == 0) {
            pending = false;
            Globals.game.counters.set("获得精铁", 1);
        }
        if (statId == 11 && Globals.game.counters.get("获得技能点") == 0) {
            pending = false;
            Globals.game.counters.set("获得技能点", 1);
        }
    }

    public final void handle(int code, int value, Object payload) {
        if (pending) {
            Globals.game.scene.console.visible = false;
            Globals.game.scene.console.systemMenu.visible = false;
            scene.resume();
        } else {
            finish();
        }
    }

    /**
     * Stat 11 opens tab 3 with skill help, and stat 10 opens tab 1 with menu help. The console
     * becomes the scene's menu, and resume is not called here.
     */
    private void finish() {
        pending = true;
        if (statId == 11) {
            Globals.game.scene.menu = null;
            Globals.game.scene.console.clearAll();
            Globals.game.scene.console.systemMenu.selectTab(3);
            Globals.game.scene.console.systemMenu.active = true;
            Globals.game.scene.console.visible = true;
            Globals.game.scene.menu = Globals.game.scene.console;
            Globals.game.helpBox = new DialogBox(this, GameData.skillHelpTexts);
        } else if (statId == 10) {
            Globals.game.scene.menu = null;
            Globals.game.scene.console.clearAll();
            Globals.game.scene.console.systemMenu.selectTab(1);
            Globals.game.scene.console.systemMenu.active = true;
            Globals.game.scene.console.visible = true;
            Globals.game.scene.menu = Globals.game.scene.console;
            Globals.game.helpBox = new DialogBox(this, GameData.menuHelpTexts);
        }
    }
}
