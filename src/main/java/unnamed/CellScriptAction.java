/*
 * Reads a scene name and a list of tile coordinate pairs; execute opens that scene and calls
 * setCell on the current map once for each listed pair.
 */
package unnamed;

import java.io.DataInputStream;

public final class CellScriptAction extends Action	//按坐标列表设置地图格的动作
{
	private String mapName = null;
	public short[] tileXs, tileYs;

	public final void load(DataInputStream dis) {
		try {
			this.mapName = dis.readUTF();
			// The pair count is one signed byte, and both coordinate arrays take their size from
			// it.
			byte size = dis.readByte();
			this.tileXs = new short[size];
			this.tileYs = new short[size];
			for(int i = 0; i < size; ++i) {
				this.tileXs[i] = dis.readShort();
				this.tileYs[i] = dis.readShort();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void execute() {
		Scene scene = ResourceFactory.open(this.mapName);
		for(int i = 0; i < this.tileXs.length; ++i) {
			Globals.game.map.setCell(scene, this.tileXs[i], this.tileYs[i]);
		}
		// Both arrays are cleared after one run, so execute needs a fresh load before it can run
		// again.
		this.tileXs = (this.tileYs = (short[])null);
	}
}
