package unnamed;

import java.io.DataInputStream;

/**
 * A condition with no stored data that is always met.
 */
public final class AlwaysCondition extends BaseTrigger
{
  public final void readFrom(DataInputStream paramDataInputStream) {}
  
  public final boolean isMet()
  {
    return true;
  }
}
