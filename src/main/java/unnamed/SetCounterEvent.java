/*
 * Scripted action that reads a counter name and an int and, when run, overwrites that game counter
 * with the value.
 */
package unnamed;

import java.io.DataInputStream;

public final class SetCounterEvent
  extends Action
{
  public String text = null;
  public int value = 0;
  
  public final void load(DataInputStream paramDataInputStream) {
    try {
      text = paramDataInputStream.readUTF();
      value = paramDataInputStream.readInt();
      return;
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
  
  public final void execute()
  {
    Globals.game.counters.set(text, value);
  }
}
