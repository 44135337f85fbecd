package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 物品栏 菜单
 */
public class ItemMenu extends PanelBase {

    public ItemPanel panel;
    public ItemActionMenu actionMenu;
    public Menu menu;
    private ActionHandler listener;

    public ItemMenu(ActionHandler listener) {
        this.panel = new ItemPanel(false);
        this.listener = listener;
    }

    public ItemMenu() {
        this.panel = new ItemPanel(false);
    }

    /**
     * An open message menu takes all painting. Items are loaded lazily the first time the panel is
     * painted.
     */
    public void paint(Graphics g) {
        if (this.menu != null && this.menu.active) {
            this.menu.paint(g);
            return;
        }
        if (this.panel.items == null) {
            loadItems();
        }
        this.panel.paint(g);
        this.panel.paintCursor(this.done);
        drawLeftButton(g, "确定");
        drawRightButton(g, "返回");
        if (this.actionMenu != null && this.actionMenu.active) {
            this.actionMenu.paint(g);
        }
    }

    public Snapshot snapshot() {
        return Game.session.player.inventory.snapshot();
    }

    public final void loadItems() {
        Snapshot snapshot = snapshot();
        this.panel.reset();
        this.panel.items = snapshot.items;
        this.panel.counts = snapshot.counts;
        this.panel.updateDescription();
    }

    /**
     * Input goes first to the message menu, then to the action popup, then to the panel. Up closes
     * the menu only when the panel set exitRequested.
     */
    public void onKey(int keyCode) {
        if (this.menu != null && this.menu.active) {
            this.menu.onKey(keyCode);
            return;
        }
        if (this.actionMenu != null && this.actionMenu.active) {
            this.actionMenu.onKey(keyCode);
            return;
        }
        this.panel.onKey(keyCode);
        switch (keyCode) {
            case -7:
                break;
            // -6, -5 and 5 all open the action popup for the selected item.
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                openActionMenu();
                return;
            case -1:
            case Canvas.KEY_NUM2:
                if (this.panel.exitRequested) {
                    break;
                }
                return;
            default:
                return;
        }
        this.listener.handle(this.closeCommand, -1, null);
    }

    /**
     * Kind 0 gets the Use/Cancel menu; kind 7 gets no menu. Every other kind gets the
     * equip/upgrade menu.
     */
    private void openActionMenu() {
        int popup = this.panel.popupAnchor();
        if (this.panel.items.length == 0) {
            return;
        }
        if (selectedItem().kind == 0 || selectedItem().kind == 7) {
            if (selectedItem().kind == 0) {
                this.actionMenu = new UseItemMenu(this, popup >> 16 & 0xFFFF, popup & 0xFFFF);
            }
            return;
        }
        this.actionMenu = new ItemActionMenu(this, popup >> 16 & 0xFFFF, popup & 0xFFFF);
    }

    public final Effect2 selectedItem() {
        return this.panel.selectedItem();
    }

    /**
     * After a use, the list is reloaded so that counts, the selection clamp and the description
     * all reflect the change.
     */
    void useItem() {
        if (this.panel.items.length == 0) {
            return;
        } else {
            if (selectedItem().kind == 0) {
                if (selectedItem().apply(true)) {
                    Game.session.player.inventory.consume(selectedItem());
                } else {
                    MessageBox messageBox;
                    (messageBox = new MessageBox()).setText(selectedItem().getUseMessage());
                    this.menu = messageBox;
                }
                loadItems();
            }
        }
    }
}
