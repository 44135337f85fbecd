/*
 * Scripted action that reads a counter name and an int and, when run, adds the int to that game
 * counter.
 */
package unnamed;

import java.io.DataInputStream;

public final class VariableEvent
  extends Action
{
  public String name = null;
  public int value = 0;
  public CounterMap store = null;
  
  public VariableEvent() {
    store = Globals.game.counters;
  }
  
  public final void load(DataInputStream paramDataInputStream) {
    try {
      name = paramDataInputStream.readUTF();
      value = paramDataInputStream.readInt();
      return;
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
  
  public final void execute()
  {
    // This adds rather than sets, so running it twice with value 5 raises the counter by 10.
    Globals.game.counters.add(name, value);
  }
}
