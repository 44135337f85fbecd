package unnamed;

public class ItemActionMenu extends CommandMenu {

    private final ItemMenu owner;

    public ItemActionMenu(ItemMenu owner, int x, int y) {
        super(x, y);
        this.owner = owner;
    }

    /**
     * Equipment slot is kind - 1. An item already in that slot is unequipped and taken out of the
     * inventory before the new one is applied and consumed.
     */
    private void equip() {
        if (this.owner.selectedItem().levelReq > Game.session.player.level && !PlayerData.ignoreLevelLimit) {
            MessageBox messageBox;
            (messageBox = new MessageBox()).setText("等级不够无法装备");
            this.subMenu = messageBox;
            return;
        }
        if (Game.session.player.equipment[this.owner.selectedItem().kind - 1] != null) {
            Game.session.player.equipment[this.owner.selectedItem().kind - 1].unequip();
            Game.session.player.inventory.remove(Game.session.player.equipment[this.owner.selectedItem().kind - 1], 1);
        }
        Game.session.player.equipment[this.owner.selectedItem().kind - 1] = this.owner.selectedItem();
        this.owner.selectedItem().apply(true);
        Game.session.player.inventory.consume(this.owner.selectedItem());
        this.owner.loadItems();
        // Closes this popup; the "equipped" message is left as its sub-menu.
        this.active = false;
        MessageBox messageBox;
        (messageBox = new MessageBox()).setText("已装备");
        this.subMenu = messageBox;
    }

    public void onSelect() {
        switch (this.selected) {
            case 0:
                equip();
                break;
            case 1:
                if (this.owner.selectedItem().upgradable) {
                    this.active = false;
                    this.owner.menu = new UpgradeMenu(this.owner.selectedItem(), this);
                } else {
                    MessageBox messageBox;
                    (messageBox = new MessageBox()).setText("此物品不能升级");
                    this.subMenu = messageBox;
                }
                break;
            case 2:
                this.active = false;
                break;
        }
    }

    /**
     * Interval 10 from the upgrade menu reloads the list so the new level is shown.
     */
    public final void handle(int interval, int kind, Object payload) {
        if (interval == 10) {
            this.owner.loadItems();
        }
    }
}
