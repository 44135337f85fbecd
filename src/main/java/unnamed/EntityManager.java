/*
 * Keeps the scene's entities in a table keyed by name and splits them by their enabled flag:
 * enabled ones go in movables, the rest in others. resolveCollisions pairs each member of others
 * with each member of movables. isClearRect and isTileFree test a move against the tile position
 * of every registered entity. A boss monster also holds a slot of the scene's spriteBank while
 * registered; addEntity fills it and removeEntity clears it. updateAll ticks every entity but the
 * player, then the player, so the player must be set first.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class EntityManager
{
  /**
   * The name is the identity, so an entity whose name is already taken is never added.
   */
  public Hashtable entities = new Hashtable();
  public Vector others = new Vector();
  public Vector movables = new Vector();
  /**
   * openStream reads named entries from this archive; an IOException from it reaches the caller.
   */
  public static ResourcePack resourceArchive = new ResourcePack("/role.idx", "/role.pkg");
  public boolean needsRefresh;

  public static DataInputStream openStream(String name)
    throws IOException
  {
    return resourceArchive.openStream(name);
  }

  public final void addEntity(Entity entity)
  {
    Entity existing = (Entity)entities.get(entity.name);
    // A name already registered leaves the table and both lists unchanged.
    if (existing != null)
      return;
    entities.put(entity.name, entity);
    if (entity.enabled)
    {
      movables.addElement(entity);
      // extraDamage 1 marks a Monster here. A boss takes the first empty spriteBank slot; when no
      // slot is empty it is registered without one.
      if ((entity.extraDamage == 1) && (((Monster)entity).isBoss))
        for (int i = 0; i < Globals.game.scene.spriteBank.length; i++)
          if (Globals.game.scene.spriteBank[i] == null)
          {
            Globals.game.scene.spriteBank[i] = ((Monster)entity);
            return;
          }
    }
    else {
      others.addElement(entity);
    }
  }

  public final Entity find(String name)
  {
    return (Entity)entities.get(name);
  }

  public final void removeEntity(String name)
  {
    Entity entity = (Entity)entities.remove(name);
    if (entity == null)
      return;
    if (entity.enabled)
    {
      movables.removeElement(entity);
      // Clears every slot holding this monster, not just the first.
      if ((entity.extraDamage == 1) && (((Monster)entity).isBoss))
        for (int i = 0; i < Globals.game.scene.spriteBank.length; i++)
          if (Globals.game.scene.spriteBank[i] == (Monster)entity)
            Globals.game.scene.spriteBank[i] = null;
    }
    else {
      others.removeElement(entity);
    }
  }

  public final boolean containsPlayer()
  {
    if (Globals.game.player == null)
      return false;
    // Hashtable.contains tests values, so this asks whether the player object itself is
    // registered, under any name.
    return entities.contains(Globals.game.player);
  }

  public final void reset()
  {
    // Drops the player too, unlike clearNonPlayers.
    entities.clear();
    others.removeAllElements();
    movables.removeAllElements();
    Globals.game.sprites.clear();
  }

  public final void clearNonPlayers()
  {
    others.removeAllElements();
    movables.removeAllElements();
    Enumeration e = entities.elements();
    while (e.hasMoreElements())
    {
      Entity entity = (Entity)e.nextElement();
      if (entity == Globals.game.player)
        { if (!others.contains(entity)) others.addElement(entity); }
      else
      {
        removeEntity(entity.name);
        Globals.game.sprites.remove(entity.sprite);
        // Removing during iteration invalidates the enumeration, so it restarts; the player is
        // added to others only once.
        e = entities.elements();
      }
    }
    // Every boss slot is emptied by a fresh four-slot array.
    Globals.game.scene.spriteBank = new Monster[4];
  }

  public final void resolveCollisions()
  {
    // Makes showTarget be set only once per call, on the first hit against the player.
    boolean checkedCollision = false;

    for (int i = 0; i < others.size(); i++)
    {
      Entity staticEntity = (Entity)others.elementAt(i);
      Rect staticHitBox = staticEntity.getHitBox();
      Rect staticTriggerBox = staticEntity.getCollisionBox();
      for (int j = 0; j < movables.size(); j++)
      {
        Entity mobileEntity = (Entity)movables.elementAt(j);
        // Dead monsters neither strike nor get struck in this pass.
        if ((mobileEntity.extraDamage == 1) && (((Monster)mobileEntity).dead))
          continue;
        Rect mobileTriggerBox = mobileEntity.getCollisionBox();
        Rect mobileHitBox = mobileEntity.getHitBox();
        // The mobile's collision box over the static's hit box tells the mobile it was struck. An
        // empty box or a null hit box skips this direction.
        if ((!mobileTriggerBox.isEmpty()) && (staticHitBox != null) && (staticHitBox.intersects(mobileTriggerBox)))
        {
          if ((!checkedCollision) && (staticEntity == Globals.game.player))
          {
            checkedCollision = true;
            Globals.game.scene.showTarget = true;
          }

          mobileEntity.onAttacked(staticEntity);
        }
        // Reverse direction: the static's collision box over the mobile's hit box passes the
        // mobile to the static's onAttacked. Both directions can fire for one pair.
        if ((staticTriggerBox.isEmpty()) || (mobileHitBox == null) || (!mobileHitBox.intersects(staticTriggerBox)))
          continue;

        staticEntity.onAttacked(mobileEntity);
      }
    }
  }

  public final boolean isClearRect(Entity entity, int startX, int startY, int endX, int endY)
  {
    int tileSize = Globals.game.map.tileSize;
    // Pixels become tiles by integer division, e.g. with tileSize 16, x 40 is column 2.
    int startCol = startX / tileSize;
    int startRow = startY / tileSize;
    int endCol = endX / tileSize;
    int endRow = endY / tileSize;

    Enumeration e = entities.elements();
    while (e.hasMoreElements())
    {
      Entity other = (Entity)e.nextElement();
      // The entity itself, loaded entities, extraDamage 7, and monsters whose third skill is set
      // never block.
      if ((other == entity) || (other.loaded) || (other.extraDamage == 7) || (other.extraDamage == 1) && (((Monster)other).skills[2] != null)) {
        continue;
      }

      int otherX = other.x;
      int otherY = other.y;
      int otherCol = otherX / tileSize;
      int otherRow = otherY / tileSize;

      // Within one tile horizontally and half a tile vertically of the end point decides
      // at once when the other is not enabled; otherwise the next entity is checked.
      if ((Math.abs(endX - otherX) < Globals.game.map.tileSize) && (Math.abs(endY - otherY) < Globals.game.map.tileSize >> 1))
      {
        // Together these two tests block exactly when other is not enabled, whatever entity is;
        // the same pair recurs in both sweeps below.
        if ((entity.enabled == other.enabled) && (!other.enabled))
          return false;
        if ((entity.enabled) && (!other.enabled))
          return false;
        continue;
      }
      // A move within one column is blocked by a non-enabled entity in that column whose row lies
      // past the start, up to and including the end. Start row 2 to end row 5 blocks on rows 3 to
      // 5 but not on row 2.
      if ((otherCol == startCol) && (startCol == endCol) && (((entity.enabled == other.enabled) && (!other.enabled)) || ((entity.enabled) && (!other.enabled))))
      {
        if ((otherRow > startRow) && (otherRow <= endRow))
          return false;
        if ((otherRow < startRow) && (otherRow >= endRow))
          return false;
      }
      // The same sweep for a move within one row, in either direction.
      if ((otherRow == startRow) && (startRow == endRow) && (((entity.enabled == other.enabled) && (!other.enabled)) || ((entity.enabled) && (!other.enabled))))
      {
        if ((otherCol > startCol) && (otherCol <= endCol))
          return false;
        if ((otherCol < startCol) && (otherCol >= endCol))
          return false;
      }
    }

    return true;
  }

  public final boolean isTileFree(Entity entity, int pixelX, int pixelY, ChaseController effect)
  {
    int tileSize = Globals.game.map.tileSize;
    int col = pixelX / tileSize;
    int row = pixelY / tileSize;

    Enumeration e = entities.elements();

    // fallback is reset on each call, so it reports only this check.
    if (effect != null)
      effect.fallback = false;

    while (e.hasMoreElements())
    {
      Entity other = (Entity)e.nextElement();
      if (other == entity) {
        continue;
      }
      int otherX = other.x;
      int otherY = other.y;
      int otherCol = otherX / tileSize;
      int otherRow = otherY / tileSize;

      // Any other entity in the target tile makes it occupied, and extraDamage 0 also raises
      // fallback. With tileSize 16, pixel (40, 20) is tile (2, 1).
      if ((otherCol == col) && (otherRow == row))
      {
        if ((other.extraDamage == 0) && (effect != null)) {
          effect.fallback = true;
        }
        return false;
      }
    }
    return true;
  }

  public final void updateAll()
  {
    Enumeration e = entities.elements();
    while (e.hasMoreElements())
    {
      Entity entity = (Entity)e.nextElement();
      if (entity == null)
        return;

      // The player is skipped here and ticked last, after every other entity.
      if (entity == Globals.game.player) {
        continue;
      }
      entity.tick();
    }
    Globals.game.player.tick();
  }

  /**
   * Registers the hero (not enabled, so it joins others, where monsters strike it) and makes it
   * hear the keys; a new game and a loaded game both call it once the scene is built.
   */
  public final void setPlayer(Player player)
  {
    addEntity(player);
    Globals.game.keys.listener = player;
  }

  /**
   * Registers a fired projectile; it is enabled, so it joins the movables that strike.
   */
  public final void addParticle(Projectile particle)
  {
    addEntity(particle);
  }
}
