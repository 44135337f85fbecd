/*
 * Component that starts timing on its first update. Once Clock.now is delay units past that
 * moment, it finishes itself and calls the listener with code 5 and itself as the source.
 */
package unnamed;

public final class DelayedCall extends Component
{
	private Callback listener;
	private int           delay;
	private long          startTime;

	public DelayedCall(Callback listener, int delay)
	{
		this.listener = listener;
		this.delay = delay;
	}

	public final void update()
	{
		// A startTime of 0 means timing has not started yet.
		if (startTime == 0)
		{
			startTime = Clock.now();
		}
		long diff = Clock.now() - startTime;
		if (diff >= delay)
		{
			finish();
			listener.handle(5, 0, this);
		}
	}

	public final boolean canProceed()
	{
		return false;
	}
}
