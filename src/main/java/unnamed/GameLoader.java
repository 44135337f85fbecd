/*
 * Rebuilds the game world from a MapState stream. Each entity record is built by its type code and
 * added to the game's entity list. The map is then advanced, and the skill-slot-2 script is
 * restarted for each entity whose extraDamage is 1. Finally the map is finished, keys are cleared
 * and sprites, effects and camera are reset, with 50 ms pauses between stages. Any exception is
 * printed and the remaining steps are skipped.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class GameLoader 
{
	public static void loadWorld(MapState mapFile) {
		try
		{
			DataInputStream dataStream = mapFile.stream();
			// The leading short is used as the count of entity records that follow.
			short version = dataStream.readShort();
			for (int i = 0; i < version; i++)
			{
				Entity f = createEntity(mapFile.stream());
				if (f != null) {
					Globals.game.entities.addEntity(f);
				}
			}
			Thread.sleep(50L);
			mapFile.loadNext();
			Thread.sleep(50L);
			Entity entity;
			for (java.util.Enumeration all = Globals.game.entities.entities.elements(); all.hasMoreElements();)
			{
				entity = (Entity)all.nextElement();
				// The cast assumes an entity with extraDamage 1 is a Monster.
				if ((entity.extraDamage == 1) && (((Monster)entity).getSkill(2) != null)) {
					((Monster)entity).getSkill(2).step();
				}
			}
			mapFile.finish();
			Thread.sleep(50L);
			Globals.game.keys.clear();
			Thread.sleep(50L);
			GameScene.resetSprites();
			GameScene.updateEffects();
			Globals.game.scene.centerCamera();
			Thread.sleep(50L);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	static Entity createEntity(DataInputStream dataStream) throws IOException
	{
		Entity entity = null;
		short type = dataStream.readShort(); //类型
		new StringBuffer().append("类型=").append(type).toString();
		// Type 1 gives a Monster, 3 a BreakableObject and 8 a TreasureChest; any other code
		// returns null after reading only the type short.
		switch(type)
		{
		case 1: 
			entity = new Monster();//怪物
			break;
		case 3: 
			entity = new BreakableObject();
			break;
		case 8: 
			entity = new TreasureChest();
			break;		
		default: 
			break;
		}
		if (entity != null) {
			entity.load(dataStream);
		}
		return entity;
	}
}
