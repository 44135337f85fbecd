package unnamed;

public final class SkillItem
  extends Achievement
{
  public SkillItem()
  {
    index = 7;
  }
  
  /**
   * Clears flag 82 and then reapplies item 82; apply sets values 82 and 30 to 3.
   */
  public final void onStart() {
    Globals.game.game.cache.clearFlag(82);
    Globals.network.getItemById(82).apply(true);
  }
  
  public final void apply() {
    Globals.game.game.cache.setValue(82, 3);
    Globals.game.game.cache.setValue(30, 3);
  }
  
  public final void onStop() {
    Globals.game.scene.activeMenu = new GameOverScreen();
  }
}
