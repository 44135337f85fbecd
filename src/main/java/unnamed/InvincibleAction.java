/*
 * Reads one boolean, and execute stores it in the owner's frozen field, true to switch the state
 * on and false to switch it off.
 */
package unnamed;

import java.io.DataInputStream;

public final class InvincibleAction extends Action2	//无敌动作
{
	public boolean flag;

	public final void load(DataInputStream dis) {
		try {
			this.flag = dis.readBoolean();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void execute() {
		new StringBuffer().append("无敌?").append(this.flag).toString();
		this.owner.frozen = this.flag;
	}
}
