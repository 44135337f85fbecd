/*
 * A scene action that adds a signed 16-bit delta to one of the player's mission item counts. Both
 * the item index and the delta are read from the scene file.
 */
package unnamed;

import java.io.DataInputStream;

public final class MissionItemAddEvent extends Action
{
    private int index;
    private int delta;

    public final void load(DataInputStream inputStream)
    {
        try
        {
            index = inputStream.readShort();
            delta = inputStream.readShort();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void execute()
    {
        // Nothing clamps the result, so a negative delta can take the count below zero.
        Globals.game.player.missionItemCounts[index] += delta;
    }
}
