/*
 * A trigger that reads one enable flag. Its check passes only while the flag is set and the player
 * reports being idle, so a disabled trigger never passes.
 */
package unnamed;

import java.io.DataInputStream;

public final class PlayerIdleCondition extends BaseTrigger
{
    private boolean enabled;

    public final void load(DataInputStream inputStream)
    {
        try
        {
            enabled = inputStream.readBoolean();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final boolean check()
    {
        return enabled && Globals.game.player.isIdle();
    }
}
