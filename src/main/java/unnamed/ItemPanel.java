/*
 * Draws the bag as a grid of six columns by three rows of 25 by 28 pixel cells starting at (46,
 * 81). The grid shows item icons and counts, with a scrolling description, price, name and three
 * currency counters below. selected indexes items and firstIndex is the first visible item.
 * firstIndex only moves by whole rows of six, so selected minus firstIndex gives the cell: column
 * by % 6, row by / 6. The owner sets items and counts directly, then calls reset or
 * updateDescription.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemPanel {

    /**
     * 是否为出售模式
     */
    public boolean sellMode;
    /**
     * Maximum pixel width passed to ScreenUtil.splitLines when wrapping a description.
     */
    private int wrapWidth;
    /**
     * 文本坐标
     */
    public static final int[][] TEXT_POS =
            {{51, 196}, {143, 196}};

    private Graphics graphics = null;
    /**
     * 物品列表
     */
    public Effect2[] items;

    /**
     * 物品数量
     */
    public int[] counts;
    /**
     * 显示物品起始索引
     */
    public int firstIndex;
    /**
     * 当前选中索引
     */
    public int selected;

    /**
     * Wrapped description lines, or null when there are no items; null also hides the cursor and
     * shows the no-items text.
     */
    private String[] descLines;
    /**
     * Pixel offset of the description text, advanced by scrollDescription.
     */
    private int descScroll;
    /**
     * Frames counted before the description starts to scroll.
     */
    private int descTimer = 0;

    /**
     * 按钮坐标
     */
    public final int[][] buttonPos = {
            {38 + 7, 228 + 7}, {108, 228 + 7}, {155, 228 + 7},
    };

    /**
     * 是否请求退出
     */
    public boolean exitRequested;

    public ItemPanel(boolean sell) {
        this.wrapWidth = 160;
        this.sellMode = sell;
    }

    /**
     * 重置显示
     */
    public final void reset() {
        this.selected = 0;
        this.firstIndex = 0;
        updateDescription();
    }

    private void drawGrid() {
        Image img = Globals.images.getImage(57);
        final int cols = 6;
        final int rows = 3;
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                graphics.drawImage(img, 46 + col * 25, 81 + row * 28, 0);
            }
        }
    }

    public final void paint(Graphics g) {
        this.graphics = g;
        drawGrid();
        drawItems();
        drawDescription();
        drawButtons(this.graphics);
    }

    public final Effect2 selectedItem() {
        return this.items[this.selected];
    }

    private void drawCursor() {
        if (this.descLines == null) {
            return;
        }
        final int border = 0xADD676;
        this.graphics.setColor(border);
        // Example: selected 8 with firstIndex 0 is column 2, row 1, so the 24-pixel frame is drawn
        // at (96, 109).
        this.graphics.drawRect(46 + ((this.selected - this.firstIndex) % 6) * 25, 81 + ((this.selected - this.firstIndex) / 6) * 28, 24, 24);
    }

    /**
     * 绘制选中框
     *
     * @param visible 是否显示
     */
    public final void paintCursor(boolean visible) {
        if (!visible) {
            return;
        }
        drawCursor();
    }

    /**
     * 获取菜单锚点
     *
     * @return 坐标值
     */
    public final int popupAnchor() {
        int anchorX = 0;
        final int anchorY = 81 + ((this.selected - this.firstIndex) / 6) * 28;
        // A cell left of x 120 opens the popup two wide glyph widths to its right, any other cell
        // the same distance to its left. Example: selected 7 with firstIndex 0 gives cell x 71 and
        // y 109, so the result is (71 + 2 * wideWidth) << 16 | 109.
        if (46 + ((this.selected - this.firstIndex) % 6) * 25 < 120) {
            anchorX = 46 + ((this.selected - this.firstIndex) % 6) * 25 + (Globals.font.wideWidth << 1);
        } else {
            anchorX = 46 + ((this.selected - this.firstIndex) % 6) * 25 - (Globals.font.wideWidth << 1);
        }
        return anchorX << 16 | anchorY;
    }

    private void drawItems() {
        final Image numImg = Globals.images.getImage(71);
        final Image smallNumImg = Globals.images.getImage(70);
        // Stops after 18 drawn cells, the size of the visible grid.
        for (int i = this.firstIndex; i < this.items.length; i++) {
            int col = i - this.firstIndex;
            if (col >= 18 || i >= this.items.length) {
                break;
            }
            items[i].draw(this.graphics, 46 + (col % 6) * 25 + 4, 81 + (col / 6) * 28 + 2);
            // Stack counts are drawn only for categories 0 and 7, and only when counts were given.
            // Other categories show a level, but only when the item is unique.
            if (this.counts == null || (this.items[i].category != 0 && this.items[i].category != 7)) {
                if (this.items[i].category != 0 && this.items[i].category != 7 && this.items[i].unique) {
                    // The level is the first effect's frame index plus one, so frame 0 shows level
                    // 1; that effect is cast to FrameSequenceEffect.
                    int level = ((FrameSequenceEffect) this.items[i].effects[0]).frameIndex + 1;
                    this.graphics.drawImage(smallNumImg, 46 + (col % 6) * 25 + 24 - 9 + 1, 81 + (col / 6) * 28 + 24 - 1, Graphics.BOTTOM | Graphics.RIGHT);
                    ScreenUtil.drawNumber(this.graphics, numImg, level, 46 + (col % 6) * 25 + 24 - 1, 81 + (col / 6) * 28 + 24 - 1, Graphics.BOTTOM | Graphics.RIGHT);
                }
            } else {
                ScreenUtil.drawNumber(this.graphics, numImg, this.counts[i], 46 + (col % 6) * 25 + 24 - 1, 81 + (col / 6) * 28 + 24 - 1, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }

    /**
     * 更新描述文本
     */
    public final void updateDescription() {
        this.descScroll = 0;
        this.descTimer = 0;
        if (this.items == null || this.items.length == 0) {
            this.descLines = null;
            return;
        }
        // The list may have shrunk since the last selection, so the cursor is clamped to the last
        // item.
        if (this.selected >= this.items.length) {
            this.selected = this.items.length - 1;
        }
        new StringBuffer();
        Effect2 effect;
        // Items outside categories 0 and 7 get apply(false) before their description text is read.
        if ((effect = this.items[this.selected]).category != 0 && effect.category != 7) {
            effect.apply(false);
        }
        this.descLines = ScreenUtil.splitLines(effect.getDescription(), this.wrapWidth);
    }

    private void drawDescription() {
        Image descPanel = Globals.images.getImage(53);
        this.graphics.drawImage(descPanel, 34, 180, 0);
        this.graphics.setColor(0xE9D5A2);
        if (this.descLines == null) {
            Globals.font.drawAligned(this.graphics, "没有物品", 120, TEXT_POS[0][1], Graphics.HCENTER | Graphics.TOP);
            return;
        } else {
            // Sell mode halves the price with a right shift, so a price of 150 shows 75 and 151
            // also shows 75.
            if (sellMode) {
                Globals.font.drawAligned(this.graphics, "价格：" + (items[selected].price >> 1), 191, 165, Graphics.TOP | Graphics.RIGHT);
            }else{
                Globals.font.drawAligned(this.graphics, "价格：" + (items[selected].price), 191, 165, Graphics.TOP | Graphics.RIGHT);
            }
              Globals.font.drawAligned(this.graphics, "名称：" + items[selected].getName(), TEXT_POS[0][0], TEXT_POS[0][1], Graphics.BOTTOM | Graphics.LEFT);
        }
        // The clip limits the description to three text lines starting at TEXT_POS[0][1]; the full
        // 240 by 320 clip is restored afterwards.
        this.graphics.setClip(0, TEXT_POS[0][1], 240, 3 * BitmapFont.lineHeight());
        scrollDescription();
        final int center = 120;
        for (int i = 0; i < this.descLines.length; i++) {
            Globals.font.drawAligned(this.graphics, this.descLines[i], center, TEXT_POS[0][1] + i * BitmapFont.lineHeight() - this.descScroll, Graphics.TOP | Graphics.HCENTER);
        }
        this.graphics.setClip(0, 0, 240, 320);
    }

    private void scrollDescription() {
        // Text of three lines or fewer never scrolls. Longer text stays still for nine frames,
        // then moves 2 pixels a frame. Example: with 5 lines and lineHeight 12, the offset reaches
        // 60 after 30 moving frames, and both offset and delay restart.
        if (this.descLines.length > 3) {
            this.descTimer++;
            if (this.descTimer < 10) {
                return;
            }
            this.descScroll += 2;
            if (this.descScroll >= this.descLines.length * BitmapFont.lineHeight()) {
                this.descScroll = 0;
                this.descTimer = 0;
            }
        }
    }

    private void drawButtons(Graphics g) {
        Image panelImg = Globals.images.getImage(8);
        final Image digitImg = Globals.images.getImage(47);
        // Each pair is the column and row of a 16-pixel icon in the sheet, for gold, iron and
        // dragon bones in that order; each value is drawn 22 pixels to the right of its icon.
        final int[][] frames = {{4, 4}, {0, 3}, {12, 4}};
        final int[] values = {Globals.game.player.gold, Globals.game.player.ironCount, Globals.game.player.dragonBones};
        for (int i = 0; i < this.buttonPos.length; i++) {
            ScreenUtil.drawImageClipped(g, panelImg, this.buttonPos[i][0], this.buttonPos[i][1], (frames[i][0]) * 16, (frames[i][1]) * 16, 16, 16);
            ScreenUtil.drawNumber(g, digitImg, values[i], this.buttonPos[i][0] + 22, this.buttonPos[i][1] + 4, 0);
        }
    }

    private void moveUp() {
        if (this.items == null || this.items.length == 0) {
            this.exitRequested = true;
            return;
        }
        // On the top row the selection stays put and exitRequested is raised instead, so the owner
        // can leave the screen.
        if (this.selected >= 6) {
            this.selected -= 6;
            updateDescription();
        } else {
            this.exitRequested = true;
        }
        // Moving above the first visible row scrolls the view up one row.
        if (this.selected < this.firstIndex) {
            this.firstIndex -= 6;
        }
        this.descScroll = 0;
        this.descTimer = 0;
    }

    private void moveDown() {
        if (this.items == null || this.items.length == 0) {
            return;
        }
        // Without a full row below, the cursor jumps to the last item. Example: with 10 items and
        // selected 5, the result is 9, since 5 is not below 4.
        if (this.selected < this.items.length - 6) {
            this.selected += 6;
            updateDescription();
        } else {
            this.selected = this.items.length - 1;
            updateDescription();
        }
        // The view scrolls down one row when the cursor goes past the 18 visible cells.
        if (this.selected >= this.firstIndex + 18) {
            this.firstIndex += 6;
        }
        this.descScroll = 0;
        this.descTimer = 0;
    }

    private void moveLeft() {
        if (this.items == null || this.items.length == 0) {
            return;
        }
        // Left and right step one item at a time and cross row ends; the view scrolls a row when
        // the cursor leaves it.
        if (this.selected > 0) {
            this.selected--;
            updateDescription();
        }
        if (this.selected < this.firstIndex) {
            this.firstIndex -= 6;
        }
        this.descScroll = 0;
        this.descTimer = 0;
    }

    private void moveRight() {
        if (this.items == null || this.items.length == 0) {
            return;
        }
        if (this.selected < this.items.length - 1) {
            this.selected++;
            updateDescription();
        }
        if (this.selected >= this.firstIndex + 18) {
            this.firstIndex += 6;
        }
        this.descScroll = 0;
        this.descTimer = 0;
    }

    public final void onKey(int keyCode) {
        // Cleared on every key, so the flag only reports the key just handled.
        this.exitRequested = false;
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2:
                moveUp();
                break;
            case -2:
            case Canvas.KEY_NUM8:
                moveDown();
                break;
            case -3:
            case Canvas.KEY_NUM4:
                moveLeft();
                break;
            case -4:
            case Canvas.KEY_NUM6:
                moveRight();
                break;
        }
    }
}
