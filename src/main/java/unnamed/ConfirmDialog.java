package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A yes/no question in a popup box. The left soft key, fire or 5 answers yes: a purchase target
 * is handed to the Overlay (whose listener hears the result), else the listener hears 10. The right soft key answers no and
 * the listener hears 20. Either answer hides the box.
 */
public final class ConfirmDialog extends Menu {
    public Callback listener;
    /** The product that yes buys through the Overlay; null for a plain question. */
    public SmsProduct target;
    private String[] lines;

    public ConfirmDialog(String text, Callback listener) {
        this.listener = listener;
        // Text wraps at 180 pixels, which leaves a margin inside the 200-wide box.
        lines = ScreenUtil.splitLines(text, 180);
        int h = lines.length * BitmapFont.lineHeight() + 8;
        // Centred vertically on a 320-high screen: with a line height of 16, three lines give h 56
        // and y 132.
        setBounds(20, (320 - h) >> 1, 200, h);
    }

    public final void paint(Graphics g) {
        if (opening) {
            animateOpen(g);
            return;
        }
        drawBackground(g);
        drawBorder(g);
        g.setColor(0xffffff);
        for (int i = 0; i < lines.length; i++)
            font.drawAligned(g, lines[i], 120, posY + 4 + i * BitmapFont.lineHeight(), 17);
        // The yes and no labels sit in the bottom corners, above the left and right soft keys.
        font.drawAligned(g, "是", 2, 318, 36);
        font.drawAligned(g, "否", 238, 318, 40);
    }

    public final void handleKey(int key) {
        // -6 and -7 are the soft keys, -5 is fire and 53 is the 5 key.
        if (key == -6 || key == -5 || key == 53)
            answer(10);
        else if (key == -7)
            answer(20);
    }

    private void answer(int event) {
        // The box is hidden before any answer is passed on, whichever answer it is.
        visible = false;
        if (event == 10 && target != null && Overlay.getInstance() != null) {
            // The purchase answers later, through the Overlay's own listener.
            Overlay.getInstance().attach(target);
            return;
        }
        if (listener != null)
            listener.handle(event, -1, null);
    }
}
