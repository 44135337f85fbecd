/*
 * Applying a product of this type sets the game counter "短代成功" to 1.
 */
package unnamed;

public final class ScriptedProduct extends SmsProduct {

    public ScriptedProduct(int index) {
        this.index = index;
    }

    public final void apply() {
        Globals.game.counters.set("短代成功", 1);
    }
}
