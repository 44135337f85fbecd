package unnamed;

import java.io.DataInputStream;

public final class GameStateHandler extends Action {

   /**
    * No state is read from the stream.
    */
   public final void readState(DataInputStream reader) {
   }

   /**
    * Reset only hides and refreshes the Hud.
    */
   public final void reset() {
      Hud.setVisible(false);
      Hud.refresh();
   }
}
