/*
 * Shop screen with a buy tab and a sell tab that share one ItemPanel list. Keys go first to any
 * visible popup. Otherwise they move focus between the tab row and the list (menuOpen) or switch
 * tabs, and each switch rebuilds the list through initItems. Confirming inside the list opens a
 * QuantityDialog, an inner class that edits the shared count through the static accessors. That
 * dialog then buys or sells against the player's bag and gold and posts the result as this
 * screen's popup.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TradeScreen extends LabelPanel {
    /**
     * True on the sell tab; initItems reads it to choose between the player's bag and the shop
     * stock.
     */
    private boolean selling;
    /**
     * Topmost dialog; while it is visible it is painted last and receives every key.
     */
    public Menu popup;
    /**
     * True when focus is in the item list, false when it is on the tab row.
     */
    private boolean menuOpen;
    private Graphics graphics;
    private ItemPanel panel = new ItemPanel(false);
    private Callback listener;
    private int[] itemIds;
    /**
     * Quantity to buy or sell, edited by QuantityDialog and set back to 1 whenever one of them is
     * given text.
     */
    private int count;
    /**
     * These static accessors let QuantityDialog reach private state; incrementCount and
     * decrementCount return the value before the change.
     */
    public static int setCount(TradeScreen tradeScreen, int count) {
        tradeScreen.count = count;
        return count;
    }
    public static boolean isSelling(TradeScreen tradeScreen) {
        return tradeScreen.selling;
    }
    public static int getCount(TradeScreen tradeScreen) {
        return tradeScreen.count;
    }
    public static ItemPanel getState(TradeScreen tradeScreen) {
        return tradeScreen.panel;
    }
    public static int incrementCount(TradeScreen tradeScreen) {
        return tradeScreen.count++;
    }
    public static int decrementCount(TradeScreen tradeScreen) {
        return tradeScreen.count--;
    }

    /**
     * Leaves listener and itemIds null and the panel unfilled.
     */
    public TradeScreen() {
    }

    /**
     * selling starts false, so the first list is built from the shop's item ids.
     */
    public TradeScreen(Callback listener, int[] itemIds) {
        this.listener = listener;
        this.itemIds = itemIds;
        initItems();
        this.panel.reset();
    }

    private void drawItems() {
        // Icon column for each tab, buy first and sell second; n is the index of the active tab.
        int[] slots = new int[]{7, 2};
        int n = 0;
        if (this.selling) {
            n = 1;
        }
        Image image = Globals.images.getImage(67);
        Image image2 = Globals.images.getImage(269);
        if (!this.menuOpen) {
            image2 = Globals.images.getImage(66);
        }
        Image image3 = Globals.images.getImage(56);
        Image image4 = Globals.images.getImage(55);
        Globals.images.getImage(53);
        // n2 is the width of one of 8 columns in image4, and n3 is the height of one of 8 rows in
        // image3.
        int n2 = image4.getWidth() / 8;
        int n3 = image3.getHeight() / 8;
        // Tabs before the active one are laid out left to right from x 45 at y 60.
        for (int i = 0; i < n; ++i) {
            this.graphics.drawImage(image, 45 + image.getWidth() * i, 60, 0);
            ScreenUtil.drawImageClipped(this.graphics, image4, 45 + image.getWidth() * i + 2, 62, slots[i] * n2, 0, n2, image4.getHeight());
        }
        // The active tab is drawn 2 pixels higher than the others, and its image depends on
        // whether the list has focus.
        this.graphics.drawImage(image2, 45 + image.getWidth() * n, 58, 0);
        ScreenUtil.drawImageClipped(this.graphics, image4, 45 + image.getWidth() * n + 4, 63, slots[n] * n2, 0, n2, image4.getHeight());
        ScreenUtil.drawImageClipped(this.graphics, image3, 45 + image.getWidth() * n + 18, 65, 0, slots[n] * n3, image3.getWidth(), n3);
        // Tabs after the active one start at its right edge. With 30-pixel tabs and a 40-pixel
        // active tab at index 0, tab 1 lands at 45 + 40 = 85.
        int index = 45 + image.getWidth() * n + image2.getWidth();
        for (int i = n + 1; i < slots.length; ++i) {
            this.graphics.drawImage(image, index + image.getWidth() * (i - (n + 1)), 60, 0);
            ScreenUtil.drawImageClipped(this.graphics, image4, index + image.getWidth() * (i - (n + 1)) + 2, 62, slots[i] * n2, 0, n2, image4.getHeight());
        }
    }

    private void initItems() {
        this.panel.sellMode = this.selling;
        if (this.selling) {
            // The sell list is the bag's current stacks together with their counts.
            Snapshot snapshot = Globals.game.player.bag.getAllStacks();
            this.panel.items = snapshot.items;
            this.panel.counts = snapshot.counts;
            new ScrollBar(191, 80, snapshot.items.length);
        } else {
            // The buy list resolves each id to an item, and counts stays null, which
            // QuantityDialog treats as no upper limit.
            this.panel.items = new Effect2[this.itemIds.length];
            new ScrollBar(191, 80, this.itemIds.length);
            for (int i = 0; i < this.panel.items.length; ++i) {
                this.panel.items[i] = Globals.items.getItemById(this.itemIds[i]);
                this.panel.counts = null;
            }
            // Only the buy branch resets the selection here.
            this.panel.selected = 0;
        }
    }

    public final void drawBackground(Graphics out) {
        Image image = Globals.images.getImage(68);
        Image image2 = Globals.images.getImage(52);
        Image backgroundTile = Globals.images.getImage(59);
        // The same corner tile goes at all four corners. Anchors 0, 36, 24 and 40 pin it top-left,
        // bottom-left, top-right and bottom-right, and the right-hand copies pass transform 2.
        out.drawImage(backgroundTile, this.posX, this.posY, 0);
        out.drawImage(backgroundTile, this.posX, this.posY + this.boxHeight, 36);
        ScreenUtil.drawImageTransformed(out, backgroundTile, 0, 0, backgroundTile.getWidth(),
                backgroundTile.getHeight(), 2, this.posX + this.boxWidth, this.posY, 24);
        ScreenUtil.drawImageTransformed(out, backgroundTile, 0, 0, backgroundTile.getWidth(),
                backgroundTile.getHeight(), 2, this.posX + this.boxWidth, this.posY + this.boxHeight, 40);
        // Top edge piece and its transformed copy on the right, then the bottom piece shifted 1
        // pixel outward on each side.
        out.drawImage(image, this.posX, this.posY, 0);
        ScreenUtil.drawImageTransformed(out, image, 0, 0, image.getWidth(), image.getHeight(), 2, this.posX + this.boxWidth, this.posY, 24);
        out.drawImage(image2, this.posX - 1, this.posY + this.boxHeight, 36);
        ScreenUtil.drawImageTransformed(out, image2, 0, 0, image2.getWidth(), image2.getHeight(), 2, this.posX + this.boxWidth + 1, this.posY + this.boxHeight, 40);
    }

    public final void paint(Graphics out) {
        this.graphics = out;
        // The call order sets the layering: frame, list and cursor, tabs, then the popup over all
        // of them, with the soft-key labels last.
        super.drawBackground(out);
        this.drawBackground(out);
        this.panel.paint(out);
        this.panel.paintCursor(this.menuOpen);
        this.drawItems();
        if (this.popup != null && this.popup.visible) {
            this.popup.paint(out);
        }
        this.drawLeftLabel(out, "\u786e\u5b9a");
        this.drawRightLabel(out, "\u8fd4\u56de");
    }

    private void showActionPopup() {
        // Nothing opens on an empty list.
        if (this.panel.items == null || this.panel.items.length == 0) {
            return;
        }
        // On the sell tab, items of category 7 or of rarity 3 and above get a message dialog
        // instead of a quantity dialog.
        if (this.selling && this.panel.selectedItem().category == 7) {
            MessageDialog messageDialog = new MessageDialog();
            messageDialog.setText("\u4efb\u52a1\u7269\u54c1\u4e0d\u80fd\u5356");
            this.popup = messageDialog;
            return;
        }
        if (this.selling && this.panel.selectedItem().rarity >= 3) {
            MessageDialog messageDialog = new MessageDialog();
            messageDialog.setText("\u53f2\u8bd7\u7269\u54c1\u4e0d\u80fd\u5356");
            this.popup = messageDialog;
            return;
        }
        QuantityDialog quantityDialog = new QuantityDialog();
        if (this.selling) {
            quantityDialog.setText("\u5356\u51fa\u7269\u54c1");
        } else {
            quantityDialog.setText("\u8d2d\u4e70\u7269\u54c1");
        }
        this.popup = quantityDialog;
    }

    public final void handleKey(int key) {
        // A visible popup swallows the key, so the screen underneath does not react to it.
        if (this.popup != null && this.popup.visible) {
            this.popup.handleKey(key);
            return;
        }
        // While the list has focus, the panel sees every key first, and the switch below still
        // runs for the same key.
        if (this.menuOpen) {
            this.panel.onKey(key);
        }
        switch (key) {
            case -7:
                // In the tab row this key hides the screen and notifies the listener once; the
                // listener is cleared, so a repeat press notifies nothing. Inside the list it only
                // returns focus to the tabs.
                if (!this.menuOpen) {
                    this.visible = false;
                    if (this.listener != null) {
                        this.listener.handle(this.posX, -1, null);
                        this.listener = null;
                    }
                } else {
                    this.menuOpen = false;
                }
                return;
            case -6:
            case -5:
            case 53:
                // The first confirm moves focus into the list, and a confirm inside the list opens
                // the action popup.
                if (this.menuOpen) {
                    this.showActionPopup();
                } else {
                    this.menuOpen = true;
                }
                return;
            case -4:
            case 54:
                // Tab switches are ignored while the list has focus, and each switch rebuilds and
                // resets the panel.
                if (!this.menuOpen) {
                    this.selling = true;
                    this.initItems();
                    this.panel.reset();
                }
                return;
            case -3:
            case 52:
                if (!this.menuOpen) {
                    this.selling = false;
                    this.initItems();
                    this.panel.reset();
                }
                return;
            case -2:
            case 56:
                // Down always moves focus into the list.
                this.menuOpen = true;
                return;
            case -1:
            case 50:
                // Up leaves the list only when the panel has set exitRequested; the flag is
                // checked after panel.onKey has handled this same key.
                if (this.menuOpen && this.panel.exitRequested) {
                    this.menuOpen = false;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Quantity picker for the selected item: left and right change the outer screen's count, and
     * confirm runs the buy or sell. Zero-count messages go to this dialog's own popup, so the
     * dialog stays open. Results replace the screen's popup and hide this dialog.
     */
    public final class QuantityDialog extends MessageDialog implements Callback {
        private final TradeScreen screen;
        private Menu popup;
        /**
         * One-paint flags set by a count change. Each shifts a space into the matching arrow for a
         * pressed look and is cleared by the next paintLines.
         */
        private boolean pressedUp;
        private boolean pressedDown;

        public QuantityDialog() {
            this.screen = TradeScreen.this;
        }

        public final void setText(String text) {
            TradeScreen.setCount(this.screen, 1);
            super.setText(new StringBuffer().append(text).append("$  ").toString());
        }

        public final void paintLines(Graphics out) {
            super.paintLines(out);
            out.setColor(16777215);
            if (TradeScreen.isSelling(this.screen)) {
                // The label is anchored bottom-left (36). The arrows are right-anchored at x 100
                // and left-anchored at x 140, with the count centred between them at x 120 (33,
                // bottom and horizontal centre).
                this.font.drawAligned(out, "\u5356\u51fa\u4e2a\u6570", this.posX, this.textY, 36);
            } else {
                this.font.drawAligned(out, "\u8d2d\u4e70\u4e2a\u6570", this.posX, this.textY, 36);
            }
            if (this.pressedUp) {
                this.font.drawAligned(out, "< ", 100, this.textY, 40);
                this.font.drawAligned(out, ">", 140, this.textY, 36);
                this.font.drawAligned(out, new StringBuffer().append("").append(TradeScreen.getCount(this.screen)).toString(), 120, this.textY, 33);
                this.pressedUp = false;
            } else if (this.pressedDown) {
                this.font.drawAligned(out, "<", 100, this.textY, 40);
                this.font.drawAligned(out, " >", 140, this.textY, 36);
                this.font.drawAligned(out, new StringBuffer().append("").append(TradeScreen.getCount(this.screen)).toString(), 120, this.textY, 33);
                this.pressedDown = false;
            } else {
                this.font.drawAligned(out, "<", 100, this.textY, 40);
                this.font.drawAligned(out, ">", 140, this.textY, 36);
                this.font.drawAligned(out, new StringBuffer().append("").append(TradeScreen.getCount(this.screen)).toString(), 120, this.textY, 33);
            }
        }

        @Override
        public final void paint(Graphics out) {
            super.paint(out);
            if (this.popup != null && this.popup.visible) {
                this.popup.paint(out);
            }
        }

        @Override
        public final void handleKey(int key) {
            if (this.popup != null && this.popup.visible) {
                this.popup.handleKey(key);
                return;
            }
            switch (key) {
                case -7:
                    this.visible = false;
                    return;
                case -6:
                case -5:
                case 53:
                    this.confirmAction();
                    return;
                case -4:
                case 54:
                    // The buy list has null counts, so the count rises without bound. On the sell
                    // list it stops at the selected stack's size, so a stack of 5 cannot pass 5.
                    if (TradeScreen.getState(this.screen).counts == null) {
                        this.pressedDown = true;
                        TradeScreen.incrementCount(this.screen);
                        return;
                    }
                    if (TradeScreen.getCount(this.screen) < TradeScreen.getState(this.screen).counts[TradeScreen.getState(this.screen).selected]) {
                        this.pressedDown = true;
                        TradeScreen.incrementCount(this.screen);
                    }
                    return;
                case -3:
                case 52:
                    // The count never goes below 0, and a count of 0 is refused on confirm.
                    if (TradeScreen.getCount(this.screen) > 0) {
                        this.pressedUp = true;
                        TradeScreen.decrementCount(this.screen);
                    }
                    return;
                default:
                    return;
            }
        }

        private void sellItems() {
            MessageDialog messageDialog = new MessageDialog();
            if (TradeScreen.getCount(this.screen) == 0) {
                messageDialog.setText("\u8bf7\u8f93\u5165\u5356\u51fa\u4e2a\u6570");
                this.popup = messageDialog;
                return;
            }
            // Items leave the bag before gold is paid, at half price rounded down: price 25 times
            // 3 gives 75 >> 1 = 37.
            Globals.game.player.bag.removeItems(TradeScreen.getState(this.screen).selectedItem(), TradeScreen.getCount(this.screen));
            Globals.game.player.addGold(TradeScreen.getState(this.screen).selectedItem().price * TradeScreen.getCount(this.screen) >> 1);
            messageDialog.setText("\u5df2\u7ecf\u5356\u51fa");
            this.screen.popup = messageDialog;
            this.visible = false;
            // The list is rebuilt from the bag so that emptied stacks disappear and counts update.
            Snapshot snapshot = Globals.game.player.bag.getAllStacks();
            TradeScreen.getState(this.screen).items = snapshot.items;
            TradeScreen.getState(this.screen).counts = snapshot.counts;
            // The selection steps back one row; if that puts it above the visible page, the page
            // start moves back 6 rows.
            if (TradeScreen.getState(this.screen).selected > 0) {
                TradeScreen.getState(this.screen).selected--;
                if (TradeScreen.getState(this.screen).selected < TradeScreen.getState(this.screen).firstIndex) {
                    TradeScreen.getState(this.screen).firstIndex -= 6;
                }
            }
            TradeScreen.getState(this.screen).reset();
        }

        private void buyItems() {
            MessageDialog messageDialog = new MessageDialog();
            if (TradeScreen.getCount(this.screen) == 0) {
                messageDialog.setText("\u8bf7\u8f93\u5165\u8d2d\u4e70\u4e2a\u6570");
                this.popup = messageDialog;
                return;
            }
            // When total cost exceeds gold, a confirm dialog with a GoldProduct is shown instead of
            // buying.
            if (TradeScreen.getState(this.screen).selectedItem().price * TradeScreen.getCount(this.screen) > Globals.game.player.gold) {
                ConfirmDialog confirmDialog = new ConfirmDialog("\u91d1\u94b1\u4e0d\u8db3\uff0c\u662f\u5426\u8d2d\u4e70\uff1f", this);
                confirmDialog.target = new GoldProduct();
                this.screen.popup = confirmDialog;
                return;
            }
            boolean success = false;
            Effect2 item;
            // Unique items are copied, so the bag gets its own instance instead of the shop list's
            // shared one.
            if (TradeScreen.getState(this.screen).selectedItem().unique) {
                item = TradeScreen.getState(this.screen).selectedItem().copy();
            } else {
                item = TradeScreen.getState(this.screen).selectedItem();
            }
            // Gold is spent only when the bag accepted the stack; otherwise only a message is
            // shown and nothing is charged.
            success = Globals.game.player.bag.addStack(item, TradeScreen.getCount(this.screen));
            if (success) {
                Globals.game.player.spendGold(TradeScreen.getState(this.screen).selectedItem().price * TradeScreen.getCount(this.screen));
                messageDialog.setText("\u8d2d\u4e70\u6210\u529f");
            } else {
                messageDialog.setText("\u80cc\u5305\u4f4d\u7f6e\u4e0d\u591f");
            }
            this.screen.popup = messageDialog;
            this.visible = false;
        }

        /**
         * Routes by the outer screen's active tab.
         */
        private void confirmAction() {
            if (TradeScreen.isSelling(this.screen)) {
                this.sellItems();
            } else {
                this.buyItems();
            }
        }

        public final void handle(int index, int state, Object data) {
        }
    }
}
