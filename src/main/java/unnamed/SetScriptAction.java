/*
 * Reads a target entity name, one byte argument and a script path. execute finds that entity as a
 * Monster and sets its skill at that argument. The skill is the scene opened from the path, or
 * null when the path is the literal text "null".
 */
package unnamed;

import java.io.DataInputStream;

public final class SetScriptAction extends Action	//为实体设置脚本的动作
{
	private String scriptName;	//目标实体名

	public SetScriptAction() {
		this.scriptName = null;
	}

	private String scriptPath = null;
	private int argument;

	public final void load(DataInputStream dis) {
		try {
			this.scriptName = dis.readUTF();	//读取目标实体名
			// read returns one unsigned byte, from 0 to 255.
			this.argument = dis.read();
			this.scriptPath = dis.readUTF();
		} catch(Exception localException) {
			localException.printStackTrace();
		}
	}

	public final void execute() {
		// The named entity must exist and be a Monster for the skill calls below.
		Monster monster = (Monster)Globals.game.entities.find(this.scriptName);
		new StringBuffer().append("scriptFile=").append(this.scriptPath).toString();
		if(this.scriptPath.equals("null")) {
			monster.setSkillAt(null, this.argument);
		} else {
			Scene scene = ResourceFactory.open(this.scriptPath);
			monster.setSkillAt(scene, this.argument);
		}
	}
}
