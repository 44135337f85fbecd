package unnamed;

import java.io.DataInputStream;

public final class EndIfEvent extends Action {

   /**
    * No state is read from the stream.
    */
   public final void load(DataInputStream reader) {
   }

   /**
    * Endif: clears this level's branch flag and leaves the level.
    */
   public final void execute() {
      // The flag is cleared before the level is left, so the next if at this depth starts false.
      scene.setFlag(false);
      scene.popDepth();
   }
}
