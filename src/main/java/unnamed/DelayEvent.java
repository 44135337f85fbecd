/*
 * A scene action that reads a 16-bit delay count. When run, it pauses its scene and asks the
 * game's scene view to start a delay of that length with this action as the callback. The callback
 * resumes the scene.
 */
package unnamed;

import java.io.DataInputStream;

public final class DelayEvent extends Action implements Callback
{
    private int count;

    public final void load(DataInputStream inputStream)
    {
        try
        {
            // A read failure is ignored, which leaves count at 0.
            count = inputStream.readShort();
        }
        catch (Exception exception)
        {
        }
    }

    public final void execute()
    {
        scene.pause();
        Globals.game.scene.startDelay(this, count);
    }

    public final void handle(int event, int param1, Object param2)
    {
        scene.resume();
    }
}
