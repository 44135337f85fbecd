/*
 * Loadable holding one int, read by load as a big-endian four-byte value and returned by value().
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class IntRecord implements Loadable
{
	public int value = 0;

	public final void load(DataInputStream dataInputStream) throws IOException
	{
		value = dataInputStream.readInt();
	}

	public final int value()
	{
		return value;
	}
}
