/*
 * Vertical list menu drawn over a LabelPanel frame. Up and down keys move a highlight bar, and
 * confirm reports the chosen index to its Callback and then clears the current scene's menu. paint
 * stores the Graphics it is given before calling the private draw helpers, which use that stored
 * reference.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ChoiceMenu extends LabelPanel {
    private Graphics graphics;
    private String[] items;
    public Callback listener;
    public int top = 60;
    private int selected;

    public ChoiceMenu(String[] items, Callback listener) {
        this.items = items;
        this.listener = listener;
        // Centres the block of 20-pixel rows in a 212-pixel band that starts at y 54. The
        // subtraction binds before the shift, so 3 items give 54 + (152 >> 1) = 130.
        this.top = 54 + (212 - (items.length * 20) >> 1);
    }

    public final void paint(Graphics out) {
        this.graphics = out;
        super.drawBorder(out);
        super.drawBackground(out);
        // The bar is filled before the text so the selected label is painted on top of it.
        this.drawHighlight();
        this.drawItems();
    }

    private void drawItems() {
        for (int i = 0; i < this.items.length; ++i) {
            if (i == this.selected) {
                this.graphics.setColor(15390371);
            } else {
                this.graphics.setColor(9735810);
            }
            char[] chars = this.items[i].toCharArray();
            this.font.drawChars(this.graphics, chars, 0, chars.length, 60, this.top + i * 20);
        }
    }

    private void drawHighlight() {
        this.graphics.setColor(6908482);
        // The bar starts 4 pixels above the row's text baseline y and is one 20-pixel row tall.
        this.graphics.fillRect(this.posX, this.top + this.selected * 20 - 4, this.boxWidth, 20);
    }

    /**
     * Both moves clamp at the ends instead of wrapping, and an empty list leaves selected at 0.
     */
    private void moveUp() {
        if (this.selected > 0) {
            --this.selected;
        }
    }

    private void moveDown() {
        if (this.selected < this.items.length - 1) {
            ++this.selected;
        }
    }

    /**
     * Negative codes are the MIDP arrow and fire keys; 50, 53 and 56 are the keypad digits 2, 5
     * and 8.
     */
    public final void handleKey(int key) {
        switch (key) {
	    case -2:
	    case 56:
            this.moveDown();
            break;
        case -1:
        case 50:
            this.moveUp();
            break;
	    case -5: // Fire Key
	    case 53:
            // The callback runs before the scene's menu reference is cleared.
            this.listener.handle(this.selected, 0, null);
            Globals.game.scene.menu = null;
            break;
        }
    }
}
