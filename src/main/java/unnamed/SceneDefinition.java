/*
 * An item read from a stream as name, description, requirement attributes, a type byte, a frame
 * byte and a list of map events with a byte count, each parsed by MapEvent.load.
 */
package unnamed;

import java.io.DataInputStream;

public final class SceneDefinition extends Item
{
    public MapEvent[] definitions;

    public final void readFrom(DataInputStream inputStream)
    {
        try
        {
            name = inputStream.readUTF();
            description = inputStream.readUTF();
            attributes = SkillRequirement.create(inputStream);
            type = inputStream.readByte();
            frame = inputStream.readByte();
            // The count is a signed byte, so a value above 127 reads as negative and makes the
            // allocation throw. As with any read error, parsing then stops silently and the later
            // fields stay unset.
            byte count = inputStream.readByte();
            definitions = new MapEvent[count];
            for (int i = 0; i < count; i++)
            {
                definitions[i] = MapEvent.load(inputStream);
            }
        }
        catch (Exception e)
        {
        }
    }
}
