/*
 * Loads images by numeric id and keeps them in a Hashtable keyed by Integer id. An index file
 * gives each id a file name and an optional palette name. Images come from a resource pack, or
 * else from a ".fs" resource whose 8-byte blocks are transformed back. When a palette name is
 * present, getImage splices the palette bytes into the PNG's PLTE chunk and recomputes that
 * chunk's CRC. loadIndex runs once in the constructor, and reset, releaseImages and releaseTile
 * drop cached entries.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache
{
	private int[]    imageIds    = null;
	private String[] imageNames  = null;
	private String[] imageTypes  = null;
	public  Hashtable cache       = new Hashtable();
	public  ResourcePack packedImages = new ResourcePack("/image.idx", "/image.pkg");

	public ImageCache()
	{
		loadIndex();
	}

	private void loadIndex()
	{
		try
		{
			DataInputStream dataInputStream = Globals.resources.openStream("/images.dat");

			// Index layout: a short count, then for each entry a short id, a UTF name and a UTF
			// palette name that is empty when the image has no palette. The ids must be in
			// ascending order for searchName to work.
			short msgQtt = dataInputStream.readShort();
			imageIds = new int[msgQtt];
			imageNames = new String[msgQtt];
			imageTypes = new String[msgQtt];

			for (int i = 0; i < msgQtt; i++)
			{
				imageIds[i] = dataInputStream.readShort();
				imageNames[i] = dataInputStream.readUTF();
				imageTypes[i] = dataInputStream.readUTF();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private byte[] readEncrypted(String name)
	{
		// Replaces the last four characters with ".fs", for example "/hero.png" becomes
		// "/hero.fs".
		name = name.substring(0, name.length() - 4);

		String encrName = name + ".fs";

		try
		{
			InputStream r = Clock.getResourceAsStream(getClass(), encrName);

			// The first two bytes give the real size, low byte first. The body is padded up to a
			// multiple of 8, so a size of 13 reads 16 bytes and keeps the first 13.
			int size = (r.read() & 0xFF) | (r.read() << 8);

			int readSize = size;
			if ((size % 8) != 0)
			{
				readSize += 8 - (size % 8);
			}

			byte[] b = new byte[readSize];
			new DataInputStream(r).readFully(b);
			r.close();
			byte[] b2 = decryptBlocks(b);
			byte[] result = new byte[size];
			System.arraycopy(b2, 0, result, 0, size);
			return result;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private byte[] decryptBlocks(byte[] data)
	{
		byte[] out = new byte[data.length];

		try
		{
			// Treats each 8-byte block as two big-endian ints. The first int becomes the XOR of
			// the two, then both are XORed with fixed constants and written back big-endian at the
			// same offsets.
			for (int i = 0; i < data.length; i += 8)
			{
				int v1 = readBigEndianInt(data, i);
				int v2 = readBigEndianInt(data, i + 4);

				v1 = v1 ^ v2;

				v1 = v1 ^ 0x76f74372;
				v2 = v2 ^ 0x1244fd19;

				byte[] b1 = intToBytes(v1);
				System.arraycopy(b1, 0, out, i, b1.length);

				byte[] b2 = intToBytes(v2);
				System.arraycopy(b2, 0, out, i + 4, b2.length);
			}
		}
		catch (Exception e)
		{
		}

		return out;
	}

	private static byte[] intToBytes(int value)
	{
		byte[] bytes = new byte[4];
		bytes[0] = (byte) ((value >> 24) & 0xFF);
		bytes[1] = (byte) ((value >> 16) & 0xFF);
		bytes[2] = (byte) ((value >> 8) & 0xFF);
		bytes[3] = (byte) ((value >> 0) & 0xFF);
		return bytes;
	}

	private static int readBigEndianInt(byte[] data, int offset)
	{
		return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16) | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
	}

	public final Image loadImage(String name) throws IOException
	{
		// Pack entries are keyed without the leading slash, so "/a.png" is looked up as "a.png".
		// Only names that are not in the pack go through the .fs path.
		String packedName = name.substring(1);
		if (packedImages.contains(packedName))
		{
			byte[] b = packedImages.readBytes(packedName);
			return Image.createImage(b, 0, b.length);
		}
		byte[] b = readEncrypted(name);
		return Image.createImage(b, 0, b.length);
	}

	/**
	 * Remove todas as entradas do cache
	 *
	 * @see #cache
	 */
	public final void reset()
	{
		cache.clear();
	}

	public final void releaseImages(short[] ids)
	{
		for (int i = 0; i < ids.length; i++)
		{
			cache.remove(new Integer(ids[i]));
		}
	}

	/**
	 * Garante que não tenha a imagem no cache
	 */
	public final void releaseTile(int id)
	{
		Integer key = new Integer(id);
		cache.remove(key);
	}

	public final Image getImage(int id)
	{
		Integer key = new Integer(id);
		Image img = (Image) cache.get(key);
		if (img != null)
		{
			return img;
		}

		String name = null;
		String paletteName = null;

		// Both lookups search the same sorted imageIds, so the name and palette come from the same
		// index entry. An id that is not in the index returns null and nothing is cached.
		name = searchName(imageNames, id, 0, imageIds.length - 1);
		paletteName = searchName(imageTypes, id, 0, imageIds.length - 1);
		if (name == null)
		{
			return null;
		}

		try
		{
			if (paletteName.length() == 0)
			{
				img = loadImage("/" + name);
			}
			else
			{
				img = loadPngWithPalette(name, paletteName);
			}
			// Reached only when loading did not throw, so after a failure the id stays uncached
			// and the next call tries again.
			cache.put(key, img);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return img;
	}

	private Image loadPngWithPalette(String imageName, String pltName)
	{
		byte[] png = readEncrypted("/" + imageName);
		byte[] plt = readResource("/" + pltName);
		return combine(png, plt);
	}

	/**
	 * Builds the image from PNG bytes and palette bytes (ImageRef's recoloured frames use it too).
	 */
	static Image combine(byte[] png, byte[] plt)
	{
		// Finds the first "PLTE" tag. The four bytes before it are the chunk's big-endian data
		// length, and start points at the palette data, which the plt bytes then overwrite in
		// place.
		int start = 0;
		int length = 0;
		for (int i = 0; i < png.length; i++)
		{
			if ((png[i] == 'P') && (png[i + 1] == 'L') && (png[i + 2] == 'T') && (png[i + 3] == 'E'))
			{
				start = i + 4;
				length = ((png[i - 4] & 255) << 24) | ((png[i - 4 + 1] & 255) << 16) | ((png[i - 4 + 2] & 255) << 8) | (png[i - 4 + 3] & 255);
				break;
			}
		}
		for (int i = start; i < start + length; i++)
		{
			png[i] = plt[i - start];
		}

		// escrever o crc (tipo do chunk + dados)
		byte[] b = new byte[length + 4];
		for (int i = 0; i < b.length; i++)
		{
			b[i] = png[start - 4 + i];
		}
		// Stores the new CRC big-endian right after the chunk data, replacing the old value so the
		// decoder accepts the changed palette.
		long crc = crc32(b, b.length);
		png[start + length] = (byte) ((crc & 0xFF000000L) >> 24);
		png[start + length + 1] = (byte) ((crc & 0x00FF0000L) >> 16);
		png[start + length + 2] = (byte) ((crc & 0x0000FF00L) >> 8);
		png[start + length + 3] = (byte) (crc & 0x000000FFL);

		return Image.createImage(png, 0, png.length);
	}

	private byte[] readResource(String str)
	{
		try
		{
			InputStream is = Clock.getResourceAsStream(getClass(), str);

			// Uses a single read into a 15000-byte buffer, so the result holds only what that
			// first read returned, at most 15000 bytes.
			byte[] temp = new byte[15000];

			int readSize = is.read(temp);
			is.close();
			byte[] img = new byte[readSize];
			System.arraycopy(temp, 0, img, 0, img.length);
			return img;
		}
		catch (Exception e)
		{
			new StringBuffer().append("str=").append(str).toString();
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * crcTable is filled on the first crc32 call, and crcTableReady records that it has been
	 * built.
	 */
	private static long[] crcTable   = new long[256];
	private static int    crcTableReady = 0;

	/**
	 * Standard CRC-32 as used for PNG chunks: reflected polynomial 0xedb88320, with the start
	 * value and the result both XORed with all ones.
	 */
	private static long crc32(byte[] data, int length)
	{
		if (crcTableReady == 0)
		{
			for (int n = 0; n < 256; n++)
			{
				long c = (long) n;
				for (int k = 0; k < 8; k++)
				{
					if ((int) (c & 1) != 0)
					{
						c = 0xedb88320L ^ (c >> 1);
					}
					else
					{ c = c >> 1; }
				}
				crcTable[n] = c;
			}
			crcTableReady = 1;
		}

		long c = 0xffffffffL;
		for (int n = 0; n < length; n++)
		{
			// The & 255 keeps the table index in the range 0..255 even though data[n] is a
			// sign-extended byte.
			c = crcTable[(int) (c ^ (long) data[n]) & 255] ^ (c >> 8);
		}

		return c ^ 0xffffffffL;
	}

	public final byte[] getImageBytes(int id) throws IOException
	{
		String name = null;

		name = searchName(imageNames, id, 0, imageIds.length - 1);
		if (name == null)
		{
			return null;
		}

		// Returns the raw resource bytes for the id, without using the cache, the pack or the .fs
		// transform.
		return Globals.resources.readResource("/" + name);
	}

	/**
	 * Recursive binary search over imageIds from start to end inclusive. Each step checks both
	 * ends and the midpoint, returns the matching element of the given parallel array, or returns
	 * null once the range is empty. For example, with ids {2,5,9,14} and id 9, the ends miss, mid
	 * index 1 holds 5, which is less than 9, so it recurses on 2..3 and the start matches 9.
	 */
	private String searchName(String[] imageNamesList, int id, int start, int end)
	{
		if (start > end)
		{
			return null;
		}

		if (imageIds[start] == id)
		{
			return imageNamesList[start];
		}

		if (imageIds[end] == id)
		{
			return imageNamesList[end];
		}

		int mid = (start + end) / 2;
		if (imageIds[mid] == id)
		{
			return imageNamesList[mid];
		}

		if (imageIds[mid] > id)
		{
			return searchName(imageNamesList, id, start, mid - 1);
		}
		else
		{
			return searchName(imageNamesList, id, mid + 1, end);
		}
	}
}
