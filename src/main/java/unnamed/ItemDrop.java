/*
 * Drop entry made of an item id, a count and a percent chance. load reads the three as shorts, and
 * save writes them back in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ItemDrop
{
  public int monsterId;
  public int spawnCount;
  public int spawnChance;
  
  public final void load(DataInputStream paramDataInputStream) { try {
      monsterId = paramDataInputStream.readShort();
      spawnCount = paramDataInputStream.readShort();
      spawnChance = paramDataInputStream.readShort();
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
  
  public final void save(DataOutputStream paramDataOutputStream) {
    try {
      paramDataOutputStream.writeShort(monsterId);
      paramDataOutputStream.writeShort(spawnCount);
      paramDataOutputStream.writeShort(spawnChance);
      return;
    } catch (Exception localException) {}
  }
  
  public final void spawn(GridPoint paramGridPoint)
  {
    // The roll must fall strictly below spawnChance, and when it does, all spawnCount copies are
    // placed.
    if (Globals.game.random(0, 100) < spawnChance) {
      for (int i = 0; i < spawnCount; i++) {
        Effect2 localEffect2 = Globals.items.getItemById(monsterId);
        // An item flagged unique is replaced by its copy() before placement. Otherwise the object
        // returned by the registry is added spawnCount times.
        if (localEffect2.unique) localEffect2 = localEffect2.copy();
        // Each sprite is added with its own copy of the grid point.
        Globals.game.map.addSprite(localEffect2, paramGridPoint.copy());
      }
    }
  }
}
