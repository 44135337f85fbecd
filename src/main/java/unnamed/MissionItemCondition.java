/*
 * A condition that reads a 16-bit item index and a one-byte threshold (0-255). value returns 1
 * when the player holds at least that many of that mission item, and 0 otherwise.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class MissionItemCondition implements Loadable
{
    private int varId;
    private int threshold;

    public final void load(DataInputStream inputStream) throws IOException
    {
        varId = inputStream.readShort();
        threshold = inputStream.read();
    }

    public final int value()
    {
        return Globals.game.player.missionItemCounts[varId] >= threshold ? 1 : 0;
    }
}
