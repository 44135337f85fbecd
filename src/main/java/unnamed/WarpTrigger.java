/*
 * Scripted action that moves the entity named by mapName either to fixed pixel coordinates or to
 * the tile in front of the player. A target of (-1, -1) selects the tile-in-front mode, and
 * lockFlag unhides a hidden entity first. When the moved entity is the player, the camera is reset
 * and recentred, the player is made peaceful and its action is reset.
 */
package unnamed;

import java.io.DataInputStream;

public final class WarpTrigger
  extends Action
{
  public String mapName = null;
  public int targetX = 0;
  public int targetY = 0;
  public boolean lockFlag;
  
  public final void load(DataInputStream paramDataInputStream)
  {
    try {
      mapName = paramDataInputStream.readUTF();
      targetX = paramDataInputStream.readShort();
      targetY = paramDataInputStream.readShort();
      lockFlag = paramDataInputStream.readBoolean();
      return; } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
  
  // Tile in front of the player, packed as (tileX << 16) | tileY
  private static int adjacentTile(Player paramGameFlags)
  {
    int i;
    int j;
    
    // Direction 0 means the tile above, 1 below, 2 left, and any other value right.
    if (paramGameFlags.direction == 0) {
      // Integer division gives the tile under the pixel position: x 70 with tileSize 16 is column
      // 4.
      i = paramGameFlags.x / Globals.game.map.tileSize;
      j = paramGameFlags.y / Globals.game.map.tileSize - 1;
    } else if (paramGameFlags.direction == 1) {
      i = paramGameFlags.x / Globals.game.map.tileSize;
      j = paramGameFlags.y / Globals.game.map.tileSize + 1;
    } else if (paramGameFlags.direction == 2) {
      i = paramGameFlags.x / Globals.game.map.tileSize - 1;
      j = paramGameFlags.y / Globals.game.map.tileSize;
    } else {
      i = paramGameFlags.x / Globals.game.map.tileSize + 1;
      j = paramGameFlags.y / Globals.game.map.tileSize;
    }
    // Each half is a signed 16-bit value, so a tile off the top or left edge reads back as -1.
    return i << 16 | j & 0xFFFF;
  }
  
  private void walkToFreeTile(Entity paramEntity)
  {
    Player localGameFlags = Globals.game.player;
    int i = adjacentTile(localGameFlags);
    // The arithmetic shift gives the column, and the short cast recovers a signed row, so -1
    // survives unpacking.
    int j = i >> 16;
    int k = (short) i;
    int m = localGameFlags.direction;
    // start holds the original facing so the search ends after all four directions have been
    // tried.
    int start = m;
    
    // turn the player until the tile in front is free; after a full turn the entity takes the
    // tile in front even though it is blocked
    while ((j < 0) || (k < 0) || (!Globals.game.map.pathGrid.isFree(j, k))) {
      m++;
      if (m > 3) {
        m = 0;
      }
      // The player itself is turned while searching, so it is left facing the chosen tile.
      localGameFlags.setDirection(m);
      i = adjacentTile(localGameFlags);
      j = i >> 16;
      k = (short) i;
      if (m == start) {
        break;
      }
    }
    // Tile coordinates go back to pixels by multiplying by tileSize.
    paramEntity.setPosition(j * Globals.game.map.tileSize, k * Globals.game.map.tileSize);
    // The entity gets the opposite facing so it looks at the player: player facing 0 (up) gives 1,
    // facing 2 (left) gives 3, facing 1 gives 0.
    if ((localGameFlags.direction == 0) || (localGameFlags.direction == 2)) {
      paramEntity.setDirection(localGameFlags.direction + 1);
    } else {
      paramEntity.setDirection(localGameFlags.direction - 1);
    }
  }
  
  public final void execute()
  {
    GameData localGameData;
    EntityManager localEntityManager;
    Entity localEntity;
    // If no entity has that name, the action does nothing.
    if ((localEntity = (localEntityManager = (localGameData = Globals.game).entities).find(mapName)) == null) {
      return;
    }
    // The Monster cast happens only when the flag is set and the entity is hidden.
    if ((lockFlag) && (localEntity.hidden)) {
      ((Monster)localEntity).setHidden(false);
    }
    
    ((Widget)localEntity.sprite).target.reset();
    // Only -1 in both coordinates selects the tile-in-front placement; a single -1 is used as a
    // literal coordinate.
    if ((targetX == -1) && (targetY == -1)) {
      walkToFreeTile(localEntity);
    } else {
      localEntity.setPosition(targetX, targetY);
      // When extraDamage is 1, the entity is treated as a Monster and its lastX and lastY take the
      // target, truncated to short.
      if (localEntity.extraDamage == 1) {
        ((Monster)localEntity).lastX = ((short)targetX);
        ((Monster)localEntity).lastY = ((short)targetY);
      }
    }
    if (localEntity == Globals.game.player) {
      // The camera goes to the origin before being recentred below.
      Globals.game.scene.cameraX = 0;
      Globals.game.scene.cameraY = 0;
      Globals.game.player.peaceful = true;
      Globals.game.player.resetAction();
      GameScene localGameScene = localGameData.scene;
      // Maps no larger than 240 by 320 pixels are only centred, while larger maps first move the
      // camera to the entity. Both paths end with isCameraMoving false and re-apply the entity's
      // own position after the camera has changed.
      if ((Globals.game.map.widthPx <= 240) && (Globals.game.map.heightPx <= 320)) {
        Globals.game.scene.isCameraMoving = false;
        localGameScene.centerCamera();
        localEntity.setPosition(localEntity.x, localEntity.y);
      } else {
        localGameScene.moveCamera(localEntity.x, localEntity.y);
        localGameScene.centerCamera();
        Globals.game.scene.isCameraMoving = false;
        localEntity.setPosition(localEntity.x, localEntity.y);
      }
    }
  }
}
