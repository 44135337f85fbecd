package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Condition operand 7: how many of an item (s16 item id) the hero carries in the bag.
 */
public final class ItemCountCondition implements Loadable {
    public int itemId = 0;

    public final void load(DataInputStream stream) throws IOException {
        itemId = stream.readShort();
    }

    public final int value() {
        // Only the bag is counted; equipped items are kept outside it, so they are left out.
        return Globals.game.player.bag.countItem(itemId);
    }
}
