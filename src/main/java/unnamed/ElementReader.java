/*
 * Reads one status-effect element from a stream: a type byte picks the class, and that element
 * then loads its own fields from the same stream.
 */
package unnamed;

import java.io.DataInputStream;

public final class ElementReader
{
  private DataInputStream stream;
  
  public ElementReader(DataInputStream paramDataInputStream)
  {
    stream = paramDataInputStream;
  }
  
  public final Element readElement() {
    try {
      byte b = stream.readByte();
      Element localElement = null;
      // Bytes 0 to 3 map to the four effect classes. Any other byte leaves localElement null, so
      // load throws, the trace is printed and null is returned.
      switch (b) {
      case 0: 
        localElement = new NoStatusEffect();
        break;
      case 1: 
        localElement = new PoisonEffect();
        break;
      case 2: 
        localElement = new SlowEffect();
        break;
      case 3: 
        localElement = new TimedEffect();
      }
      
      localElement.load(stream);
      return localElement;
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    return null;
  }
}
