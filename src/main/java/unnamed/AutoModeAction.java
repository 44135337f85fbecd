/*
 * Script action that loads one flag and, when run, sets the scene's lock to it, then pauses every
 * registered entity if the flag is true or resumes every one if false.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class AutoModeAction extends Action
{
  public boolean autoMode = false;

  public final void load(DataInputStream dis)
  {
    try
    {
      autoMode = dis.readBoolean();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void execute()
  {
    Globals.game.scene.locked = autoMode;
    Hashtable uiEntities = Globals.game.entities.entities;
    for (Enumeration e = uiEntities.elements(); e.hasMoreElements(); )
    {
      Entity entity = (Entity)e.nextElement();
      if (autoMode)
        entity.pause();
      else
        entity.resume();
    }
  }
}
