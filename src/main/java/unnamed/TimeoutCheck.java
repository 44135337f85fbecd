/*
 * Component that calls owner.onEvent(2) on every update. It finishes itself once more than delay
 * units have passed since its first update.
 */
package unnamed;

public final class TimeoutCheck extends Component implements Callback
{
	private int  delay;
	private long startTime;

	public TimeoutCheck(int delay)
	{
		this.delay = delay;
	}

	public final void update()
	{
		owner.onEvent(2);

		// The first update only records startTime and returns, so the timeout is measured from
		// that call.
		if (startTime == 0)
		{
			startTime = Clock.now();
			return;
		}
		// The elapsed time is narrowed to int before it is compared with delay.
		int diff = (int) (Clock.now() - startTime);

		if (diff > delay)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("time=").append(diff);
			String text = sb.toString();

			finish();
		}
	}

	public final boolean canProceed()
	{
		return false;
	}
}
