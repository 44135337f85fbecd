package unnamed;

import java.io.DataInputStream;

/**
 * Record read from a stream; questIds holds byte-sized ids checked by containsId.
 */
public final class ActorRecord extends Item
{
  public Effect mapRef = null;
  public int[] questIds;
  public boolean repeatable;
  public int level2;
  public int priority;

  public ActorRecord()
  {
    new BlankScreen();
  }

  public final boolean containsId(int id)
  {
    for (int i = 0; i < questIds.length; i++)
      if (questIds[i] == id)
        return true;
    return false;
  }

  /**
   * Field order must match the stream layout; optional and ignored fields are still read to keep
   * later fields aligned.
   */
  public final void readFrom(DataInputStream stream)
  {
    try
    {
      super.readFrom(stream);
      mapRef = Effect.readEffect(stream);
      if (stream.readBoolean())
        Effect.readEffect(stream);
      stream.readBoolean();
      repeatable = stream.readBoolean();
      level2 = stream.readByte();
      new ElementReader(stream).readElement();
      priority = (stream.readByte() & 0xFF);
      // Count and ids are unsigned bytes, so at most 255 ids, each 0..255.
      int questCount = stream.read() & 0xFF;
      questIds = new int[questCount];
      for (int i = 0; i < questCount; i++)
        questIds[i] = (stream.read() & 0xFF);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
}
