/*
 * Adds path-following movement to Entity. moveTo turns pixel positions into cells, gets a cell
 * path from TileMap.linePath and lets computePath choose the first straight run. Each tick with a
 * non-zero step calls updateTask, and advance then steps toward targetX,targetY, snaps onto it
 * within one step and moves on to the next run. At the end, moving is cleared, event 2 is sent and
 * the listener gets event 3. runTask separately drives a SequentialRunner and a waiting Component.
 */
package unnamed;

public abstract class MovableEntity extends Entity	//可移动的实体
{
	public boolean ignoreBlocking;	//忽略阻挡的能力
	public Component waitCondition;
	public SequentialRunner currentTask;	//实体当前的任务

	public MovableEntity(String name) {
		super(name);
	}

	public void advance() {	//沿路径移动
		new StringBuffer().append("do move task:").append(this.x).append(",").append(this.y).append("--->").append(this.targetX).append(",").append(this.targetY).toString();
		int disX = Math.abs(this.x - this.targetX);	//计算距离
		int disY = Math.abs(this.y - this.targetY);
		// An axis counts as near when it is within one tile of the segment target.
		boolean arriveX = disX <= Globals.game.map.tileSize;	//判断是否在一个图块距离内
		boolean arriveY = disY <= Globals.game.map.tileSize;

		if((arriveX) || (arriveY)) {
			// Snaps when the rest of the distance fits in one step. Example: stepX 4, x 101,
			// targetX 104 gives disX 3, so x becomes 104.
			if((arriveX) && (disX <= this.stepX)) {
				this.x = this.targetX;
			} else {	//X方向未对齐
				// On the last run, with X near but not yet within a step, the entity turns left or
				// right and steps, so X lines up before anything else.
				if((arriveX) && (this.pathIndex == this.path.length - 1)) {	//最后一段路径上先对齐X
					if(this.x < this.targetX) {	//处于左边
						setDirection(3);
					} else {	//处于右边
						setDirection(2);
					}
					stepToward();
					return;
				}
			}

			if((arriveY) && (disY <= this.stepY)) {
				this.y = this.targetY;
			} else {
				if((arriveY) && (this.pathIndex == this.path.length - 1)) {	//最后一段路径上先对齐Y
					if(this.y < this.targetY) {	//处于上边
						setDirection(1);
					} else {	//处于下边
						setDirection(0);
					}
					stepToward();
					return;
				}
			}

			if((arriveX) && (arriveY)) {
				// Both axes are near, so the run is taken as finished and its end point becomes
				// the new start.
				this.pathIndex = this.nextPathIndex;
				if((this.pathIndex == this.path.length -1) && (this.x == this.targetX && this.y == this.targetY)) {	//路径到达结尾
					if(arriveX) {
						if(arriveY) {
							// This stop sequence matches the one moveTo uses when the start and
							// goal cells are the same; listener must be non-null.
							this.moving = false;
							onEvent(2);
							this.frame = 0;
							refreshSprite();
							this.listener.handle(3, 0, null);
							return;
						}
						if(this.y < this.targetY) {
							setDirection(1);
						} else {
							setDirection(0);
						}
						stepToward();
						return;
					}
					if(this.x < this.targetX) {
						setDirection(3);
					} else {
						setDirection(2);
					}
					stepToward();
					return;
				}
				// Otherwise the next straight run is computed from the new pathIndex and one step
				// is taken along it.
				if(this.pathIndex < this.path.length) {
					computePath();
					stepToward();
					return;
				}
			}
		}

		// In every other case the entity steps once in its current direction.
		stepToward();
	}

	/**
	 * Scans from pathIndex for the first point where the direction between neighbouring cells
	 * changes, and makes that point the run's end. Target X is the cell's horizontal centre and
	 * target Y its top edge. Example: tileSize 16, path (0,0),(1,0),(2,0),(2,1) turns at i=2, so
	 * the target is (40,0) and nextPathIndex is 2.
	 */
	private void computePath() {	//计算块与块之间的位移
		// At or past the last point there is no run left, and the targets are left unchanged.
		if(this.pathIndex >= this.path.length -1) {
			return;
		}

		int mapElementSize = this.game.map.tileSize;	//移动单位像素数
		int index = this.pathIndex + 1;
		int calDirection = compareDirection(this.path[this.pathIndex][0], this.path[this.pathIndex][1], this.path[index][0], this.path[index][1]);
		int pathLen = this.path.length - 1;	//路径末索引
		boolean diffFound = false;

			int i =this.pathIndex;
			while(i < pathLen) {
				int curDirection = compareDirection(this.path[i][0], this.path[i][1], this.path[i + 1][0], this.path[i + 1][1]);	//计算两点间的方向
				if(curDirection != calDirection) {
					this.targetX = (this.path[i][0] * mapElementSize + (mapElementSize >> 1));	//方向改变处作为本段终点
					this.targetY = (this.path[i][1] * mapElementSize);
					this.nextPathIndex = i;
					diffFound = true;
					break;
				}
				++i;
			}

		// With no turn found, the run goes straight to the last path point.
		if(!diffFound) {
			this.targetX = (this.path[pathLen][0] * mapElementSize + (mapElementSize >> 1));
			this.targetY = (this.path[pathLen][1] * mapElementSize);
			this.nextPathIndex = pathLen;
		}

		// direction is set directly rather than through setDirection, so frame is not reset before
		// refreshSprite applies it.
		this.direction = calDirection;	//更新方向
		refreshSprite();	//更新精灵状态
	}

	public final void moveTo(int toX, int toY) {	//开始寻路移动到指定位置
		this.moving = true;
		onEvent(1);
		refreshSprite();
		this.destX = toX;
		this.destY = toY;

		int mapElementSize = this.game.map.tileSize;	//移动单位像素数
		// Example: tileSize 16 and destX 50 give target cell 3.
		int startX = this.x / mapElementSize;
		int startY = this.y / mapElementSize;

		this.targetCellX = (this.destX / mapElementSize);
		this.targetCellY = (this.destY / mapElementSize);
		// The start and goal share a cell, so the move ends at once and no path is built.
		if((startX == this.targetCellX) && (startY == this.targetCellY)) {
			this.moving = false;
			onEvent(2);
			this.frame = 0;
			refreshSprite();
			this.listener.handle(3, 0, null);
			return;
		}
		this.path = TileMap.linePath(startX, startY, this.targetCellX, this.targetCellY);
		this.pathIndex = 0;
		computePath();
		// Puts the sprite back at the current position after the path state changes.
		setPosition(this.x, this.y);
	}

	/**
	 * No move happens when the step for the facing is zero or the direction is outside 0-3. Unless
	 * ignoreBlocking is set, both the map and the other entities must allow the whole step, and a
	 * blocked step leaves x and y unchanged.
	 */
	public void stepToward() {	//朝当前方向移动一步
		int mdx = 0;
		int mdy = 0;
		switch(this.direction) {	//根据当前方向，选取对应位移量
		case 0:	//对应向上
			mdy = 0- this.stepY;
			break;
		case 1:	//对应向下
			mdy =0 + this.stepY;
			break;
		case 2:	//对应向左
			mdx = 0- this.stepX;
			break;
		case 3:	//对应向右
			mdx = 0+this.stepX;
			break;
		}
		if((mdx == 0) && (mdy == 0)) {
			return;
		}

		int cx = this.x + mdx;
		int cy = this.y + mdy;

		if(!this.ignoreBlocking) {
			if(!this.game.map.canMove(this.x, this.y, cx, cy)) {
				return;
			}
		}

		if(!this.ignoreBlocking) {
			if(!this.game.entities.isClearRect(this, this.x, this.y, cx, cy)) {
				return;
			}
		}

		this.x = cx;
		this.y = cy;

		attachSprite();
	}

	public void startMove() {	//沿当前方向移动
		stepToward();
	}

	public final void updateTask() {
		if(this.moving) {
			advance();
			return;
		}

		if(!this.paused) {
			startMove();
		}
	}

	/**
	 * Movement runs only while a step value is non-zero, which is checked through isMoving rather
	 * than the moving flag.
	 */
	public void tick() {
		super.tick();
		if(isMoving()) {
			updateTask();
			return;
		}
	}

	public final boolean isMoving() {
		return (this.stepX != 0) || (this.stepY != 0);
	}

	public final void runTask() {
		// Runs while the current task is unfinished or a wait component exists. Once there is no
		// wait, or the wait has finished, the task's next is called, and a false result clears the
		// wait. A wait that is still present is then updated.
		if(((this.currentTask != null) && ((this.currentTask == null) || (!this.currentTask.isFinished()))) || (this.waitCondition != null)) {
			if((this.waitCondition == null) || (this.waitCondition.finished)) {
				if(this.currentTask == null) {
					this.waitCondition = null;
					return;
				}
				if(!this.currentTask.next()) {
					this.waitCondition = null;
				}
			}
			if(this.waitCondition != null)
				this.waitCondition.update();
			return;
		}
	}
}
