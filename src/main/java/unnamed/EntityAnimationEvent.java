/*
 * Action that pauses the scene and swaps the named entity's sprite for an animation Widget built
 * from spawnX and spawnY, registering itself as the entity's listener; handle, on any callback,
 * unregisters it and resumes the scene.
 */
package unnamed;

import java.io.DataInputStream;

public final class EntityAnimationEvent extends Action implements Callback {
	private String targetName;
	private int spawnX;
	private int spawnY;
	private Entity currentMap;

	public final void load(DataInputStream stream) {
		try {
			targetName = stream.readUTF();
			spawnX = stream.readShort();
			spawnY = stream.readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void execute() {
		scene.pause();
		currentMap = Globals.game.entities.find(targetName);
		currentMap.selectable = true;
		// Only the first swap saves the original sprite and factory into displayNode and dataRef,
		// so later swaps never overwrite them with an animation Widget.
		if (currentMap.dataRef == null) {
			currentMap.displayNode = currentMap.sprite;
			currentMap.dataRef = currentMap.spriteFactory;
		}
		currentMap.detachSprite();
		Animator animator = Globals.animations.getAnimator(spawnX, spawnY);
		Widget anDisplay = new Widget(animator);
		animator.listener = anDisplay;
		anDisplay.listener = currentMap;
		currentMap.sprite = anDisplay;
		currentMap.attachSprite();
		currentMap.spriteFactory = null;
		currentMap.listener = this;
	}

	public final void handle(int code, int arg, Object obj) {
		currentMap.listener = null;
		currentMap = null;
		scene.resume();
	}
}
