package unnamed;

import java.io.DataInputStream;

public final class SkillPointReward extends ValueModifier
{
  public int amount;
  
  public final void load(DataInputStream paramDataInputStream)
  {
    try {
      amount = paramDataInputStream.readInt();
      // A failed read leaves amount 0, so apply adds nothing.
      return; } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
  
  /**
   * The panel shows the amount and the player's skill points grow by it; there is no cap.
   */
  public final void apply(RewardPanel paramRewardPanel) {
    paramRewardPanel.appendSkillPoints(amount);
    // Negative amounts from the data take points away; the sign is not checked.
    Globals.game.player.rankPoints += amount;
  }
}
