/*
 * Shows its owner's sprite only while the owner has no unfinished task. chooseDirection turns the
 * owner toward the player along the axis with the larger gap.
 */
package unnamed;

public final class StrikeController extends Component {

    public final boolean canProceed() {
        if (owner.currentTask != null && !owner.currentTask.isFinished()) {
            owner.sprite.stop();
            owner.onEvent(2);
        } else {
            owner.sprite.show();
        }
        if (finished) {
            return true;
        }
        finish();
        return true;
    }

    /**
     * Owner at (10,50) and player at (40,45) give an x gap of 30, larger than the y gap of 5, so
     * direction 3 is used. When the gaps are equal, the vertical choice wins.
     */
    public final void chooseDirection() {
        Entity target = Globals.game.player;
        int ownerX = owner.x;
        int ownerY = owner.y;
        int targetX = target.x;
        int targetY = target.y;
        int xDir = ownerX > targetX ? 2 : 3;
        int yDir = ownerY > targetY ? 0 : 1;
        int xDelta = Math.abs(ownerX - targetX);
        int yDelta = Math.abs(ownerY - targetY);
        if (xDelta > yDelta) {
            yDir = xDir;
        }
        owner.setDirection(yDir);
    }

    public final void update() {
    }
}
