/*
 * Walks its owner in random directions. The first update picks a free direction and fires event 1.
 * Later updates keep that direction until canMove reports it blocked, and then pick again. When no
 * free direction is found, the controller finishes and fires event 2.
 */
package unnamed;

/**
 * Random walk controller.
 */
public final class WanderController extends Component {

    private boolean needsPick = true;

    public final void update() {
        if (this.needsPick) {
            if (!pickDirection()) {
                finish();
                this.owner.onEvent(2);
                return;
            }
            this.owner.onEvent(1);
        }
        boolean picked;
        if (!canMove(this.owner.direction) && !(picked = pickDirection())) {
            finish();
            this.owner.onEvent(2);
            return;
        }
        this.needsPick = false;
    }

    public final boolean canProceed() {
        finish();
        return true;
    }

    private boolean pickDirection() {
        // Ten random tries, so a free direction can be missed even when one exists.
        for (int attempt = 0; attempt < 10; attempt++) {
            int dir = Globals.game.random(0, 3);
            if (canMove(dir)) {
                this.owner.setDirection(dir);
                return true;
            }
        }
        return false;
    }

    private boolean canMove(int dir) {
        int dx = 0;
        int dy = 0;
        switch (dir) {
            case 0:
                dy = 0 - ((Entity) this.owner).stepY;
                break;
            case 1:
                dy = 0 + ((Entity) this.owner).stepY;
                break;
            case 2:
                dx = 0 - this.owner.stepX;
                break;
            case 3:
                dx = 0 + this.owner.stepX;
                break;
        }
        int nx = this.owner.x + dx;
        int ny = this.owner.y + dy;
        if (!Globals.game.map.isTileClear(dir, nx, ny)) {
            return false;
        }
        // The map is checked first, and the entity check receives no controller.
        return Globals.game.entities.isTileFree(this.owner, nx, ny, null);
    }
}
