package unnamed;

/**
 * Product 2: the hero gains 3 levels.
 */
public final class LevelUpProduct extends SmsProduct
{
  public LevelUpProduct()
  {
    // Index 2 picks the fee prompt, the SMS payload and the bought flag in FeeTable.
    index = 2;
  }

  public final void apply()
  {
    Globals.game.player.addLevels(3);
  }
}
