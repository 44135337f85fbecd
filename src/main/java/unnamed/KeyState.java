/*
 * Tracks which keypad key is down. It maps key codes to indices 0 to 16 and keeps the held key as
 * one bit in a mask. It stamps press and release times from Clock.now() and forwards each index to
 * an optional Player listener.
 */
package unnamed;

public final class KeyState {
    public int       pressedMask  = 0;
    public long      pressTime    = 0;
    public long      releaseTime  = 0;
    public Player listener     = null;

    /**
     * Direction and fire keys arrive as negative codes, and the others as character codes. For
     * example, 53 ('5') gives index 5 and mask bit 1<<5 = 32; 35 ('#') gives index 16.
     */
    private static int keyToIndex(int key) {
        switch (key) {
            case -1: return 11; // UP
            case -2: return 13; // DOWN
            case -3: return 10; // LEFT
            case -4: return 12; // RIGHT
            case -5: return 14; // FIRE (center)
            case 42: return 15; // '*'
            case 35: return 16; // '#'
            case 48: return 0;  // '0'
            case 49: return 1;
            case 50: return 2;
            case 51: return 3;
            case 52: return 4;
            case 53: return 5;
            case 54: return 6;
            case 55: return 7;
            case 56: return 8;
            case 57: return 9;
            default: return -1;
        }
    }

    public final void keyPressed(int key) {
        int idx = keyToIndex(key);
        // Unmapped keys are dropped entirely: there is no listener call, no mask change and no
        // timestamp.
        if (idx < 0) return;

        // The listener hears the key before the mask and timestamp change.
        if (listener != null) listener.onKeyDown(idx);

        // only one key is tracked at a time
        pressedMask = 0;

        int mask = 1 << idx;
        if ((pressedMask & mask) != 0) return;

        pressedMask |= mask;

        pressTime = Clock.now();
    }

    public final void keyReleased(int key) {
        int idx = keyToIndex(key);
        if (idx < 0) return;

        // A release clears the whole mask, whichever key was let go.
        pressedMask = 0;

        releaseTime = Clock.now();

        if (listener != null) listener.onKeyUp(idx);
    }

    /**
     * The bit argument is an index from keyToIndex; for example, isPressed((byte) 14) tests fire.
     */
    public final boolean isPressed(byte bit) {
        return (pressedMask & (1 << bit)) != 0;
    }

    public final void clear() { pressedMask = 0; }
}
