package unnamed;

import java.io.DataInputStream;

/**
 * Script event 60: gives the hero count of an item without a panel (a negative count takes
 * them away) and notes it in the message log. Payload: s16 item id, s16 count.
 */
public final class ItemAction extends Action {
    private int itemId;
    private int count;

    public final void load(DataInputStream dis) {
        try {
            itemId = dis.readShort();
            count = dis.readShort();
        } catch (Exception e) {
        }
    }

    public final void execute() {
        Inventory2 bag = Globals.game.player.bag;
        String name = Globals.items.getItemById(itemId).getName();
        if (count >= 0) {
            bag.addItem(itemId, count);
            Globals.game.log.addText("获得" + name + " x" + count);
        } else {
            // addItems takes items away, so it gets the positive amount, and only this path
            // notifies listeners. A count of -3 removes 3 and logs x3.
            bag.addItems(itemId, -count);
            Inventory2.notifyListeners();
            Globals.game.log.addText("失去" + name + " x" + -count);
        }
    }
}
