/*
 * Steps a sprite animation tick by tick through a per-frame sequence of steps from a TileRenderer,
 * draws the current step, and keeps three rectangles placed at the current origin. setFrame loads
 * the frame's step table and step count and then rewinds. advance is called once per tick and
 * moves sequenceIndex on when the current step's duration runs out. draw and setOrigin refresh the
 * boxes. durations starts null, so setFrame must run before advance or peekNextBox.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Animator
{
	public  boolean      frozen;
	public  TileRenderer animation = null;
	public  int frame = 0;
	public  int sequenceIndex = 0;
	public  int ticks = 0;
	public  int frameCount = 0;
	public  short[][]    durations = (short[][]) null;
	private int   originX = 0;
	private int   originY = 0;

	public Rect middleBox    = new Rect();
	private Rect tempBox  = new Rect();
	public Rect upperBox    = new Rect();
	public Rect lowerBox = new Rect();

	public Callback listener;

	public Animator(TileRenderer animation)
	{
		super();
		new Rect();
		this.animation = animation;
	}

	/**
	 * While frozen, the rewind is skipped, so setFrame changes the frame but keeps the old step
	 * index and tick count.
	 */
	public final void reset()
	{
		if (frozen)
		{
			return;
		}
		sequenceIndex = 0;
		ticks = 0;
	}

	public final void setFrame(int frame)
	{
		this.frame = frame;
		durations = animation.getLayer(frame);
		frameCount = animation.getLayerHeight(frame);
		reset();
	}

	public void onFrameEnd()
	{
	}

	public void onSequenceEnd()
	{
	}

	public final void setOrigin(int x, int y)
	{
		originX = x;
		originY = y;
		updateBoxes();
	}

	public final void drawAt(Graphics graphics, int x, int y)
	{
		animation.drawSprite(graphics, frame, sequenceIndex, x, y);
	}

	public final void draw(Graphics graphics)
	{
		animation.drawSprite(graphics, frame, sequenceIndex, originX, originY);
		updateBoxes();
	}

	public final void updateBoxes()
	{
		// Keeps the step index inside the current frame's range. For example, with frameCount 3
		// and sequenceIndex 5, it becomes 2.
		if (sequenceIndex >= frameCount)
		{
			sequenceIndex = frameCount - 1;
		}
		animation.applyPrimary(upperBox, frame, sequenceIndex);
		applyOrigin(upperBox);
		animation.applySecondary(middleBox, frame, sequenceIndex);
		applyOrigin(middleBox);
		animation.applyTertiary(lowerBox, frame, sequenceIndex);
		applyOrigin(lowerBox);
	}

	private void applyOrigin(Rect box)
	{
		box.offset(originX, originY);
	}

	/**
	 * Move to the next frame
	 *
	 * @return true if the animation ended
	 */
	public final boolean advance()
	{
		ticks++;
		if (sequenceIndex >= frameCount)
		{
			sequenceIndex = frameCount - 1;
		}

		// durations[step][0] is how many ticks the step lasts. With a duration of 3, the first two
		// calls return false and the third moves to the next step and resets ticks to 0.
		short duration = durations[sequenceIndex][0];
		if (ticks >= duration)
		{
			ticks = 0;
			sequenceIndex++;
			// Passing the last step wraps to step 0, notifies the listener with code 1 and returns
			// true; the onSequenceEnd and onFrameEnd hooks are not called in that case.
			if (sequenceIndex >= frameCount)
			{
				sequenceIndex = 0;

				if (listener != null)
				{
					listener.handle(1, 0, null);
				}
				return true;
			}

			onSequenceEnd();
			onFrameEnd();
		}

		return false;
	}

	public int getDuration()
	{
		return 0;
	}

	/**
	 * Retorna a próxima caixa secundária da animação
	 *
	 * @return a caixa limpa se não tiver próxima
	 */
	public final Rect peekNextBox()
	{
		// Predicts the secondary box one tick ahead without changing any state. It reuses the
		// shared tempBox, so the returned Rect is overwritten by the next call.
		int seq = sequenceIndex;
		int ticks = this.ticks;

		ticks++;

		// If the next tick would end the last step, a cleared box is returned instead of wrapping
		// the way advance does.
		if (ticks >= durations[sequenceIndex][0])
		{
			seq++;
			if (seq >= frameCount)
			{
				tempBox.clear();
				return tempBox;
			}
		}

		animation.applySecondary(tempBox, frame, seq);
		applyOrigin(tempBox);

		return tempBox;
	}
}
