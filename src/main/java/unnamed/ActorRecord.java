package unnamed;

import java.io.DataInputStream;

/**
 * An active skill or buff of the hero; questIds holds the byte-sized stance ids checked by availableIn.
 */
public final class ActorRecord extends Item
{
  public Effect action = null;
  public int[] questIds;
  public boolean repeatable;
  public int targetStage;
  public int mpCost;
  /** Started with the cast and stopped when the action ends; NoStatusEffect until read. */
  public Element usable2;
  /** How long a repeatable skill keeps the hero in targetStage (castTimer units); Item.level. */
  public int duration;

  public ActorRecord()
  {
    usable2 = new NoStatusEffect();
  }

  public final boolean availableIn(int id)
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
      duration = level;
      action = Effect.readEffect(stream);
      if (stream.readBoolean())
        Effect.readEffect(stream);
      stream.readBoolean();
      repeatable = stream.readBoolean();
      targetStage = stream.readByte();
      usable2 = new ElementReader(stream).readElement();
      mpCost = (stream.readByte() & 0xFF);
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
