/*
 * AI action that reads no data and sets the owner's wait condition to a new RetryTimer built for
 * that owner.
 */
package unnamed;

import java.io.DataInputStream;

public final class LookAroundAction
  extends Action2
{
  public final void load(DataInputStream paramDataInputStream) {}
  
  public final void execute()
  {
    RetryTimer localRetryTimer = new RetryTimer(owner);
    owner.waitCondition = localRetryTimer;
  }
}
