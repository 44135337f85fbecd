package unnamed;

import java.io.DataInputStream;

public final class ItemReward extends ValueModifier
{
  public int tileX;
  public int tileY;

  public final void load(DataInputStream dis)
  {
    try
    {
      // Item id, then count: two big-endian ints.
      tileX = dis.readInt();
      tileY = dis.readInt();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Lists the item (tileX is its id, tileY the count) and puts it in the bag.
   */
  public final void apply(RewardPanel rewardPanel)
  {
    // The panel line is added before the bag changes. Both use tileX as the item id and tileY as
    // the count.
    rewardPanel.appendReward(tileX, tileY);
    Globals.game.player.bag.addItem(tileX, tileY);
  }
}
