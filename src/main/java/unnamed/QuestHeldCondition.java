/*
 * Condition value that reads a quest id as a short and yields 1 when the player holds that quest,
 * otherwise 0.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class QuestHeldCondition
  implements Loadable
{
  public int flagId = 0;
  
  public final void load(DataInputStream paramDataInputStream) throws IOException { flagId = paramDataInputStream.readShort(); }
  
  public final int value()
  {
    GameData localGameData;
    Player localGameFlags;
    boolean bool;
    // The chained assignments only reach Globals.game.player, and the locals are not used again.
    if (bool = (localGameFlags = (localGameData = Globals.game).player).hasQuest(flagId)) return 1;
    return 0;
  }
}
