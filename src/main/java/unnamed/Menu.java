/*
 * Base popup box whose callers set its bounds. While opening is true, animateOpen grows a filled,
 * bordered band outward from the vertical middle by 15 pixels per call. After that, subclasses
 * draw the full background, the border and the scroll arrows with the shared helpers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 带边框的弹出框基类
 * 打开时从中间向上下展开,之后绘制背景、边框和翻页箭头
 */
public class Menu {

    public BitmapFont font = null;
    public boolean visible = true;
    /** Set while the popup has the focus; a panel shows its cursor only then. */
    public boolean done;
    public Image frameImage = null;

    public int posX = 0;
    public int posY = 0;
    public int boxWidth = 0;
    public int boxHeight = 0;

    public boolean opening = true;
    /**
     * Height of the band drawn by animateOpen; it starts at 1.
     */
    public int openProgress = 1;

    public Menu() {
        font = Globals.font;
        frameImage = Globals.images.getImage(9);
    }

    public void paint(Graphics g) {
    }

    public void handleKey(int code) {
    }

    public final void setBounds(int x, int y, int width, int height) {
        posX = x;
        posY = y;
        boxWidth = width;
        boxHeight = height;
    }

    /**
     * Example with boxHeight 100: the first call draws a 1-pixel band at offset 49, and progress
     * then runs 16, 31 and so on. After the seventh call it reaches 106, which ends opening, so
     * the last band drawn is 91 pixels tall.
     */
    public final void animateOpen(Graphics g) {//动画打开
        int y = boxHeight - openProgress;
        y >>= 1;
        drawPromptBand(g, posX, posY + y, boxWidth, openProgress);//绘制背景
        drawBorder(g, posX, posY + y, boxWidth, openProgress);//绘制边框

        openProgress += 15;
        if (openProgress >= boxHeight)
            opening = false;
    }

    /**
     * The arrow sits 14 pixels in from the right edge; the top and bottom arrows use transforms 3
     * and 0 on the same 8×6 source region.
     */
    public final void drawArrow(Graphics g, int dir) {//绘制翻页箭头,dir为1时画在底部
        int x = (posX + boxWidth - 8 - 6);
        int y = posY + 4;
        int param = 3;
        if (dir == 1) {
            param = 0;
            y = posY + boxHeight - 6 - 4;
        }
        ScreenUtil.drawImageTransformed(g, frameImage, 0, 1, 8, 6, param, x, y, 20);
    }

    public static void drawPromptBand(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x292c19);
        g.fillRect(x, y, w, h);
    }

    public void drawBackground(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(posX - 2, posY - 2, boxWidth + 5, boxHeight + 5);
        drawPromptBand(g, posX, posY, boxWidth, boxHeight);
    }

    /**
     * Three rectangles, each one pixel further in, the outermost starting 3 pixels outside the
     * given box.
     */
    public static void drawBorder(Graphics g, int x, int y, int w, int h) {//绘制三层边框
        x -= 3;
        y -= 3;
        int color = 0xfefefe;
        g.setColor(color);
        g.drawRect(x, y, w + 5, h + 5);
        color = 0xf1c86c;
        x++;
        y++;
        g.setColor(color);
        g.drawRect(x, y, w + 3, h + 3);
        color = 0x3a3c3a;
        x++;
        y++;
        g.setColor(color);
        g.drawRect(x, y, w + 1, h + 1);
    }

    public void drawBorder(Graphics g) {
        drawBorder(g, posX, posY, boxWidth, boxHeight);
    }

}
