/*
 * A trigger condition that holds whenever the Clock is not paused; load reads nothing from the
 * stream.
 */
package unnamed;

import java.io.DataInputStream;

public final class NotPausedCondition extends BaseTrigger {
   public final void load(DataInputStream stream) {
   }

   public final boolean check() {
      return !Clock.isPaused();
   }
}
