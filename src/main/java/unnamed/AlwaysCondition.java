/*
 * Trigger condition that reads nothing from its data stream and always passes.
 */
package unnamed;

import java.io.DataInputStream;

public final class AlwaysCondition extends BaseTrigger
{
  public final void load(DataInputStream paramDataInputStream) {}
  
  public final boolean check()
  {
    return true;
  }
}
