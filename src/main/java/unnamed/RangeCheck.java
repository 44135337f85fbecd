package unnamed;

public final class RangeCheck extends CastEffect {

    /**
     * Axis codes: 3 or 2 mean at or past the origin by a step or more, or behind it by a step or
     * more, and 1 or 0 mean the same for y. 10 means within one step. The cast finishes when both
     * axes are within one step.
     */
    public final void computeDirection() {
        if (x >= originX + target.stepX) {
            dirX = 3;
        }
        else if (Math.abs(x - originX) < target.stepX) {
            dirX = 10;
        }
        else {
            dirX = 2;
        }
        if (y >= originY + ((Entity)target).stepY) {
            dirY = 1;
        }
        else if (Math.abs(y - originY) < ((Entity)target).stepY) {
            dirY = 10;
        }
        else {
            dirY = 0;
        }
        if (dirX == 10 && dirY == 10) finish();
    }
}
