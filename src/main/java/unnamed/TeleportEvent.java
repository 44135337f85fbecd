package unnamed;

import java.io.DataInputStream;

public final class TeleportEvent extends ValueModifier
{
  public int tileX;
  public int tileY;

  public final void load(DataInputStream dis)
  {
    try
    {
      // Coordinates are read as two big-endian ints, X first.
      tileX = dis.readInt();
      tileY = dis.readInt();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Records the reward before moving, so the panel shows the destination tile.
   */
  public final void applyTo(RewardPanel rewardPanel)
  {
    rewardPanel.appendReward(tileX, tileY);
    Globals.game.game.cache.teleport(tileX, tileY);
  }
}
