/*
 * Reward that reads a money amount as an int and adds it both to the reward panel's display and to
 * the player's gold.
 */
package unnamed;

import java.io.DataInputStream;

public final class GoldReward
  extends ValueModifier
{
  public int amount;
  
  public final void load(DataInputStream paramDataInputStream)
  {
    try {
      amount = paramDataInputStream.readInt();
    } catch (Exception localException) {}
  }
  
  public final void apply(RewardPanel paramRewardPanel) {
    paramRewardPanel.appendMoney(amount);
    Globals.game.player.addGold(amount);
  }
}
