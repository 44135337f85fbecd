package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A 2×3 equipment grid with slots 0–5; even indexes are the left column, and moving up or down
 * steps by 2.
 */
public final class EquipmentScreen extends SimpleAction {
    public String[] detailLines;            // Formatted text lines for item details display
    public Graphics graphics;               // Current graphics context for rendering
    public Menu popup;                      // Currently active popup menu
    public final int[][] slotPositions = {   // Screen coordinates for all 6 equipment slots (2 columns, 3 rows)
            {56, 88}, {165, 87},
            {56, 118}, {165, 118},
            {56, 149}, {165, 149}
    };
    public Callback listener;          // Callback handler for menu navigation events
    /**
     * Indexes both slotPositions and player.equipped; the move methods keep it in 0 to 5, and
     * onStart puts it back to 0.
     */
    private int selectedSlot;               // Currently selected equipment slot (0-5)
    private int scroll;                     // Scroll offset for item details text
    private int scrollDelay;                // Delay counter for scrolling animation

    public EquipmentScreen(Callback listener) {
        int[][] buttonPositions = new int[][]{new int[]{51, 194}, new int[]{143, 194}};  // Button position coordinates (unused)
        this.scrollDelay = 0;                 // Initialize scroll delay counter
        this.listener = listener;             // Store callback handler
    }

    /**
     * The order sets the layers: slot frames and items first, then the highlight over them, the
     * details panel and the help box, with the soft-key labels on top.
     */
    public final void paint(Graphics g) {
        this.graphics = g;
        // An active popup replaces all normal drawing and key handling.
        if (this.popup != null && this.popup.visible) {
            this.popup.paint(g);                    // Let popup render itself
            return;
        }
        this.drawSlots();                           // Paint all equipment slots and character portrait
        this.drawSelection();                       // Highlight currently selected slot
        this.drawDetails(g);                        // Draw item details panel with description and stats
        if (Globals.game.helpBox != null && Globals.game.helpBox.visible) {
            Globals.game.helpBox.paint(g);                   // Draw the help box if it is up
        }
        drawLeftLabel(g, "\u786e\u5b9a");
        drawRightLabel(g, "\u8fd4\u56de");
    }

    public final void onStart() {
        this.popup = null;                      // Clear any existing popup
        this.selectedSlot = 0;                  // Reset selection to first slot
        Globals.game.player.resetCache();                // Drop the cached attack, hit, dodge and crit
        updateDetails();                        // Update item details display for selected slot
    }

    /**
     * Items are released and applied before the cache is dropped and the stats recomputed, so the
     * recomputation counts what is now equipped.
     */
    public final void onFinish() {
        releaseAll();                           // Release all equipment slots
        Globals.game.player.resetCache();                // Drop the cached attack, hit, dodge and crit
        Globals.game.player.recalcStats();                   // Recompute the stats with the bonuses
    }

    public final void drawSlots() {
        Image image = Globals.images.getImage(45);
        // Image 45 is a strip of 6 equal frames, one per slot.
        int slotWidth = image.getWidth() / 6;
        for(int i = 0; i < slotPositions.length; i++) {
            // Frame i starts at i × slotWidth. A 120 px strip gives 20 px frames, so slot 2 uses x
            // 40 to 59.
            ScreenUtil.drawImageClipped(this.graphics, image, slotPositions[i][0], slotPositions[i][1], i * slotWidth, 0, slotWidth, image.getHeight());
            if(Globals.game.player.equipped[i] != null) {
                // The item icon sits 2 px inside the slot's top-left corner.
                Globals.game.player.equipped[i].draw(this.graphics, slotPositions[i][0] + 2, slotPositions[i][1] + 2);
            }
        }
        graphics.setColor(0);                 // Black background for character portrait area
        graphics.fillRect(94, 89, 52, 71);      // Character portrait background rectangle
        Globals.game.player.sprite.target.drawAt(graphics, 119, 142); // Draw character preview
    }

    private void drawSelection() {
        boolean focused = done;
        if (!focused) {                           // Only draw selection when input is active
            return;
        }
        this.graphics.setColor(11392630);       // Light green color for selection highlight
        this.graphics.drawRect(slotPositions[selectedSlot][0], slotPositions[selectedSlot][1], 20, 20); // Selection
    }

    /**
     * Equipped items are kept outside the bag: releases the old item in the slot and puts it back
     * in the bag, then places the new item and takes it out of the bag.
     */
    public final void setEquipment(Effect2 item) {
        // The old item goes back to the bag as a stack of 1 before the slot is overwritten.
        if (Globals.game.player.equipped[this.selectedSlot] != null) {
            Globals.game.player.equipped[this.selectedSlot].release();
            Globals.game.player.bag.addStack(Globals.game.player.equipped[this.selectedSlot], 1);
        }

        Globals.game.player.equipped[this.selectedSlot] = item;
        Globals.game.player.bag.removeAndRefresh(item);
    }

    /**
     * Each equipped item is released and locked as the screen closes.
     */
    private static void releaseAll() {
        for(int i = 0; i < Globals.game.player.equipped.length; ++i) {
            if (Globals.game.player.equipped[i] != null) {
                Globals.game.player.equipped[i].release();
                Globals.game.player.equipped[i].apply(true);
            }
        }
    }

    public final void drawDetails(Graphics g) {
        g.setColor(15521955);               // Light beige color for text area
        g.drawImage(Globals.images.getImage(53), this.posX, 174, 0); // Item details background image
        // With no item in the slot only an empty-slot message is drawn; otherwise detailLines is
        // non-null only while the slot holds an item.
        if (this.detailLines == null) {
            // Anchor 17 is Graphics.HCENTER | TOP, so the text centres on x 120.
            font.drawAligned(g, "\u6ca1\u6709\u7269\u54c1", 120, 186, 17);
            return;
        }
        // Anchor 0 draws the name from its top-left corner at x 52.
        font.drawAligned(g, Globals.game.player.equipped[this.selectedSlot].getName(), 52, 186, 0);
        // The clip shows three lines under the name; the whole clip is restored before returning.
        g.setClip(0, 186 + BitmapFont.lineHeight(), 240, 3 * BitmapFont.lineHeight());
        // Scrolling moves on once per call, so its speed follows how often the screen paints.
        this.scrollDetails();
        for(int i = 0; i < this.detailLines.length; i++) {
            font.drawAligned(g, this.detailLines[i], 120, 186 + BitmapFont.lineHeight() + i * BitmapFont.lineHeight() - this.scroll, 17);
        }
        // Goes back to the full 240 × 320 screen so later drawing is not cut off.
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Scrolls only when there are more than 3 lines. After a 10-tick delay it moves 2 px per tick
     * and wraps to the top once the offset passes the full text height, e.g. 5 lines × 12 px = 60
     * px.
     */
    private void scrollDetails() {
        if (this.detailLines.length <= 3) {
        } else {
            scrollDelay++;
            if (scrollDelay < 10) {
            } else {
                scroll += 2;          // Scroll content down 2 pixels
                if (scroll >= detailLines.length * BitmapFont.lineHeight()) {
                    // Both counters reset, so the 10-tick pause comes back at the start of every
                    // cycle.
                    scroll = 0;
                    scrollDelay = 0;
                }
            }
        }
    }

    public final void handleKey(int key) {
        // The popup passes the key through the virtual cursor itself, so it gets the key as pressed.
        if (this.popup != null && this.popup.visible) {
            this.popup.handleKey(key);
            return;
        }
        if (Globals.game.helpBox != null && Globals.game.helpBox.visible) {
            Globals.game.helpBox.handleKey(key);                 // The help box takes the key
            // The virtual cursor may turn a key into another key code before the switch.
            key = Globals.game.helpBox.state;              // and may hand on another
        }
        // 50, 52, 53, 54 and 56 are Canvas.KEY_NUM2, KEY_NUM4, KEY_NUM5, KEY_NUM6 and KEY_NUM8,
        // each paired with a direction or select code. Other keys are ignored.
        switch (key) {
            case -7:
                this.close();
                break;
            case -6:
            case -5:
            case 53:
                this.openPopup();
                break;
            case -4:
            case 54:
                this.moveRight();
                break;
            case -3:
            case 52:
                this.moveLeft();
                break;
            case -2:
            case 56:
                this.moveDown();
                break;
            case -1:
            case 50:
                this.moveUp();
                break;
            default:
        }

    }

    private void moveUp() {
        // From the top row, up closes the screen instead of moving.
        if (this.selectedSlot - 2 >= 0) {  // Check if upward position is within bounds
            selectedSlot -= 2;                  // Move selection up one row (2 slots)
        } else {
            close();     // If at top, close menu
        }
        updateDetails();                        // Update item details display
    }

    private void moveDown() {
        if (selectedSlot + 2 < slotPositions.length) {  // Check if downward position is within bounds
            selectedSlot += 2;                  // Move selection down one row (2 slots)
        }
        // Runs even when the selection did not move, so pressing against an edge restarts the
        // scroll.
        updateDetails();                        // Update item details display
    }

    private void moveLeft() {
        // Left and right move through the slot index, so going right from 1 reaches 2 on the next
        // row.
        if (selectedSlot - 1 >= 0) {  // Check if leftward position is within bounds
            selectedSlot--;                     // Move selection left one column
        }
        updateDetails();                        // Update item details display
    }

    private void moveRight() {
        if (selectedSlot + 1 < slotPositions.length) {  // Check if rightward position is within bounds
            selectedSlot++;                     // Move selection right one column
        }
        updateDetails();                        // Update item details display
    }

    public final void updateDetails() {
        if (Globals.game.player.equipped[this.selectedSlot] == null) {
            // The scroll is left as it was; drawDetails never reads it while detailLines is null.
            this.detailLines = null;
            return;
        }

        // Text wraps at 90% of the width, and scrolling restarts from the top.
        this.detailLines = ScreenUtil.splitLines(Globals.game.player.equipped[this.selectedSlot].getDescription(), boxWidth / 10 * 9);
        this.scroll = 0;
        this.scrollDelay = 0;
    }

    private void openPopup() {
        // Inside this menu, selectedSlot and the drawing methods are the screen's own and are read
        // at call time. Here this means the menu, hence getScreen() below.
        CommandMenu menu = new CommandMenu(slotPositions[selectedSlot][0], slotPositions[selectedSlot][1]) {
            {
                items = new String[]{"\u5f3a\u5316", "\u66f4\u6362", "\u53d6\u6d88"};  // Command options: Upgrade, Replace, Cancel
                setPosition(slotPositions[selectedSlot][0], slotPositions[selectedSlot][1]); // Position menu at currently selected slot
            }

            public final void handle(int event, int reason, Object item) {
                if (event == 20) {
                    // Event 20 carries the chosen item as an Effect2 in item.
                    Globals.game.player.equipped[selectedSlot] = (Effect2)item; // Set selected equipment in current slot
                    updateDetails();                    // Update item details display
                }

            }

            // Called once after construction, because the initializer always sets the Replace
            // list.
            public final void setEmpty(boolean isEmpty) {
                if (isEmpty) {
                    this.items = new String[]{"\u5f3a\u5316", "\u88c5\u5907", "\u53d6\u6d88"}; // Commands: Upgrade, Equip, Cancel for empty slot
                }

            }

            // The screen's own paint returns early while this menu is visible, so the menu redraws
            // the whole screen beneath itself.
            public final void paint(Graphics graphics) {
                drawSlots();                           // Render background panel graphics
                drawSelection();                       // Highlight currently selected slot
                drawDetails(graphics);                 // Draw item details panel with description and stats
                super.paint(graphics);                   // Paint popup menu
                drawLeftLabel(graphics, "\u786e\u5b9a");
                drawRightLabel(graphics, "\u8fd4\u56de");
                if (Globals.game.helpBox != null && Globals.game.helpBox.visible) {
                    Globals.game.helpBox.paint(graphics);                // Draw the help box if it is up
                }
            }

            // Same order as the screen: the help box may swap the key before the menu sees it.
            public final void handleKey(int key) {
                if (Globals.game.helpBox != null && Globals.game.helpBox.visible) {
                    Globals.game.helpBox.handleKey(key);                 // The help box takes the key
                    key = Globals.game.helpBox.state;              // and may hand on another
                }
                super.handleKey(key);                    // Pass key to parent for navigation
            }

            // Option 0 upgrades, or shows a message when the slot is empty or the item can't be
            // upgraded.
            public final void onClose() {
                switch (selected) {
                    case 0:
                        if (Globals.game.player.equipped[selectedSlot] == null) {
                            MessageDialog msgBox = new MessageDialog();
                            msgBox.setText("没有装备物品");  // Show "No equipped item" message
                            // Showing the message as subMenu keeps this menu open behind it.
                            subMenu = msgBox;          // Set as submenu
                            return;                 // Exit method if no item
                        }
                        if (Globals.game.player.equipped[selectedSlot].unique) {  // Check if item can be upgraded
                            visible = false;                  // Close current menu
                            // The screen's popup field now points at the upgrade menu, so paint
                            // and keys go there, and this menu is handed to it.
                            popup = new UpgradeMenu(Globals.game.player.equipped[selectedSlot], this); // Open upgrade menu
                            visible = false;
                            return;                    // Exit method after setting up upgrade menu
                        }
                        MessageDialog msgBox = new MessageDialog();
                        msgBox.setText("此物品不能升级");  // Show "Cannot upgrade this item" message
                        subMenu = msgBox;              // Set as submenu
                        return;
                    // Case 1 falls through into case 2, so after opening the equip dialog this
                    // menu also closes.
                    case 1:
                        // EquipDialog takes the slot as a 1-based number.
                        popup = new EquipDialog(getScreen(), selectedSlot + 1); // Open equipment selection dialog
                    case 2:
                        visible = false;                  // Close menu for cancel or after setting up equip dialog
                }
            }
        };
        // An empty slot changes the second option from Replace to Equip.
        menu.setEmpty(Globals.game.player.equipped[this.selectedSlot] == null);
        this.popup = menu;
    }

    private void close() {
        // The cache is dropped on every exit path, including up from the top row.
        Globals.game.player.resetCache();
        // this.x is passed as the event code.
        this.listener.handle(this.posX, -1, null);
    }

    /**
     * Lets the anonymous menu reach the screen, because inside it this means the menu.
     */
    public final EquipmentScreen getScreen() {
        return this;
    }
}
