/*
 * Action that loads role ids with x/y offsets and, when executed, spawns a summoned Monster for
 * each one beside its owner at the owner's difficulty.
 */
package unnamed;

import java.io.DataInputStream;

public final class RoleSpawner extends Action2 {
	private int cloneCount;
	private int[] roleIds;
	private int[] offsetXs; 
	private int[] offsetYs;
	
	public final void load(DataInputStream stream) {
		try {
			int length = stream.readByte();
			roleIds = new int[length];
			offsetXs = new int[length];
			offsetYs = new int[length];
			for (int i = 0; i < length; i++) {
				roleIds[i] = stream.readShort();
				offsetXs[i] = (int) stream.readShort();
				offsetYs[i] = (int) stream.readShort();
			}
		} catch (Exception e) {
		}
	}
	
	public final void execute() {
		for (int i = 0; i < roleIds.length; ++i) {
			Monster m = new Monster("role" + roleIds[i] + ".dat");
			m.difficulty = owner.difficulty;
			m.loadLevelStats();
			// cloneCount carries over between executes, so each clone from this spawner gets its
			// own suffix.
			m.name = Globals.game.random(0, 1000000) + "分身" + cloneCount;
			m.setPosition(owner.x + offsetXs[i], owner.y + offsetYs[i]);
			m.summoned = true;
			Globals.game.entities.addEntity(m);
			// Removing then adding moves the sprite to the end of the sprite list without leaving
			// a duplicate.
			Globals.game.sprites.remove(m.sprite);
			Globals.game.sprites.add(m.sprite);
			++cloneCount;
		}
	}
}
