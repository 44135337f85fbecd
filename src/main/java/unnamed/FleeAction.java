package unnamed;

import java.io.DataInputStream;

public final class FleeAction
  extends Action2
{
  public final void load(DataInputStream paramDataInputStream) {}
  
  /**
   * Installs a new FleeController as the owner's controller.
   */
  public final void execute()
  {
    // Each call installs a fresh controller, replacing the owner's current waitCondition.
    ChaseController localRangeCheck = new FleeController();
    localRangeCheck.owner = owner;
    owner.waitCondition = localRangeCheck;
  }
}
