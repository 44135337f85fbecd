/*
 * A composite condition that reads a child count, then for each child reads an opcode byte, builds
 * the child with EventScript.createCondition, gives it this condition's owner and lets it read its
 * own data from the same stream. check passes when any child's check passes.
 */
package unnamed;

import java.io.DataInputStream;

public final class AnyCondition extends BaseTrigger {
	private BaseTrigger[] children;

	public final void load(DataInputStream dis) {
		try {
			int len = dis.readByte();
			this.children = new BaseTrigger[len];
			for(int i = 0; i < len; ++i) {
				byte opcode = dis.readByte();
				new EventScript();
				this.children[i] = EventScript.createCondition(opcode);
				this.children[i].owner = this.owner;
				this.children[i].load(dis);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Children are tried in load order and the loop stops at the first true one; with zero
	 * children the result is false.
	 */
	public final boolean check() {
		for(int i = 0; i < this.children.length; ++i) {
			if(this.children[i].check()) {
				return true;	//只要有任一条件成立即返回true
			}
		}
		return false;
	}
}
