package unnamed;

import java.io.DataInputStream;

public final class PanelSwitch
  extends Action2
{
  public final void readFrom(DataInputStream paramDataInputStream) {}
  
  /**
   * Installs a new RetryTimer bound to the owner as its camera.
   */
  public final void open()
  {
    RetryTimer localRetryTimer = new RetryTimer(owner);
    owner.camera = localRetryTimer;
  }
}
