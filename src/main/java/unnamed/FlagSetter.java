/*
 * Script action that reads an entity name and a boolean, then on execute stores the boolean in
 * that entity's loadFlag.
 */
package unnamed;

import java.io.DataInputStream;

public final class FlagSetter extends Action
{
  private String flagName;
  private boolean flagValue;

  public final void load(DataInputStream dis)
  {
    try
    {
      flagName = dis.readUTF();
      flagValue = dis.readBoolean();
    }
    catch (Exception e)
    {
    }
  }

  public final void execute()
  {
    Entity entity = Globals.game.entities.find(flagName);
    entity.loadFlag = flagValue;
  }
}
