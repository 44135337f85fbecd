/*
 * Steers the owner entity toward the player one step at a time. Each update takes a snapshot of
 * both positions. computeGoals then turns the offset into a horizontal and a vertical direction
 * code. pursue picks or keeps a heading, using canMove to test the map and then the entity
 * manager. The codes follow canMove: 0 and 1 move by minus and plus stepY, 2 and 3 by minus and
 * plus stepX, and 10 means none.
 */
package unnamed;

public class ChaseController extends Component implements Callback {

    /**
     * 10 means no heading, so the next pursue runs searchDirection instead of chooseGoal.
     */
    public int currentDir = 10;
    public GameData session = null;
    public Player player = null;
    public Grid world = null;
    public EntityManager entities = null;
    public int ownerX = 0;
    public int ownerY = 0;
    public int playerX = 0;
    public int playerY = 0;
    public int goalX = 10;
    public int goalY = 10;
    public int lastGoalX = 10;
    public int lastGoalY = 10;
    /**
     * Set when scanDirections takes a detour; trackStuck then holds that heading for a few
     * updates.
     */
    public boolean chasing = false;
    public int stuckCount = 0;
    public boolean moved = false;
    public boolean fallback = false;

    public ChaseController() {
        this.session = Globals.game;
        this.player = this.session.player;
        this.world = this.session.map;
        this.entities = this.session.entities;
    }

    /**
     * Maps 0 to 3, 3 to 1, 1 to 2 and 2 to 0, so four calls starting from any real heading visit
     * every direction once; any other input gives 10.
     */
    private static int opposite(int direction) {
        switch (direction) {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 0;
            case 3:
                return 1;
            default:
                return 10;
        }
    }

    private void applyDirection(int direction) {
        this.currentDir = direction;
        // Records the goals in force when this heading was taken, so chooseGoal can tell later
        // whether the player has moved to another side.
        this.lastGoalX = this.goalX;
        this.lastGoalY = this.goalY;
        if (direction == 10) {
            this.owner.onEvent(2);
            return;
        }
        this.owner.setDirection(direction);
        this.owner.onEvent(1);
    }

    public final void update() {
        this.ownerX = this.owner.x;
        this.ownerY = this.owner.y;
        this.playerX = this.player.x;
        this.playerY = this.player.y;
        computeGoals();
        pursue();
    }

    private boolean canMove(int direction) {
        this.moved = false;
        int deltaX = 0;
        int deltaY = 0;
        switch (direction) {
            case 0:
                deltaY = 0 - ((Entity) this.owner).stepY;
                break;
            case 1:
                deltaY = 0 + ((Entity) this.owner).stepY;
                break;
            case 2:
                deltaX = 0 - this.owner.stepX;
                break;
            case 3:
                deltaX = 0 + this.owner.stepX;
                break;
        }
        int nx = this.ownerX + deltaX;
        int ny = this.ownerY + deltaY;
        // The map is asked first; the entity check, which also receives this controller, only runs
        // for a clear tile.
        if (!this.world.isTileClear(direction, nx, ny)) {
            return false;
        }
        this.moved = this.entities.isTileFree(this.owner, nx, ny, this);
        return this.moved;
    }

    private void pursue() {
        if (super.finished) {
            return;
        }
        if (this.currentDir == 10) {
            searchDirection();
        } else {
            if (this.chasing) {
                trackStuck();
                return;
            }
            chooseGoal();
        }
    }

    private void chooseGoal() {
        // The heading is compared with the stored horizontal goal code. If that goal has not
        // changed, the owner keeps going until blocked and then turns to the vertical goal. If the
        // goal has changed, the vertical goal is tried at once. The branch below mirrors this for
        // the vertical axis.
        if (this.currentDir == this.lastGoalX) {
            if (this.lastGoalX == this.goalX) {
                if (canMove(this.currentDir)) {
                    return;
                }
                tryDirection(this.goalY);
                return;
            }
            tryDirection(this.goalY);
            return;
        }
        if (this.currentDir == this.lastGoalY) {
            if (this.lastGoalY == this.goalY) {
                if (canMove(this.currentDir)) {
                    return;
                }
                tryDirection(this.goalX);
                return;
            }
            tryDirection(this.goalX);
        }
    }

    private void tryDirection(int direction) {
        if (direction != 10) {
            if (canMove(direction)) {
                applyDirection(direction);
                return;
            }
            if (this.moved && this.fallback) {
                this.currentDir = 10;
                applyDirection(this.currentDir);
                return;
            }
        }
        scanDirections();
    }

    private void scanDirections() {
        int i = 0;
        // Example: heading 0 tries 3, then 1, 2 and finally 0. The first free one becomes a detour
        // and sets chasing; if none is free the heading stays unchanged.
        for (int direction = this.currentDir; i < 4; i++) {
            if (canMove(direction = opposite(direction))) {
                this.chasing = true;
                applyDirection(direction);
                return;
            }
        }
    }

    private void resetChase() {
        this.chasing = false;
        this.stuckCount = 0;
        this.currentDir = 10;
    }

    private void trackStuck() {
        if (!canMove(this.currentDir)) {
            resetChase();
            return;
        }
        // A free detour is held for three updates, then the chase resets so the next update
        // searches toward the goals again.
        this.stuckCount++;
        if (this.stuckCount >= 3) {
            resetChase();
        }
    }

    private void searchDirection() {
        this.owner.onEvent(1);
        // Only acts when the owner does not already face a goal direction; the horizontal goal is
        // tried before the vertical one.
        if (this.goalX != this.owner.direction && this.goalY != this.owner.direction) {
            if (this.goalX != 10 && canMove(this.goalX)) {
                applyDirection(this.goalX);
                return;
            }
            if (this.goalY != 10 && canMove(this.goalY)) {
                applyDirection(this.goalY);
                return;
            }
            // Both goals 10 means the owner is within a step of the player on both axes, so it
            // stops and finishes.
            if (this.goalX == 10 && this.goalY == 10) {
                this.owner.onEvent(2);
                finish();
                return;
            }
            // Neither goal is free, so the first free direction in order 0 to 3 is taken; if none
            // is free the owner stops and finishes.
            for (int i = 0; i < 4; i++) {
                if (canMove(i)) {
                    applyDirection(i);
                    return;
                }
            }
            this.owner.onEvent(2);
            finish();
        }
    }

    public void computeGoals() {
        // Example with stepX 16 and playerX 80: ownerX 100 gives 2, toward smaller x. ownerX 90
        // gives 10, since the gap of 10 is under one step. ownerX 60 gives 3.
        if (this.ownerX >= this.playerX + this.owner.stepX) {
            this.goalX = 2;
        } else if (Math.abs(this.ownerX - this.playerX) < this.owner.stepX) {
            this.goalX = 10;
        } else {
            this.goalX = 3;
        }
        if (this.ownerY >= this.playerY + ((Entity) this.owner).stepY) {
            this.goalY = 0;
        } else if (Math.abs(this.ownerY - this.playerY) < ((Entity) this.owner).stepY) {
            this.goalY = 10;
        } else {
            this.goalY = 1;
        }
        if (this.goalX == 10 && this.goalY == 10) {
            finish();
            return;
        }
    }

    public final boolean canProceed() {
        finish();
        return true;
    }
}
