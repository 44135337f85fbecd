package unnamed;

public final class GoldProduct
  extends SmsProduct
{
  /**
   * Product 3 adds a fixed 20000 cash and sets its success counter to 1.
   */
  public GoldProduct()
  {
    index = 3;
  }
  
  public final void apply() {
    Globals.game.player.addGold(20000);
    // The counter is set to 1 on every purchase, not added to.
    Globals.game.counters.set("短代成功", 1);
  }
}
