/*
 * An action with no payload that ends its scene by setting the scene's index to the event count.
 */
package unnamed;

import java.io.DataInputStream;

public final class SceneEndEvent extends Action
{
    public final void load(DataInputStream inputStream)
    {
    }

    public final void execute()
    {
        scene.index = scene.events.length;
    }
}
