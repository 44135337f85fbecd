package unnamed;

import java.io.DataInputStream;

public final class SoundStopTask extends Action
{
	public final void readFrom(DataInputStream dataInputStream)
	{
	}

	/**
	 * Resets sprites before refreshing effects in the game scene.
	 */
	public final void stopSounds()
	{
		GameScene.resetSprites();
		GameScene.updateEffects();
	}
}
