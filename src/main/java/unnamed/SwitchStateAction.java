package unnamed;

/**
 * Achievement with index 2 that puts the player into state 3.
 */
public final class SwitchStateAction extends Achievement
{
  public SwitchStateAction()
  {
    index = 2;
  }

  public final void apply()
  {
    Globals.game.game.setState(3);
  }
}
