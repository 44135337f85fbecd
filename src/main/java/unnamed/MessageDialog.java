/*
 * Scrolling text popup. setText splits the text into lines of at most 170 pixels, with '$' forcing
 * a break, then sizes and centres the box from the line count. paint shows a 21-line window
 * starting at topLine. Keys move that window or close the box, which hides it and notifies the
 * listener and the overlay.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 可滚动的文字消息框
 * 文本按宽度自动换行,'$'表示强制换行
 */
public class MessageDialog extends Menu {

    /**
     * Both arrays hold 400 entries, which caps how many lines setText can record.
     */
    public int[] lineStarts = null;//每行的起始下标
    public int[] lineLengths = null;//每行的字符数
    public int lineCount = 0;
    public int contentHeight = 0;
    public int topLine = 0;
    public char[] text = null;

    public Callback listener;
    public int textY;
    public int pageLimit = 20;

    public SmsProduct game;

    /**
     * The character that pushes the width past 170 starts the next line, and its advance becomes
     * that line's width. A '$' ends the current line and is skipped, so it appears in no line.
     */
    public void setText(String msg) {//设置文本并计算分行
        text = msg.toCharArray();//设置要显示的文本
        int textLen = text.length;

        lineStarts = new int[400];
        lineLengths = new int[400];
        int width = 0;
        int start = 0;
        lineCount = 0;
        for (int i = 0; i < textLen; ) {
            char c = text[i];
            if (c == '$') {//强制换行
                addLine(start, i - start);
                i++;
                start = i;
                width = 0;
            } else {
                int w = font.advanceOf(c);//字符宽度
                width += w;
                if (width > 170) {//超出行宽,换行
                    addLine(start, i - start);
                    start = i;
                    width = w;
                }
                i++;
            }
        }

        if (start < textLen)
            addLine(start, textLen - start);

        // Example: 10 lines give 130 pixels, so posY = (320 - 130) >> 1 = 95. With 22 or more
        // lines the height passes 280, and the box is fixed at y 20 with height 280.
        contentHeight = lineCount * 13;//每行13像素

        if (contentHeight > 280) {
            posY = 20;
            boxHeight = 280;
        } else {
            posY = (320 - contentHeight) >> 1;//垂直居中
            boxHeight = contentHeight;
        }

        setBounds(20, posY, 200, boxHeight);
    }

    private void addLine(int i, int j) {//记录一行
        lineStarts[lineCount] = i;
        lineLengths[lineCount] = j;
        lineCount++;
    }

    public void paint(Graphics g) {
        if (opening) {
            animateOpen(g);
        } else {
            drawBackground(g);
            paintLines(g);
            drawBorder(g);

            // 21 lines at 13 pixels fit in the 280-pixel box; the arrows mark lines below or above
            // the window.
            if ((topLine + 21) < lineCount)//下面还有内容
                drawArrow(g, 1);
            if (topLine > 0)
                drawArrow(g, 0);
        }
    }

    public void paintLines(Graphics g) {
        g.setColor(0x292c19);
        g.fillRect(posX, posY, boxWidth, boxHeight);

        g.setColor(0xffffff);
        textY = posY + 1;

        for (int i = 0; i < 21; i++) {
            int line = i + topLine;
            if (line >= lineCount)
                break;
            String dbg = "chs的长度=" + text.length;
            dbg = "starts的长度=" + lineStarts.length;
            dbg = "lens的长度=" + lineLengths.length;
            dbg = "starts[lineNum]=" + lineStarts[line];
            dbg = "lens[lineNum]=" + lineLengths[line];
            dbg = "lineNum=" + line;
            String s = new String(text, lineStarts[line], lineLengths[line]);
            dbg = "s=" + s;
            font.drawAligned(g, s, 120, textY, 17);//draw
            textY += 13;
        }
    }

    /**
     * Keys 50 and -1 scroll up, 53 and -5 close, and every other key scrolls down.
     */
    public void handleKey(int key) {
        switch (key) {
            case 50:
            case -1:
                scrollUp();
                break;
            case 53:
            case -5:
                close();
                break;
            default:
                scrollDown();
                break;
        }
    }

    /**
     * The listener gets posX as its first argument and -1 as its second.
     */
    private void close() {
        visible = false;
        if (listener != null)
            listener.handle(posX, -1, null);
        if (Overlay.getInstance() != null)
            if (game != null)
                Overlay.getInstance().attach(game);

    }

    /**
     * When every line fits, the window never moves; otherwise topLine stops where the last line is
     * the bottom visible one.
     */
    private void scrollDown() {//内容超过框高时才能滚动
        if (boxHeight >= contentHeight) {
            return;
        } else {
            if (topLine + 21 < lineCount)
                topLine++;
        }
    }

    private void scrollUp() {//内容超过框高时才能滚动
        if (boxHeight >= contentHeight) {
            return;
        } else {
            if ((topLine > 0))
                topLine--;
        }
    }

}
