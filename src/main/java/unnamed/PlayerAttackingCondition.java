/*
 * Script trigger that holds only when its loaded flag is true and the hero is attacking at the
 * moment check is called.
 */
package unnamed;

import java.io.DataInputStream;

public final class PlayerAttackingCondition extends BaseTrigger
{
  private boolean enabled;

  public final void load(DataInputStream dis)
  {
    try
    {
      enabled = dis.readBoolean();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final boolean check()
  {
    return (enabled) && (Globals.game.player.isAttacking());
  }
}
