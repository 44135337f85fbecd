package unnamed;

import java.io.DataInputStream;

public final class StepCheck
        extends BaseTrigger {
    


    public final void loadState(DataInputStream dataInputStream) {
    }



    /**
     * Completes as soon as Clock reports the interval has elapsed.
     */
    public final boolean isComplete() {
        if (Clock.isElapsed())
            return true;
        return false;
    }


}
