package unnamed;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The SMS purchase layer, one for the whole game. attach() takes a product (an SmsProduct) and shows
 * its fee prompt from FeeTable; accepted, it sends the purchase message on its own thread. Paid: the
 * product is applied (apply, then onStart), its bought flag is set in FeeTable.buffer and the settings
 * are saved. Unpaid or cancelled: onStop(). Either way it says how it went and then tells the
 * listener (10 bought, 20 not). ScreenManager paints it last, gives it key releases first and, while
 * a purchase is under way, gives key presses to no screen.
 */
public final class Overlay implements Runnable {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final Overlay instance = new Overlay();

    /** The billing service number is not in the tree; this is a placeholder address. */
    private static final String ADDRESS = "sms://10000";

    /** 0 idle, 1 prompt shown, 2 sending, 3 result shown. */
    private int state;
    private SmsProduct product;
    private boolean paid;
    private String[] lines;
    public Callback listener;

    public static Overlay getInstance() {
        return instance;
    }

    /** Starts a purchase; ignored while another one is under way. */
    public final void attach(SmsProduct item) {
        // A null product, or a purchase already under way, is ignored. The listener the caller set
        // is kept either way.
        if (item == null || state != 0) {
            return;
        }
        product = item;
        paid = false;
        setText(SmsProduct.getPrompt(item.index));
        state = 1;
    }

    private void setText(String text) {
        lines = ScreenUtil.splitLines(text, 180);
    }

    public final void paint(Graphics g) {
        if (state == 0) {
            return;
        }
        // Each text line takes 13 px plus 8 px of padding. Two lines give a box 34 high, placed at
        // y 143.
        int h = lines.length * 13 + 8;
        int y = (320 - h) >> 1;
        Menu.drawPromptBand(g, 20, y, 200, h);
        Menu.drawBorder(g, 20, y, 200, h);
        g.setColor(0xffffff);
        for (int i = 0; i < lines.length; i++) {
            Globals.font.drawAligned(g, lines[i], 120, y + 4 + i * 13, 17);
        }
        if (state == 1) {
            Globals.font.drawAligned(g, "确定", 2, 318, 36);
            Globals.font.drawAligned(g, "取消", 238, 318, 40);
        } else if (state == 3) {
            Globals.font.drawAligned(g, "确定", 2, 318, 36);
        }
    }

    /** True from the fee prompt until its result is dismissed. */
    public final boolean isBusy() {
        return state != 0;
    }

    /** Takes every key while a purchase is under way; returns false when idle. */
    public final boolean handleKey(int key) {
        // busy is read before the key acts, so the key that dismisses the result is still reported
        // as taken.
        boolean busy = isBusy();
        boolean ok = key == -6 || key == -5 || key == 53;
        if (state == 1 && ok) {
            state = 2;
            setText("发送中...");
            // Sending runs on its own thread. In state 2, keys match no branch but are still
            // reported as taken.
            new Thread(this).start();
        } else if (state == 1 && key == -7) {
            finish(false);
        } else if (state == 3 && (ok || key == -7)) {
            close();
        }
        return busy;
    }

    /** Sends the purchase message; any failure of the send means unpaid. */
    public final void run() {
        // Any Throwable counts as not sent, including a failed cast when the connection is not a
        // MessageConnection.
        boolean sent = false;
        Connection connection = null;
        try {
            connection = Connector.open(ADDRESS);
            MessageConnection sms = (MessageConnection) connection;
            TextMessage message = (TextMessage) sms.newMessage("text");
            message.setAddress(ADDRESS);
            // The payload is only the product index in decimal, for example "2" for
            // LevelUpProduct.
            message.setPayloadText(String.valueOf(product.index));
            sms.send(message);
            sent = true;
        } catch (Throwable e) {
            sent = false;
        }
        // The connection is closed before finish in every case, and close errors are ignored.
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
        }
        finish(sent);
    }

    /**
     * Runs on the send thread after a send, or on the key thread when the prompt is cancelled.
     */
    private void finish(boolean bought) {
        paid = bought;
        if (bought) {
            product.apply();
            product.onStart();
            byte[] flags = FeeTable.getInstance().buffer;
            // An index outside the flag buffer still applies the product but records no flag.
            if (product.index >= 0 && product.index < flags.length) {
                flags[product.index] = 1;
            }
            SaveSlotStore.saveSettings();
            setText("购买成功");
        } else {
            product.onStop();
            setText("购买失败");
        }
        state = 3;
    }

    private void close() {
        // All fields are cleared before the listener runs, so the listener can start a new
        // purchase.
        state = 0;
        SmsProduct item = product;
        Callback l = listener;
        product = null;
        listener = null;
        if (l != null) {
            // arg carries the product index and data carries the product itself.
            l.handle(paid ? 10 : 20, item.index, item);
        }
    }
}
