/*
 * A scene action that reads a list of entity names, each with two 16-bit values. When run, it sets
 * itself as each named entity's listener and starts that entity's move with those values. Every
 * callback counts as one report, and the scene resumes when the count equals the number of names.
 */
package unnamed;

import java.io.DataInputStream;

public final class WalkToEvent extends Action implements Callback
{
    public String[] names;
    public int[] ids;
    public int[] counts;
    public int counter;

    public WalkToEvent()
    {
        names = null;
        ids = null;
        counts = null;
    }

    public final void load(DataInputStream inputStream)
    {
        try
        {
            short count = inputStream.readShort();
            names = new String[count];
            ids = new int[count];
            counts = new int[count];

            for (int i = 0; i < count; i++)
            {
                names[i] = inputStream.readUTF();
                ids[i] = inputStream.readShort();
                counts[i] = inputStream.readShort();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void execute()
    {
        // The scene waits until every listed entity reports that its move has finished; with an
        // empty list it goes straight on.
        if (names.length > 0) scene.pause();
        // The counter is reset before any move starts, so a report raised from inside moveTo is
        // still counted.
        counter = 0;

        GameData gameData = Globals.game;
        EntityManager entities = gameData.entities;

        for (int i = 0; i < names.length; i++)
        {
            Entity entity = entities.find(names[i]);
            // The listener is set before moveTo so that any report from the move reaches this
            // action. The cast requires each named entity to be a MovableEntity.
            entity.listener = this;
            ((MovableEntity)entity).moveTo(ids[i], counts[i]);
        }
    }

    public final void handle(int eventType, int param1, Object param2)
    {
        // Every call counts as one report, whatever its event type. Example: with three names, the
        // third call resumes the scene.
        counter++;
        // Resumes on exactly the last report.
        if (counter == names.length)
        {
            scene.resume();
        }
    }
}
