/*
 * Base for map actors: it holds position, stats, step sizes, a sprite built by an Effect factory
 * from direction and frame, and a five-slot ring queue. tick runs onStart and then steps the
 * attached Scene script, unless paused. handle passes callback events to handleCommand, which
 * sends command 1 to onAnimationEnd and command 4 to applyStats. setDirection and refreshSprite
 * keep the sprite in step with direction and frame. attachSprite puts the sprite back into the
 * shared sprite list at x,y.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public abstract class Entity implements Callback {
	public boolean selectable;
	public int resist;
	public int baseBonus;
	public int levelBonus;
	public int extraDamage = 0;
	public boolean loaded;
	public Widget displayNode;
	public boolean locked;
	public Effect dataRef;
	public GameData game = null;	//游戏数据单例
	public int stepX = 0, stepY = 0;	//速度
	public Scene map = null;
	public Widget sprite = null;
	public int x = 0;	//X坐标
	public int y = 0;	//Y坐标
	public Effect spriteFactory = null;
	public int mana = 0;
	public int hp = 0;
	public String name = null;
	public int direction = 1;
	public int moveMode = 2;
	public int frame = 0;
	public boolean moving = false;
	public int destX = 0;	//移动目的地像素坐标
	public int destY = 0;
	/**
	 * Cell path as [cellX, cellY] pairs, filled in by MovableEntity.moveTo.
	 */
	public int[][] path = (int[][]) null;
	public int targetCellX = 0;
	public int targetCellY = 0;
	public int targetX = 0;	//当前路径段的终点坐标
	public int targetY = 0;
	/**
	 * Index of the path point where the current straight run starts; nextPathIndex is the point
	 * where it ends.
	 */
	public int pathIndex = 0;
	public int nextPathIndex = 0;
	public Callback listener = null;
	public boolean enabled;
	public boolean mediumHit;	//NPC quest markers: columns 1, 2 and 0 of image 39
	public String label;
	public boolean strongHit;
	public boolean hidden;
	public boolean weakHit;
	public boolean loadFlag;
	public String description;
	public boolean paused;
	public int rank;
	public long lastTick;
	public int queueSize;
	/**
	 * Ring buffer: queueHead is the oldest slot and queueCount the number of live entries, so the
	 * live slots are head to head+count-1, taken modulo queueSize.
	 */
	public int[] queue;
	public int[] queueFlags;
	public int queueHead;
	public int queueCount;	//队列的元素数量

	public Entity() {
		new Rect();
		this.enabled = true;
		// Capacity is fixed at five, and queue and queueFlags are both sized from it.
		this.queueSize = 5;
		this.queue = new int[this.queueSize];
		this.queueFlags = new int[this.queueSize];
		this.game = Globals.game;
	}

	public void onStart() {}

	public void paint(Graphics g) {}

	/**
	 * Builds the same state as the no-argument constructor; the name argument is not kept.
	 */
	public Entity(String name) {
		new Rect();
		this.enabled = true;
		this.queueSize = 5;
		this.queue = new int[this.queueSize];
		this.queueFlags = new int[this.queueSize];
		this.game = Globals.game;
	}

	public void onRemove() {}

	public abstract int rollAttack();

	public abstract void save(DataOutputStream dos);

	public abstract void load(DataInputStream dis);

	public boolean onHitLanded(Entity entity) {
		return false;
	}

	public void resetState() {
		// Sends event 2, the same event MovableEntity sends when a move ends, then faces direction
		// 1.
		onEvent(2);
		setDirection(1);
	}

	public void refresh() {
		// The attached scene is stepped only while it reports not done; with no scene nothing
		// happens.
		if((this.map != null) && (!this.map.isDone())) {
			this.map.step();
		}
	}

	public abstract void onEvent(int eventId);

	public void handle(int eventId, int param, Object sender) {
		handleCommand(eventId, param);
	}

	public final boolean handleCommand(int cmd, int param) {
		switch(cmd) {
		case 1:
			return onAnimationEnd();	//动画结束
		case 4:
			applyStats(param);
			return true;
		}
		return false;
	}

	public boolean onAnimationEnd() {
		return false;
	}

	public void applyStats(int stats) {	//由打包参数设定X,Y轴速度并按加成修正
		// Bits 16-23 hold the X step and bits 0-7 the Y step, each as a signed byte, so 0xFF gives
		// -1. Example: stats 0x00030002 with bonuses adding to 50 and resist 10 gives stepX
		// 3+150/100=4, then 4-40/100=4. stepY is 2+100/100=3, then 3. Integer division truncates
		// the bonuses.
		int sX = (byte)(stats >> 16 & 0xFF);
		int sY = (byte)(stats & 0xFF);
		this.stepX = sX;
		this.stepY = sY;
		this.stepX += (this.baseBonus + this.levelBonus) * this.stepX / 100;
		this.stepY += (this.baseBonus + this.levelBonus) * this.stepY / 100;
		this.stepX -= this.resist * this.stepX / 100;
		this.stepY -= this.resist * this.stepY / 100;
	}

	public final void pause() {
		this.paused = true;
	}

	public final void resume() {
		this.paused = false;
	}

	public void tick() {
		if(!this.paused) {
			onStart();
			refresh();
		}
	}

	public final void detachSprite() {
		if(this.sprite == null) {
			return;
		}

		this.game.sprites.remove(this.sprite);
	}

	public void attachSprite() {
		if(this.sprite == null) {
			return;
		}

		this.game.sprites.remove(this.sprite);
		this.sprite.setPosition(this.x, this.y);
		this.game.sprites.add(this.sprite);
	}

	public final void setDirection(int direction) {
		// Direction 10 is ignored and leaves the facing as it was.
		if(direction == 10) {
			return;
		}

		int oldDirection = this.direction;
		this.direction = direction;
		// With no sprite yet, refreshSprite runs even when the direction has not changed, so the
		// first call builds the sprite.
		if(this.sprite == null) {
			refreshSprite();
			return;
		}

		if(oldDirection == direction) {
			return;
		}

		// A new facing starts again from frame 0. An unchanged facing returns before this line, so
		// its animation frame is kept.
		this.frame = 0;
		refreshSprite();
		if(((Widget)this.sprite).target != null)
			((Widget)this.sprite).target.updateBoxes();
	}

	public final void refreshSprite() {
		if(this.spriteFactory == null) {
			return;
		}

		// The first call builds the sprite and registers this entity as its listener; later calls
		// reapply direction and frame to the same Widget.
		if(this.sprite == null) {
			this.sprite = ((Widget)this.spriteFactory.createState(this.direction, this.frame));
			this.sprite.listener = this;
		} else {
			this.spriteFactory.apply(this.sprite, this.direction, this.frame);
		}
		// stepX and stepY are overwritten with the sprite's map X and Y every time this runs.
		this.stepX = ((Widget)this.sprite).getMapX();
		this.stepY = ((Widget)this.sprite).getMapY();
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		// Callers need a sprite with a non-null target here, because the next line updates that
		// target's boxes.
		attachSprite();
		((Widget)this.sprite).target.updateBoxes();

	}

	public final void onVisibilityChange(boolean visible) {
		refreshSprite();
	}

	public void onAttacked(Entity other) {
		// Turns to face the attacker: its facing 0 gives 1, 2 gives 3, 1 gives 0 and 3 gives 2, so
		// up and down swap, and left and right swap.
		if((other.direction == 0) || (other.direction == 2)) {
			setDirection(other.direction + 1);
		} else {
			setDirection(other.direction - 1);
		}
		refreshSprite();
	}

	/**
	 * Codes are 0 up, 1 down, 2 left and 3 right. The X axis is checked first, so (2,5) to (4,1)
	 * gives 3. Two equal points give 0.
	 */
	public static int compareDirection(int x1, int y1, int x2, int y2) {
		int result;
		if(x1 == x2) {
			if(y1 < y2) {
				result = 1;	//向下移动
			} else {
				result = 0;	//向上移动
			}
		} else {
			if(x1 < x2) {
				result = 3;	//向右移动
			}
			else {
				result = 2;
			}	//向左移动
		}
		return result;
	}

	public final Rect getCollisionBox() {
		return this.sprite.getBoundsA();
	}

	public final Rect getHitBox() {
		return this.sprite.getBoundsB();
	}

	public final boolean isIdle() {
		// Priority 0 is read as idle and priority 3 as attacking; with no factory, both checks are
		// false.
		return this.spriteFactory != null ? this.spriteFactory.priority == 0 : false;
	}

	public final boolean isAttacking() {
		return this.spriteFactory != null ? this.spriteFactory.priority == 3 : false;
	}

	public void onHit() {
	}

	public void onTalkStart() {
	}

	/**
	 * Example: size 5, head 3, count 2 gives count 3 and writes slot (3+3-1)%5 = 0. When the queue
	 * is full, the oldest slot is overwritten and head moves past it.
	 */
	public final void enqueue(int value) {	//向环形队列加入一项
		if(this.queueCount < this.queueSize) {	//队列未饱和
			++this.queueCount;	//队列大小+1
			this.queue[(this.queueHead + this.queueCount - 1) % this.queueSize] = value;	//添加条目
			this.queueFlags[(this.queueHead + this.queueCount - 1) % this.queueSize] = 0;
		} else {
			this.queue[this.queueHead] = value;	//覆盖最旧的条目
			this.queueFlags[this.queueHead] = 0;
			++this.queueHead;
			if(this.queueHead >= this.queueSize) {
				this.queueHead = 0;
			}
		}
	}

	/**
	 * Removes and zeroes the oldest entry; an empty queue is left as it is.
	 */
	public final void dequeue() {
		if(this.queueCount == 0) {
			return;
		}

		--this.queueCount;
		this.queue[this.queueHead] = 0;
		this.queueFlags[this.queueHead] = 0;
		++this.queueHead;
		if(this.queueHead >= this.queueSize) {
			this.queueHead = 0;
		}
	}
}
