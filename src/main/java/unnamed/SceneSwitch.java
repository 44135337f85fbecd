package unnamed;

import java.io.DataInputStream;

public final class SceneSwitch
  extends Action2
{
  public final void readFrom(DataInputStream paramDataInputStream) {}
  
  /**
   * Installs a new RangeCheck bound to the same owner as its camera.
   */
  public final void open()
  {
    RangeCheck localRangeCheck = new RangeCheck();
    localRangeCheck.owner = owner;
    owner.camera = localRangeCheck;
  }
}
