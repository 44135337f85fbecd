package unnamed;

import java.io.DataInputStream;

public final class LoadStep extends BaseTrigger {
   public final void readFrom(DataInputStream stream) {
   }

   public final boolean isActive() {
      // Active while the clock is not stopped.
      return Clock.isStopped() ? false : true;
   }
}
