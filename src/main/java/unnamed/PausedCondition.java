/*
 * A trigger condition that holds exactly while Clock reports a pause, reading no data.
 */
package unnamed;

import java.io.DataInputStream;

public final class PausedCondition
        extends BaseTrigger {
    


    public final void load(DataInputStream dataInputStream) {
    }



    public final boolean check() {
        if (Clock.isPaused())
            return true;
        return false;
    }


}
