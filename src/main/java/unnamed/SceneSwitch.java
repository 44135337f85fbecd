package unnamed;

import java.io.DataInputStream;

public final class SceneSwitch
  extends Action2
{
  public final void load(DataInputStream paramDataInputStream) {}
  
  /**
   * Installs a new RangeCheck bound to the same owner as its camera.
   */
  public final void execute()
  {
    ChaseController localRangeCheck = new RangeCheck();
    localRangeCheck.owner = owner;
    owner.waitCondition = localRangeCheck;
  }
}
