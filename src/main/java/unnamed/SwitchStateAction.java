package unnamed;

/**
 * Product 2: the hero gains 3 levels.
 */
public final class SwitchStateAction extends TimedAction
{
  public SwitchStateAction()
  {
    index = 2;
  }

  public final void apply()
  {
    Globals.game.player.addLevels(3);
  }
}
