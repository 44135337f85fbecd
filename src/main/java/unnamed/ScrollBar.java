package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The scroll bar beside a list panel: a track at (x, y) and a thumb that shows where the
 * selected row lies among count rows.
 */
public final class ScrollBar {
    public int x;
    public int y;
    public int count;
    /** Track height in pixels. */
    public int height = 160;

    public ScrollBar(int x, int y, int count) {
        this.x = x;
        this.y = y;
        this.count = count;
    }

    public final void drawProgress(Graphics g, int selected) {
        g.setColor(0x3a3c3a);
        g.fillRect(x, y, 5, height);
        g.setColor(0xf1c86c);
        g.drawRect(x, y, 4, height - 1);
        if (count <= 0)
            return;
        if (selected < 0)
            selected = 0;
        if (selected >= count)
            selected = count - 1;
        // Example: height 160 and 40 rows give thumb 4, raised to 6; selected 39 puts the top at y
        // + 154.
        int thumb = height / count;
        if (thumb < 6)
            thumb = 6;
        // Dividing by count - 1 puts the last row's thumb at the track bottom; a single row
        // divides by 1.
        int top = y + (height - thumb) * selected / (count > 1 ? count - 1 : 1);
        g.setColor(0xfefefe);
        g.fillRect(x + 1, top, 3, thumb);
    }
}
