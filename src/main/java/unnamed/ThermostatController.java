package unnamed;

public final class ThermostatController extends Component {
    private boolean chase;                  // Chase mode - repeatedly move toward a random X target
    private boolean wander;                 // Wander mode - walk off to a screen edge
    private boolean idle;                   // Idle mode - do nothing
    private int targetX;                    // Current target X coordinate for movement
    private int targetY;                    // Current target Y coordinate for movement
    private int timer;                      // Pause timer before selecting new target
    private int mode = 10;                  // Current wandering mode: 2=left, 3=right, 10=undecided

    /**
     * Flags are checked in order chase, wander, idle; the first true one wins, and with none set
     * the controller walks to (x, y) instead.
     */
    public ThermostatController(boolean first, boolean secondFlag, boolean thirdFlag, int x, int y) {
        chase = first;                      // Set chase mode flag
        wander = secondFlag;                // Set wander mode flag
        idle = thirdFlag;                   // Set idle mode flag
        targetX = x;                        // Initialize target X coordinate
        targetY = y;                        // Initialize target Y coordinate
    }

    public final boolean canProceed() {
        return false;                       // ThermostatController never allows progression
    }

    /**
     * Runs one movement step per call; the owner's direction is set here, and finish() ends the
     * behavior once the goal is reached.
     */
    public final void update() {
        if (chase) {                        // If this is a chase AI
            holdX();                        // Horizontal continuous movement
        } else if (wander) {                // If this is a roaming AI
            regulate();                     // Wandering movement
        } else if (idle) {                  // Idle behavior does nothing
        } else {                            // Fallback to target movement
            moveToTarget();                 // Move toward target coordinates
        }
    }

    private void holdX() {
        // A new random target is chosen only while both targetX and timer are zero, so a
        // constructor x other than 0 is used as the first target.
        if (targetX == 0 && timer == 0) {               // Select new target when none exists
            targetX = Globals.game.random(10, 230);    // Random target within playing area
            timer = Globals.game.random(10, 30);       // Random pause duration
        }

        moveToX();                          // Move toward target X coordinate
        // The timer counts down only on ticks where the owner sits exactly on targetX; finish()
        // runs when it reaches zero, e.g. a pause of 10 ends after 10 such ticks, and a first
        // target given by the constructor (timer 0) ends on arrival.
        if (targetX == owner.x) {           // If already at target position
            timer--;                        // Countdown pause timer
            if (timer <= 0) {
                finish();                   // Pause complete, finish behavior
            }
        }
    }

    /**
     * Walks the owner off a screen edge in one direction, snapping to x 0 or 240 and finishing on
     * arrival.
     */
    private void regulate() {
        if (mode == 10) {                                 // Choose initial direction when undecided
            // The nearer edge wins: x below 120 walks left (2), x from 120 on walks right (3);
            // x <= 0 also walks right.
            if (owner.x > 0) {                            // If right of the left boundary
                if (owner.x >= 240) {                     // If at or past the right boundary
                    mode = 3;                             // Set to move right
                } else if (owner.x < 120) {
                    mode = 2;                             // Set to move left
                } else {
                    mode = 3;                             // Set to move right
                }
            } else {
                mode = 3;                                 // At left boundary, set to move right
            }
        }
        if (mode == 2) {                                  // Mode is move left
            // Moving left stops once x is within one step of 0, so the owner never lands below 0.
            if (owner.x <= owner.stepX) {                 // If would hit left boundary
                owner.onEvent(2);                         // Fire boundary event
                owner.setPosition(0, owner.y);            // Snap to left boundary
                finish();                                 // Finish wandering behavior
            } else {
                owner.setDirection(mode);                 // Continue moving left
            }
        } else if (owner.x >= 240 - owner.stepX) {         // If would hit right boundary
            owner.onEvent(2);                             // Fire boundary event
            owner.setPosition(240, owner.y);              // Snap to right boundary
            finish();                                     // Finish wandering behavior
        } else {
            owner.setDirection(mode);                     // Continue moving right
        }
    }

    /**
     * Steps only while more than one stepX away; within that range it snaps straight to targetX,
     * so the owner never overshoots.
     */
    private void moveToX() {
        if (targetX > owner.x && targetX - owner.x > owner.stepX) { // If target is right and far enough
            owner.setDirection(3);                     // Move in direction 3 (right)
        } else if (targetX < owner.x && owner.x - targetX > owner.stepX) { // If target is left and far enough
            owner.setDirection(2);                     // Move in direction 2 (left)
        } else {                                      // If within step distance
            owner.onEvent(2);                         // Fire movement event
            owner.setPosition(targetX, owner.y);      // Snap exactly to target
        }
    }

    /**
     * Same rule as moveToX on the vertical axis, using the Entity's stepY.
     */
    private void moveToY() {
        if (targetY > owner.y && targetY - owner.y > ((Entity) owner).stepY) { // If target is below and far enough
            owner.setDirection(1);                     // Move in direction 1 (down)
        } else if (targetY < owner.y && owner.y - targetY > ((Entity) owner).stepY) { // If target is above and far enough
            owner.setDirection(0);                     // Move in direction 0 (up)
        } else {                                      // If within step distance
            owner.onEvent(2);                         // Fire movement event
            owner.setPosition(owner.x, targetY);      // Snap exactly to target
        }
    }

    private void moveToTarget() {
        // A targetX of 0 means a vertical move, so a horizontal target at x 0 can't be expressed
        // here.
        if (targetX != 0) {                           // If targeting X coordinate
            moveToX();                               // Move horizontally toward target
            if (owner.x == targetX) {            // If at target X position
                finish();                        // Work is complete, end behavior
            }
        } else {                                     // If targeting Y coordinate
            moveToY();                               // Move vertically toward target
            if (owner.y == targetY) {            // If at target Y position
                finish();                        // Work is complete, end behavior
            }
        }
    }
}
