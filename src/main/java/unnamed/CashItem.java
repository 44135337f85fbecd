package unnamed;

public final class CashItem
  extends TimedAction
{
  /**
   * Achievement index 3 adds a fixed 20000 cash and sets its success counter to 1.
   */
  public CashItem()
  {
    index = 3;
  }
  
  public final void apply() {
    Globals.game.player.addGold(20000);
    Globals.game.counters.set("短代成功", 1);
  }
}
