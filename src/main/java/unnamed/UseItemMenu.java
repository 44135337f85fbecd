/*
 * Use popup for consumable items, with one row to use the item and one to cancel.
 */
package unnamed;

public final class UseItemMenu extends ItemActionMenu {

    private final ItemMenu owner;

    public UseItemMenu(ItemMenu owner, int x, int y) {
        super(owner, x, y);
        UseItemMenu useItemMenu = this;
        this.owner = owner;
        useItemMenu.items = new String[]{"使用", "取消"};
        setPosition(x, y);
    }

    public final void onClose() {
        switch (this.selected) {
            case 0:
                this.owner.useItem();
            // Row 0 falls through, so using an item also closes the popup.
            case 1:
                this.visible = false;
        }
    }
}
