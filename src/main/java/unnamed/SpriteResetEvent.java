/*
 * An action that finds a named entity and makes it unselectable. If the entity holds a stored
 * alternate sprite, the action swaps that sprite back in as its active sprite factory and display
 * node.
 */
package unnamed;

import java.io.DataInputStream;

public final class SpriteResetEvent extends Action
{
    private String spriteName;

    public final void load(DataInputStream inputStream)
    {
        try
        {
            spriteName = inputStream.readUTF();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void execute()
    {
        Entity target = Globals.game.entities.find(spriteName);
        target.selectable = false;
        if (target.dataRef != null)
        {
            // The sprite is detached before the fields change and attached after, so the display
            // drops the old node and picks up the new one. Clearing dataRef makes a second run
            // change only the selectable flag.
            target.detachSprite();
            target.spriteFactory = target.dataRef;
            target.sprite = target.displayNode;
            target.dataRef = null;
            target.displayNode = null;
            target.attachSprite();
        }
    }
}
