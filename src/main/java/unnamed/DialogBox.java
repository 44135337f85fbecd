/*
 * Shows a series of text panels, one row of entries at a time, and closes after the last. loadLine
 * parses a row and wraps its text, paint draws a pulsing outline around one rectangle plus a
 * framed text panel, and handleKey steps through the rows with advance until it returns false,
 * then hides the dialog and calls the callback once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DialogBox extends Menu {

    private Callback listener;
    private int index;
    /**
     * Each row holds eight strings: the text, the outline's x, y, width and height, the panel's x
     * and y, and "true" to auto-advance.
     */
    private String[][] entries;
    private String[] wrapped;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private int maxWidth;
    private int height;
    private int textX;
    private int textY;
    private int slideStart;
    private int slideEnd;
    private boolean autoAdvance;
    private int frame;
    private int[] pulseSizes;
    public int state;

    public DialogBox(Callback callback, String[][] rows) {
        pulseSizes = (new int[] { 1, 2, 3, 2, 1 });
        listener = callback;
        maxWidth = 180;
        entries = rows;
        index = 0;
        advance();
    }

    /**
     * index may run up to one past the last row: the step just past the end clears the text and
     * still returns true. Only the step after that returns false.
     */
    private boolean advance() {
        if (index > entries.length)
            return false;
        if (index < entries.length)
            loadLine(entries[index]);
        else
            wrapped = null;
        index++;
        return true;
    }

    /**
     * Halves maxWidth while the split still yields exactly one line, so text that would fit on one
     * line is forced narrower: 180, then 90, then 45.
     */
    private void fitWidth(String[] strings) {
        wrapped = ScreenUtil.splitLines(strings[0], maxWidth);
        if (wrapped.length == 1) {
            maxWidth = maxWidth >> 1;
            fitWidth(strings);
        }
    }

    private void loadLine(String[] strings) {
        // This reset is needed because fitWidth only shrinks maxWidth; without it a previous row's
        // narrowed width would carry over.
        maxWidth = 180;
        fitWidth(strings);
        wrapped = ScreenUtil.splitLines(strings[0], maxWidth);
        boxX = Integer.parseInt(strings[1]);
        boxY = Integer.parseInt(strings[2]);
        boxWidth = Integer.parseInt(strings[3]);
        boxHeight = Integer.parseInt(strings[4]);
        textX = Integer.parseInt(strings[5]);
        textY = Integer.parseInt(strings[6]);
        autoAdvance = strings[7].equals("true");
        height = wrapped.length * BitmapFont.lineHeight();
        // Shift binds looser than +, so boxX is compared with (maxWidth + textX) / 2: maxWidth 90
        // and textX 20 give 55, and boxX 40 then yields slideStart 20 and slideEnd 50.
        if (boxX < maxWidth + textX >> 1) {
            slideStart = textX;
            slideEnd = slideStart + 30;
        } else {
            slideEnd = textX + maxWidth;
            slideStart = slideEnd - 30;
        }
    }

    public final void paint(Graphics g) {
        if (wrapped == null)
            return;
        frame++;
        if (frame >= pulseSizes.length)
            frame = 0;
        g.setColor(13250616);
        // Pass i draws i pixels outside the box, so successive frames give outlines 1, 2, 3, 2 and
        // 1 pixels thick.
        for (int i = 0; i < pulseSizes[frame]; i++)
            g.drawRect(boxX - i, boxY - i, boxWidth + i * 2, boxHeight + i * 2);

        g.setColor(13250616);
        g.fillRect(textX - 3, textY - 3, maxWidth + 6, height + 6);
        g.setColor(14143936);
        g.fillRect((textX - 3) + 2, (textY - 3) + 2, (maxWidth + 6) - 4,
                (height + 6) - 4);
        g.setColor(5591630);
        for (int i = 0; i < wrapped.length; i++)
            Globals.font.drawAligned(g, wrapped[i], textX, textY
                    + i * BitmapFont.lineHeight(), 0);

    }

    public final void handleKey(int key) {
        // Other keys only reset state to 0. The -5 set for key -6 survives only when this press
        // closes the dialog.
        if (key == -5 || key == -6) {
            if (key == -6)
                state = -5;
            if (autoAdvance && advance()) {
                state = 0;
                return;
            }
            if (!advance()) {
                visible = false;
                // Nulling the listener means a later press cannot call it again.
                if (listener != null) {
                    listener.handle(posX, boxX, null);
                    listener = null;
                }
            } else {
                state = key;
            }
        } else {
            state = 0;
        }
    }
}
