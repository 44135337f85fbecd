/*
 * Sets goalX and goalY from the owner's position relative to the player, using one step as the
 * dead zone on each axis, and finishes once both axes are within a step.
 */
package unnamed;

public final class FleeController extends ChaseController {

    public final void computeGoals() {
        if (ownerX >= playerX + owner.stepX) {
            goalX = 3;
        }
        else if (Math.abs(ownerX - playerX) < owner.stepX) {
            goalX = 10;
        }
        else {
            goalX = 2;
        }
        if (ownerY >= playerY + owner.stepY) {
            goalY = 1;
        }
        else if (Math.abs(ownerY - playerY) < owner.stepY) {
            goalY = 10;
        }
        else {
            goalY = 0;
        }
        if (goalX == 10 && goalY == 10) finish();
    }
}
