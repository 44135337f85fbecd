/*
 * Dialog action: load reads a speaker name, the text, per-entry positions, values and flags, then
 * offsets and a solid flag. execute pauses the scene, opens a SpeechBox as the scene menu with the
 * HUD hidden, and places a shared marker Widget above the speaker. handle shows that marker on
 * code 1; any other code removes it, closes the menu and resumes the scene.
 */
package unnamed;

import java.io.DataInputStream;

public final class TalkEvent extends Action implements Callback {	
	public static Widget sharedSprite;
	public String mapName = null;
	public boolean solid;
	public int offsetX = 0;
	public int offsetY = 0;
	// 文字内容字符数组
	public char text[] = null;
	public int xs[] = null;
	public int ys[] = null;
	public int values[] = null;
	public boolean flags[] = null;

	/**
	 * Every construction replaces the static sharedSprite, so the most recently built TalkEvent
	 * owns it and receives its callbacks.
	 */
	public TalkEvent() {
		Animator animator = Globals.animations.getAnimator(1, 3);
		animator.listener = this;
		sharedSprite = new Widget(animator);
		sharedSprite.listener = this;
	}

	public final void load(DataInputStream stream) {
		try {
			mapName = stream.readUTF();
			
			short textLength = stream.readShort();
			text = new char[textLength];
			for (int i = 0; i < textLength; i++)
				text[i] = stream.readChar();
			
			short posLength = stream.readShort();
			xs = new int[posLength];
			ys = new int[posLength];
			values = new int[posLength];
			flags = new boolean[posLength];
			for (int i = 0; i < posLength; i++) {
				xs[i] = stream.readShort();
				ys[i] = stream.readShort();
				values[i] = stream.readInt();
				flags[i] = stream.readBoolean();
			}
			
			offsetX = stream.readByte();
			offsetY = stream.readByte();
			solid = stream.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		new StringBuffer().append("say=").append(new String(text)).toString();
	}

	// 触发后弹出对话框
	public final void execute() {
		scene.pause();
		GameData gameData = Globals.game;
		GameScene scene = gameData.scene;
		SpeechBox dialog = new SpeechBox(mapName, offsetX, offsetY, solid);
		dialog.setContent(text, xs, ys, values, flags);
		dialog.listener = this;
		scene.noHud = true;
		scene.menu = dialog;
		Entity entity;
		// With no entity of that name, names starting with the player's first two name characters
		// fall back to the player; otherwise no marker is placed.
		if ((entity = Globals.game.entities.find(mapName)) == null && mapName.startsWith(Globals.game.player.name.substring(0, 2)))
			entity = Globals.game.player;
		if (entity == null)
			return;
		sharedSprite.setPosition(entity.x, entity.y - entity.sprite.target.lowerBox.height());
		// Removing before adding keeps a single copy of the shared marker in headSprites even if
		// execute runs again.
		Globals.game.headSprites.remove(sharedSprite);
		Globals.game.headSprites.add(sharedSprite);
	}

	public final void handle(int code, int arg, Object data) {
		if (code == 1) {
			sharedSprite.show();
			return;
		}
		Globals.game.headSprites.remove(sharedSprite);
		GameData gameData = Globals.game;
		GameScene _scene = gameData.scene;
		_scene.menu = null;
		_scene.noHud = false;
		scene.resume();
	}
}
