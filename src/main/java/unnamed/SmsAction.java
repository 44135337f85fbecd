package unnamed;

import java.io.DataInputStream;

public final class SmsAction extends ActionBase implements ActionHandler {

    public byte code;

    public final void load(DataInputStream dis) {
        try {
            this.code = dis.readByte();
        } catch (Exception ex) {
        }
    }

    /**
     * If TimedAction.create returns null for this code, only a notice is shown and the scene keeps
     * running.
     */
    public final void execute() {
        Game.session.notifier.show("短代成功", 0);
        TimedAction action;
        if ((action = TimedAction.create(this.code)) == null) {
            Game.session.notifier.show("短代成功", 1);
            return;
        }

        this.scene.finish();
        String text = TimedAction.getPrompt(this.code);
        ConfirmDialog dialog;
        (dialog = new ConfirmDialog(text, this)).target = action;
        Game.session.scene.activeMenu = dialog;
        Overlay.getInstance().listener = this;
    }

    public final void handle(int interval, int kind, Object payload) {
        this.scene.unfinish();
    }
}
