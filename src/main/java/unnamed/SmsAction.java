package unnamed;

import java.io.DataInputStream;

public final class SmsAction extends Action implements Callback {

    public byte code;

    public final void load(DataInputStream dis) {
        try {
            this.code = dis.readByte();
        } catch (Exception ex) {
        }
    }

    /**
     * If SmsProduct.create returns null for this code, only a notice is shown and the scene keeps
     * running.
     */
    public final void execute() {
        Globals.game.counters.set("短代成功", 0);
        SmsProduct action = SmsProduct.create(this.code);
        if (action == null) {
            Globals.game.counters.set("短代成功", 1);
            return;
        }

        this.scene.pause();
        String text = SmsProduct.getPrompt(this.code);
        ConfirmDialog dialog;
        (dialog = new ConfirmDialog(text, this)).target = action;
        Globals.game.scene.menu = dialog;
        Overlay.getInstance().listener = this;
    }

    public final void handle(int interval, int kind, Object payload) {
        // 10 comes from the Overlay once the product is bought: the script's branch reads the counter.
        if (interval == 10) Globals.game.counters.set("短代成功", 1);
        Overlay.getInstance().listener = null;
        this.scene.resume();
    }
}
