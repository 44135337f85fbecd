package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The HUD message log (Globals.game.log): short reward and notice lines (gold, exp, ore, picked-up
 * items, quest progress) stacked above the bottom border; each line fades out after a while.
 */
public final class MessageLog {
    /** Lines on screen at most; an older line is pushed out by a new one. */
    private static final int MAX_LINES = 4;
    /** How long a line stays, in ms. */
    private static final long LIFETIME = 2500L;

    private Vector lines = new Vector();
    private Vector times = new Vector();

    public final void addText(String text) {
        // Trimming happens before the add, so at most MAX_LINES lines are held at once. lines and
        // times stay index-aligned.
        if (lines.size() >= MAX_LINES) {
            lines.removeElementAt(0);
            times.removeElementAt(0);
        }
        lines.addElement(text);
        times.addElement(new Long(Clock.now()));
    }

    public final void addGold(int amount) {
        addText("\u91d1\u94b1+" + amount);
    }

    /** Exp gained (Player.addExp's amount). */
    public final void addExp(int amount) {
        addText("\u7ecf\u9a8c+" + amount);
    }

    /** An item picked up from the map. */
    public final void record(Effect2 item) {
        addText("\u83b7\u5f97" + item.getName());
    }

    public final void paint(Graphics g) {
        long now = Clock.now();
        // Expiry runs only while painting, so lines age off only when the log is drawn.
        while (times.size() != 0 && now - ((Long) times.elementAt(0)).longValue() >= LIFETIME) {
            lines.removeElementAt(0);
            times.removeElementAt(0);
        }
        // Newest line lowest, just above the bottom border.
        for (int i = 0; i < lines.size(); i++) {
            // Three lines with line height 12 sit at y 244, 256 and 268.
            int y = 268 - (lines.size() - 1 - i) * BitmapFont.lineHeight();
            String s = (String) lines.elementAt(i);
            // Black one pixel right and down, then yellow on top, gives a drop shadow.
            g.setColor(0);
            Globals.font.drawAligned(g, s, 5, y, Graphics.LEFT | Graphics.BOTTOM);
            g.setColor(0xFFFF00);
            Globals.font.drawAligned(g, s, 4, y - 1, Graphics.LEFT | Graphics.BOTTOM);
        }
    }
}
