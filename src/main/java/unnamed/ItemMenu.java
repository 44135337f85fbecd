/*
 * Bag screen: an ItemPanel draws and navigates the player's stacks, while this class routes keys
 * and paints layers in priority order. A visible modal menu such as a message comes first, then
 * the item action popup, then the panel. loadItems copies a fresh snapshot of the bag into the
 * panel and must run again after any change to the bag. Leaving the screen is reported as
 * listener.handle(posX, -1, null).
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 物品栏 菜单
 */
public class ItemMenu extends SimpleAction {

    public ItemPanel panel;
    public ItemActionMenu actionMenu;
    public Menu menu;
    private Callback listener;

    public ItemMenu(Callback listener) {
        this.panel = new ItemPanel(false);
        this.listener = listener;
    }

    public ItemMenu() {
        this.panel = new ItemPanel(false);
    }

    public void paint(Graphics g) {
        if (this.menu != null && this.menu.visible) {
            this.menu.paint(g);
            return;
        }
        // The first paint loads the items if onStart has not done so.
        if (this.panel.items == null) {
            loadItems();
        }
        this.panel.paint(g);
        this.panel.paintCursor(this.done);
        drawLeftLabel(g, "确定");
        drawRightLabel(g, "返回");
        if (this.actionMenu != null && this.actionMenu.visible) {
            this.actionMenu.paint(g);
        }
    }

    public Snapshot snapshot() {
        return Globals.game.player.bag.getAllStacks();
    }

    /** The bag may have changed since the tab was last shown. */
    public void onStart() {
        loadItems();
    }

    public final void loadItems() {
        Snapshot snapshot = snapshot();
        this.panel.reset();
        this.panel.items = snapshot.items;
        this.panel.counts = snapshot.counts;
        this.panel.updateDescription();
    }

    public void handleKey(int keyCode) {
        if (this.menu != null && this.menu.visible) {
            this.menu.handleKey(keyCode);
            return;
        }
        if (this.actionMenu != null && this.actionMenu.visible) {
            this.actionMenu.handleKey(keyCode);
            return;
        }
        // The panel moves its cursor first, so the switch below sees the exitRequested flag for
        // this same key.
        this.panel.onKey(keyCode);
        switch (keyCode) {
            case -7:
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                openActionMenu();
                return;
            case -1:
            case Canvas.KEY_NUM2:
                // An up key only leaves the screen when the panel flagged it, which happens on the
                // top row or with an empty bag.
                if (this.panel.exitRequested) {
                    break;
                }
                return;
            default:
                return;
        }
        this.listener.handle(this.posX, -1, null);
    }

    private void openActionMenu() {
        // The anchor packs x in the high 16 bits and y in the low 16, unpacked below; for example
        // (100, 109) arrives as 100 << 16 | 109.
        int popup = this.panel.popupAnchor();
        if (this.panel.items.length == 0) {
            return;
        }
        // Category 0 items get the use popup, category 7 items get no popup, and every other
        // category gets the equip and upgrade popup.
        if (selectedItem().category == 0 || selectedItem().category == 7) {
            if (selectedItem().category == 0) {
                this.actionMenu = new UseItemMenu(this, popup >> 16 & 0xFFFF, popup & 0xFFFF);
            }
            return;
        }
        this.actionMenu = new ItemActionMenu(this, popup >> 16 & 0xFFFF, popup & 0xFFFF);
    }

    public final Effect2 selectedItem() {
        return this.panel.selectedItem();
    }

    void useItem() {
        if (this.panel.items.length == 0) {
            return;
        } else {
            if (selectedItem().category == 0) {
                // Only category 0 items are used here; when apply(true) fails, the item stays in
                // the bag and its use message is shown.
                if (selectedItem().apply(true)) {
                    Globals.game.player.bag.removeAndRefresh(selectedItem());
                } else {
                    MessageDialog messageBox;
                    (messageBox = new MessageDialog()).setText(selectedItem().getUseMessage());
                    this.menu = messageBox;
                }
                loadItems();
            }
        }
    }
}
