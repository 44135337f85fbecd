/*
 * Dialogue strip along the bottom of the screen, holding the speaker's name, an optional portrait
 * animation and coloured text segments. While opening, each paint slides the background in by 60
 * pixels and moves the portrait with it. Afterwards each paint draws up to two rows of text from
 * the current position. The confirm key either pages forward or, once all the text is shown, calls
 * the listener once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 对话框:显示说话者名字、头像动画和分段着色的文字
 */
public final class SpeechBox extends Menu {

    public Animator animation;

    public char[] text = null;
    public int[] lineStarts = null;
    public int[] lineLengths = null;
    public int[] lineColors = null;
    public boolean[] lineBreaks = null;
    public int lineCount = 0;
    public int currentLine = 0;
    public int currentChar = 0;
    public int drawnLine = 0;
    public int drawnChar = 0;

    public Callback listener = null;

    public char[] prompt = null;
    public String[] choices;


    public boolean slideRight;
    public Image bandImage, edgeImage;

    private int slideStep = 60;
    private int slideX = 10;//滑动动画

    /**
     * rightSlide places the portrait origin at x 60, otherwise at 180; a negative animId leaves no
     * portrait.
     */
    public SpeechBox(String name, int animId, int actId, boolean rightSlide) {//角色名,动画id,动作id,头像是否在左侧
        GameData game = Globals.game;
        EntityManager ui = game.entities;
        ui.find(name);
        animation = null;
        if (animId >= 0) {
            animation = Globals.animations.getAnimator(animId, actId);
            slideRight = rightSlide;
            if (slideRight) {
                animation.setOrigin(60, 243);
            } else {
                slideRight = false;
                animation.setOrigin(180, 243);
            }
        }
        setBounds(20, 243, 200, 58);
        loadImages();

        prompt = (name + ":").toCharArray();
    }

    private void loadImages() {
        bandImage = Globals.images.getImage(232);
        edgeImage = Globals.images.getImage(233);
        Globals.images.getImage(234);
    }

    /**
     * The arrays are parallel, one entry per segment: start and length in text, colour, and
     * whether a new row follows. lineCount comes from starts, so the other arrays must be at least
     * as long.
     */
    public final void setContent(char[] text, int[] starts, int[] lengths, int[] colors, boolean[] breaks) {//设置文字内容
        this.text = text;
        this.lineStarts = starts;
        this.lineLengths = lengths;
        this.lineColors = colors;
        this.lineBreaks = breaks;
        this.lineCount = starts.length;

        initText();
    }

    /**
     * Text containing '(' skips the slide-in and draws every segment in 0xeecf00.
     */
    private void initText() {//含有"("的文字不播放打开动画,全部改为同一颜色
        String s = new String(text);
        int index = s.indexOf("(");
        if (index == -1)
            return;
        opening = false;
        for (int i = 0; i < lineColors.length; i++)
            lineColors[i] = 0xeecf00;

        text = s.toCharArray();
    }

    /**
     * Example: slideX 130 gives 130 * 60 / 240 = 32, so the portrait sits at x 32, or at 208 from
     * the other side.
     */
    private void updateSlide() {//随滑动进度移动头像动画
        if (animation == null)
            return;
        if (slideRight)
            animation.setOrigin(slideX * 60 / 240, posY);
        else
            animation.setOrigin(240 - slideX * 60 / 240, posY);
    }

    public final void paint(Graphics g) {
        if (!visible)
            return;
        if (opening) {
            paintSlideIn(g);
            updateSlide();
            paintAnimation(g);
        } else {
            paintAnimation(g);
            paintStatic(g);
            g.setColor(0xe6d6a5);
            font.drawChars(g, prompt, 0, prompt.length, 20, 243 + 8);//绘制说话者名字
            paintText(g, 200, 20, 243 + 8);
        }
    }

    /**
     * slideX starts at 10 and grows by 60 per paint (70, 130, 190, 250), so opening ends on the
     * fourth frame.
     */
    private void paintSlideIn(Graphics g) {//打开时的滑入动画
        slideX += slideStep;
        g.setColor(0x25230c);
        g.fillRect(0, 243, slideX, 58);

        ScreenUtil.drawImageClipped(g, bandImage, 9, 243, 0, 0, slideX, bandImage.getHeight());//根据偏移量绘制图片
        ScreenUtil.drawImageClipped(g, bandImage, 9, 296, 0, 0, slideX, bandImage.getHeight());

        g.drawImage(edgeImage, 0, 243 - 4, 0);
        g.drawImage(edgeImage, slideX, 243 - 4, 0);

        if (slideX >= 231) {
            opening = false;
        }
    }

    private void paintStatic(Graphics g) {
        g.setColor(0x25230c);
        g.fillRect(0, 243, 240, 58);

        g.drawImage(bandImage, 9, 243, 0);//绘制图片
        g.drawImage(bandImage, 9, 296, 0);

        g.drawImage(edgeImage, 0, 243 - 4, 0);
        g.drawImage(edgeImage, 231, 243 - 4, 0);
    }

    private void paintAnimation(Graphics g) {//绘制头像动画
        if (animation == null)
            return;
        animation.draw(g);
    }

    /**
     * Draws from currentLine and currentChar, wrapping when a glyph would pass maxWidth and
     * stopping after two rows or at the end of the text. drawnLine and drawnChar record where
     * drawing stopped. Rows are lineHeight + 1 apart, and the first row is lineHeight + 3 below
     * offsetY.
     */
    private void paintText(Graphics g, int maxWidth, int offsetX, int offsetY) {//最多绘制两行文字
        int subtitleY = BitmapFont.lineHeight();
        subtitleY++;
        int lines = 0;
        int ln = currentLine;
        int cn = currentChar;
        int cx = 0;//当前坐标
        int cy = subtitleY + 2;//当前坐标
        g.setColor(lineColors[ln]);
        while (true) {

            if (lines >= 2) {
                break;
            }
            char c = text[lineStarts[ln] + cn];
            int w = font.advanceOf(c);

            if (cx + w > maxWidth) {
                cx = 0;
                cy += subtitleY;
                lines++;
                if (lines >= 2) {
                    break;
                }
            }
            font.drawGlyph(g, c, cx + offsetX, cy + offsetY);
            cx += w;

            cn++;
            // At a segment's end, a break flag starts a new row and the next segment sets its own
            // colour; running past the last segment returns without updating drawnChar.
            if (cn >= lineLengths[ln]) {
                cn = 0;
                if (lineBreaks[ln]) {
                    cx = 0;
                    cy += subtitleY;
                    lines++;
                }
                ln++;
                if (ln >= lineCount) {
                    drawnLine = ln;
                    return;
                }

                g.setColor(lineColors[ln]);
            }
        }
        drawnLine = ln;
        drawnChar = cn;
    }

    /**
     * Ignored while sliding in; other keys only clear the game's key state.
     */
    public final void handleKey(int key) {
        if (opening)
            return;

        switch (key) {
            case 53:
            case -5:
                advance();
                break;
            default:
                Globals.game.keys.clear();
                break;
        }
    }

    private void advance() {//前进
        boolean next = canAdvance();
        if (next == false)
            return;
        // Fires only when no choices are set, and the listener is cleared so it is called once.
        if ((listener != null) && (choices == null)) {
            listener.handle(2, 0, null);
            listener = null;
        }
    }

    /**
     * Everything counts as shown when drawing ran past the last segment or stopped on its final
     * character; otherwise the next paint starts where drawing stopped.
     */
    private boolean canAdvance() {//文字已全部显示时返回true,否则翻到下一页
        if (drawnLine >= lineCount) {
            return true;
        } else if ((drawnLine == lineCount - 1) && (drawnChar == (lineLengths[drawnLine] - 1))) {
            return true;
        } else {
            currentLine = drawnLine;
            currentChar = drawnChar;
            return false;
        }
    }

}
