/*
 * Popup over the bag for a selected equipment item; onClose runs the chosen row, where 0 equips, 1
 * opens the upgrade menu and 2 closes. It reads the item through ItemMenu.selectedItem and
 * rebuilds the bag through ItemMenu.loadItems, so the owner's panel must still point at that item.
 */
package unnamed;

public class ItemActionMenu extends CommandMenu {

    private final ItemMenu owner;

    public ItemActionMenu(ItemMenu owner, int x, int y) {
        super(x, y);
        this.owner = owner;
    }

    /**
     * Equipment slot is kind - 1. An item already in that slot is unequipped and put back into the
     * inventory before the new one is applied and consumed.
     */
    private void equip() {
        // Too low a level keeps the popup open and shows the refusal as its sub-menu;
        // Player.ignoreLevelLimit skips this check.
        if (this.owner.selectedItem().levelReq > Globals.game.player.level && !Player.ignoreLevelLimit) {
            MessageDialog messageBox;
            (messageBox = new MessageDialog()).setText("等级不够无法装备");
            this.subMenu = messageBox;
            return;
        }
        if (Globals.game.player.equipped[this.owner.selectedItem().category - 1] != null) {
            Globals.game.player.equipped[this.owner.selectedItem().category - 1].release();
            Globals.game.player.bag.addStack(Globals.game.player.equipped[this.owner.selectedItem().category - 1], 1);
        }
        Globals.game.player.equipped[this.owner.selectedItem().category - 1] = this.owner.selectedItem();
        this.owner.selectedItem().apply(true);
        Globals.game.player.recalcStats();
        // Stats are recalculated before the item leaves the bag, and loadItems then rebuilds the
        // panel from the bag's new contents.
        Globals.game.player.bag.removeAndRefresh(this.owner.selectedItem());
        this.owner.loadItems();
        // Closes this popup; the "equipped" message shows over the bag.
        this.visible = false;
        MessageDialog messageBox;
        (messageBox = new MessageDialog()).setText("已装备");
        this.owner.menu = messageBox;
    }

    public void onClose() {
        switch (this.selected) {
            case 0:
                equip();
                break;
            case 1:
                // Only items flagged unique can be upgraded; the upgrade menu replaces the bag's
                // modal menu and gets this popup as its callback.
                if (this.owner.selectedItem().unique) {
                    this.visible = false;
                    this.owner.menu = new UpgradeMenu(this.owner.selectedItem(), this);
                } else {
                    MessageDialog messageBox;
                    (messageBox = new MessageDialog()).setText("此物品不能升级");
                    this.subMenu = messageBox;
                }
                break;
            case 2:
                this.visible = false;
                break;
        }
    }

    public final void handle(int interval, int kind, Object payload) {
        // An interval of 10 reloads the bag's items; other values are ignored.
        if (interval == 10) {
            this.owner.loadItems();
        }
    }
}
