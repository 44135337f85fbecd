/*
 * Holds a label read as a UTF string and a signed short value; a failed read keeps whatever was
 * read before the error.
 */
package unnamed;

import java.io.DataInputStream;

public final class NamedValue
{
	public String label;
	public int value;

	public NamedValue()
	{
		this.label = "";
		this.value = 0;
	}

	public final void load(DataInputStream dis)
	{
		try {
			this.label = dis.readUTF();	//变量名
			this.value = dis.readShort();	//变量值
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
