/*
 * Waiting component for a Monster. It faces direction 0 at once, and each time the interval
 * passes, canProceed turns it to the next direction. After direction 3 it restores the facing it
 * started with and finishes.
 */
package unnamed;

public final class RetryTimer extends Component	//按随机间隔依次转向各方向,最后恢复原朝向的控件
{
	public long interval = 500L;
	private long elapsed = 0L;
	private long lastTime;
	private int attempts;
	private int initialMode;

	public RetryTimer(Monster monster) {
		// The interval is drawn once by game.random(500, 2000) and stays the same for every turn.
		this.interval = Globals.game.random(500, 2000);
		this.attempts = 0;
		this.lastTime = Clock.now();
		this.initialMode = monster.direction;
		monster.setDirection(this.attempts);	//从方向0开始
		this.owner = monster;
	}

	public final void update() {
		this.owner.onEvent(2);	//通知怪物当前正在等待状态
	}

	public final boolean canProceed() {
		// lastTime is reset whenever the interval passes, so each direction is held for one full
		// interval.
		if((this.elapsed = Clock.now() - this.lastTime) >= this.interval) {
			this.lastTime = Clock.now();
			++this.attempts;
			// Attempts 1 to 3 face directions 1 to 3; on the fourth pass the original facing
			// returns and true is returned.
			if(this.attempts <= 3) {	//若尝试次数不超过3
				this.owner.setDirection(this.attempts);
				this.owner.onEvent(2);	//转向下一个方向
				return false;
			}

			if(this.attempts > 3) {	//若已转过所有方向
				this.owner.setDirection(this.initialMode);
				this.owner.onEvent(2);
				this.finish();	//结束
			}
			return true;
		}
		return false;
	}
}
