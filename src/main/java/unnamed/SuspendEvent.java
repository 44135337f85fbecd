/*
 * An action whose boolean chooses between two modes. With true, it turns off entity refreshing,
 * calls onRemove on every cached entity and empties the cache. With false, it turns refreshing on
 * and moves each movable entity into the cache by name. It also adds that entity's sprite to the
 * sprite list and removes the entity from the entity manager.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Enumeration;

/**
 * 暂停/恢复事件 (Type 57)
 * 控制游戏的暂停和恢复
 * 
 */
public final class SuspendEvent extends Action
{
    private boolean paused; // 是否暂停

    public final void load(DataInputStream inputStream)
    {
        try
        {
            paused = inputStream.readBoolean();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void execute()
    {
        GameData gameData = Globals.game;
        // Refreshing is switched on exactly when the action restores sprites, and off when it
        // clears them.
        gameData.entities.needsRefresh = !paused;

        if (paused)
        {
            clearSprites();
            return;
        }
        restoreSprites();
    }

    private static void clearSprites()
    {
        Enumeration enumeration = Globals.game.cache.elements();

        while (enumeration.hasMoreElements())
        {
            Entity entity = (Entity)enumeration.nextElement();
            entity.onRemove();
        }

        // The cache is cleared only after every entity has been told of its removal.
        Globals.game.cache.clear();
    }

    private static void restoreSprites()
    {
        // The names are copied into an array first, so the loop below does not read the movables
        // list while entities are being removed.
        String[] spriteNames = new String[Globals.game.entities.movables.size()];

        for (int i = 0; i < Globals.game.entities.movables.size(); i++)
        {
            spriteNames[i] = ((Entity)Globals.game.entities.movables.elementAt(i)).name;
        }

        for (int i = 0; i < spriteNames.length; i++)
        {
            Entity entity = Globals.game.entities.find(spriteNames[i]);

            Globals.game.cache.put(entity.name, entity);
            Globals.game.sprites.add(entity.sprite);
            Globals.game.entities.removeEntity(spriteNames[i]);
        }
    }
}
