/*
 * Removes the entity stored under the loaded key from the game cache and calls its onRemove; a
 * missing key does nothing.
 */
package unnamed;

import java.io.DataInputStream;

public final class ReviveEntityAction extends Action	//复活实体动作
{
	private String entityKey;	//要移除的实体的键名

	public final void load(DataInputStream dis) {
		try {
			this.entityKey = dis.readUTF();
			new StringBuffer().append("需要复活").append(this.entityKey).toString();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void execute() {
		Entity entity = (Entity)Globals.game.cache.remove(this.entityKey);
		if(entity == null) {
			return;
		}

		entity.onRemove();
	}
}
