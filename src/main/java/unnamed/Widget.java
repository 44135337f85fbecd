/*
 * Wraps an Animator so it can be placed at a map position and drawn relative to a view origin.
 * show records frameCount - 1 and the current sequence's first duration minus one. applyTo, which
 * runs before each paint and tick, writes those values into the animator's sequenceIndex and ticks
 * and keeps it frozen, or unfreezes it after stop. Once setTarget has registered it as the
 * animator's listener, it passes each callback on to its own listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Widget implements Callback
{
    public Animator target;
    public Callback listener;
    public Widget parent;
    public int offsetX;
    public int offsetY;
    public boolean visible;
    public int anchorX;
    public int anchorY;
    public static Rect viewport;
    public int mapX;
    public int mapY;

    public final void show()
    {
        visible = true;
        anchorX = target.frameCount - 1;
        anchorY = target.durations[target.sequenceIndex][0] - 1;
    }

    public final void stop()
    {
        // stop only clears the flag; the animator unfreezes at the next applyTo.
        visible = false;
    }

    public final void applyTo(Animator animator)
    {
        if (visible)
        {
            animator.frozen = visible;
            animator.sequenceIndex = anchorX;
            animator.ticks = anchorY;
            return;
        }
        animator.frozen = visible;
    }

    public final int getValue()
    {
        int duration;
        // Example: with duration 0, mapX 3 and frameCount 4 the result is 12. With mapX 0 and mapY
        // 2 the result is 8. Any non-positive mapX product falls through to mapY.
        if ((duration = target.getDuration()) != 0)
        {
            return duration;
        }
        if (mapX * target.frameCount > 0)
        {
            return mapX * target.frameCount;
        }
        return mapY * target.frameCount;
    }

    public Widget(Animator animator)
    {
        // Only the target is kept from the argument. The constructor does not make this widget the
        // animator's listener, so callbacks reach listener only after setTarget is called.
        this.target = null;
        this.listener = null;
        this.parent = null;
        this.offsetX = 0;
        this.offsetY = 0;
        this.visible = false;
        this.anchorX = 0;
        this.anchorY = 0;
        new Rect();
        this.mapX = 0;
        this.mapY = 0;
        this.target = animator;
    }

    public final void setTarget(Animator animator)
    {
        this.target = animator;
        if (this.target != null)
        {
            this.target.listener = this;
        }
    }

    public final void handle(int event, int param1, Object param2)
    {
        if (this.listener != null)
        {
            this.listener.handle(event, param1, param2);
            return;
        }
    }

    public final void setPosition(int x, int y)
    {
        this.offsetX = x;
        this.offsetY = y;
    }

    public final void paint(Graphics graphics, int x, int y)
    {
        if (this.target == null)
        {
            return;
        }
        this.applyTo(this.target);
        // Example: with a view origin at y 100, a widget at offsetY 80 is skipped. One at offsetY
        // 150 is placed at screen y 50.
        if (y > this.offsetY)
        {
            return;
        }
        else
        {
            x = this.offsetX - x;
            y = this.offsetY - y;
            this.target.setOrigin(x, y);
            Rect bounds = ((Animator) this.target).lowerBox;
            // viewport is fixed to the 240x320 screen, so a target is drawn only when its lower
            // box overlaps the screen.
            if (!viewport.intersects(bounds))
            {
                return;
            }
            else
            {
                this.target.draw(graphics);
                this.target.peekNextBox();
                return;
            }
        }
    }

    public final void tick()
    {
        // applyTo runs before advance, so a shown widget's animator is reset to its held frame on
        // every tick.
        this.applyTo(this.target);
        this.target.advance();
    }

    public final void setOffset(int x, int y)
    {
        this.mapX = x;
        this.mapY = y;
    }

    public final Rect getBoundsA()
    {
        return this.target.middleBox;
    }

    public final Rect getBoundsB()
    {
        return this.target.upperBox;
    }

    public int getMapX()
    {
        return this.mapX;
    }

    public int getMapY()
    {
        return this.mapY;
    }

    static
    {
        // One viewport is shared by every widget.
        viewport = new Rect(0, 0, 240, 320);
    }
}
