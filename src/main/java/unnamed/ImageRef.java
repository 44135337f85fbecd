/*
 * Reads an image id and an optional palette name. loadImage returns the cached image when there is
 * no palette. Otherwise it combines the raw image bytes with the /pal/<name> resource, and returns
 * null if that fails.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageRef
{
	public int imageId = 0;
	public String palette = null;

	public final void load(DataInputStream dis)
			throws IOException
	{
		// The id is a signed short; the palette field stays null unless the following flag is
		// true.
		this.imageId = dis.readShort();
		boolean hasPalette = dis.readBoolean();
		if(hasPalette)
		{
			this.palette = dis.readUTF();
		}
	}
	public final Image loadImage() {
		if(this.palette == null) {
			return Globals.images.getImage(this.imageId);
		}
		try {
			return ImageCache.combine(Globals.images.getImageBytes(this.imageId), Globals.resources.readResource(new StringBuffer().append("/pal/").append(this.palette).toString()));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
