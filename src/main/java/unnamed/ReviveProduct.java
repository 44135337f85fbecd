package unnamed;

public final class ReviveProduct
  extends SmsProduct
{
  public ReviveProduct()
  {
    // Index 7 is the revive product, which ShopMenu leaves out of its list.
    index = 7;
  }
  
  /**
   * Uses up one item 82 (还魂丹) to revive; apply gives 3 each of items 82 and 30.
   */
  public final void onStart() {
    Globals.game.player.bag.removeItem(82);
    Globals.items.getItemById(82).apply(true);
  }
  
  public final void apply() {
    Globals.game.player.bag.addItem(82, 3);
    Globals.game.player.bag.addItem(30, 3);
  }
  
  public final void onStop() {
    Globals.game.scene.menu = new GameOverScreen();
  }
}
