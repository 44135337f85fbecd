/*
 * Action that stores no data: load reads nothing, and execute resets the GameScene sprites and
 * then updates its effects.
 */
package unnamed;

import java.io.DataInputStream;

public final class RefreshQuestsEvent extends Action
{
	public final void load(DataInputStream dataInputStream)
	{
	}

	public final void execute()
	{
		GameScene.resetSprites();
		GameScene.updateEffects();
	}
}
