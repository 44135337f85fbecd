/*
 * Models an enemy whose animations, combat scripts, drops and stat overrides are read from a data
 * file by loadFromFile; hp, attack, defense, crit chance and gold are then recomputed from a level
 * table scaled by difficulty. Each tick() either plays out a death countdown and drop sequence or,
 * while alive, runs the current task or wait condition, and otherwise starts the first wave script
 * whose conditions hold. Mode changes go through onEvent, whose mode numbers match the priority
 * stamped on each animation effect. Hits arrive in onAttacked, which queues damage numbers that
 * paintOverlay floats upward; save and load write and restore a record that createEntity
 * recognises by its leading type code 1.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

// 怪物
public class Monster extends MovableEntity
{
    /**
     * Counts onStart calls toward the next speech line; a line is chosen once it reaches 300.
     */
    private int spawnTimer; // 台词间隔计次
    public EventScript[] waves = null; // 战斗脚本列表
    public int goldReward; // 击败奖励
    public int itemChance; // 道具获得概率
    public int itemAmount; // 道具奖励
    public int oreAmount; // 精铁奖励
    public int oreChance; // 精铁获得概率
    /**
     * Each drop is spawned at the sprite's offset when loot is dropped, and each is written out by
     * save.
     */
    private ItemDrop[] behaviors; // 死亡后生成的条目
    public boolean dead; // 死亡标记
    public boolean canFlee; // 是否可以逃跑
    /**
     * Selects the row of the stat table in loadLevelStats.
     */
    private int level = 0; // 属性等级
    /**
     * Speech group; 0 means no lines, otherwise zone - 1 indexes Dialogues.lines.
     */
    private int zone; // 台词组编号
    public boolean isBoss; // Boss标记
    /**
     * Slot 1 is run after death and slot 2 is stepped as soon as it is set; save writes every slot
     * by path.
     */
    public Scene[] skills = new Scene[5]; // 关联脚本
    public boolean frozen; // 不受攻击标记
    public int attack = 0; // 攻击
    public int cooldown2 = 0; // 攻击锁定时长(百毫秒)
    public Effect idlePath = null; // 状态1动画
    public Effect chasePath; // 状态2动画
    public Effect attackPath; // 受击动画
    public Effect fleePath; // 转向主角动画
    public Effect retreatPath; // 逃跑动画
    public Effect deathPath; // 死亡动画

    // 难度系数
    public int difficulty = 1; 
    /**
     * In rollAttack a random roll below this value sets the top bit of the result, which
     * onAttacked treats as a critical hit.
     */
    private int missChance; // 暴击率
    private int deathTimer; // 死亡计次
    private int textTimer = 0; // 说话计次
    public Widget bodySprite; // 头顶精灵
    public int maxHp; // 满血值
    public long lastAttackTime = 0; // 最后攻击时间
    private Element trigger; // 触发器
    private boolean ambush; // 遭遇触发标记
    /**
     * Percent scale applied in rollAttack(), so 100 leaves the attack unchanged.
     */
    private int attackRound; // 攻击倍率(百分比)
    
	/**
	 * Rise of a floating damage number over its six paint frames; an entry is dequeued once its
	 * frame counter reaches this length.
	 */
	public static final int[] BURST_Y_OFFSETS = { -5, -7, -9, -10, -12, -14 };
	public static final int[] HIT_FONT_INDEX = { 3, 4, 4, 4, 4, 4 };
	public static final int[] CRIT_FONT_INDEX = { 5, 2, 3, 3, 3, 3 };
	/**
	 * Position written by save when the monster is enabled or has a slot-2 script; set by
	 * setSkillAt and load.
	 */
	public short lastX; // 最后X坐标
	public short lastY; // 最后Y坐标
	
	/**
	 * -1 means nothing is saved; onTalkStart() only records when this is -1, so repeated calls keep
	 * the first direction until onTalkEnd() restores it.
	 */
	private int savedDirection = -1; // 原来的方向
	private int savedMoveMode = -1; // 原来的动作模式
	public int defense; // 防御
	public boolean summoned; // 召唤出的(死后不保留)
	public boolean blocked; // 阻塞(不显示头顶精灵)
	public boolean waiting; // 等待中(不显示头顶精灵)
	public boolean busy; // 忙碌(不执行攻击脚本)
	public boolean encounter; // 遭遇标记
	public boolean isIdle; // 待机标记
	public String textLine; // 当前台词
	/**
	 * Time of the previous hit; a hit within 2500 ms of it extends the player's combo count.
	 */
	private long lastHitTime; // 最后受击时间
	private int hitCount; // 受击次数

    public Monster() {
        // Used by createEntity, after which load() fills in the fields from the stream.
        super(null);
    }
 
    public Monster(final String s) {
        super(s);
        // The data file is read before resetState runs.
        this.loadFromFile(s);
        this.init();
    }
    // 创建时初始化
    public final void init() {
        super.resetState();
    }

    // 路径检查
    public final void checkWaves() {
        // Calls validate on every action of every wave; a missing or empty wave list does nothing.
        if (this.waves == null || this.waves.length == 0) {
            return;
        }
        for (int i = 0; i < this.waves.length; ++i) {
            final Action2[] actions = this.waves[i].actions;
            for (int j = 0; j < actions.length; j++) {
                actions[j].validate();
            }
        }
    }

    // 设置敌人属性 
    public final void loadLevelStats() {
        // The default row is used for levels outside 0 to 16. Level 0 keeps the file's values for
        // a boss and otherwise falls through to the level 1 row. Columns are hp base, hp step,
        // attack base, attack step, defense base, defense step, crit chance, gold base and gold
        // step. For example, level 2 at difficulty 1 gives hp 700, attack 15, defense 31, crit
        // chance 25 and gold 13.
        int[] i = { 500, 1200, 12, 3, 18, 3, 20, 7, 8 };
        
        switch (this.level) 
        {
            case 0: {
                if (this.isBoss) {
                    return;
                }
            }
            case 1: {
                i = new int[]{ 100, 900, 10,  3, 18,  3, 20,  7, 10 };
                break;
            }
            case 2: {
                i = new int[]{ 100,  600, 12,  3, 30,  1, 25,  5,  8 };
                break;
            }
            case 3: {
                i = new int[]{ 100,  700, 15,  2, 18,  2, 15,  6,  8 };
                break;
            }
            case 4: {
                i = new int[]{ 200, 1000, 14,  3, 22,  4, 10,  8, 12 };
                break;
            }
            case 5: {
                i = new int[]{ 700, 1500, 28,  3, 20,  4, 25, 14, 12 };
                break;
            }
            case 6: {
                i = new int[]{ 800, 1200, 15,  4, 28,  2, 30, 12, 18 };
                break;
            }
            case 7: {
                i = new int[]{ 700, 1400, 15,  3, 16,  3, 25, 13, 14 };
                break;
            }
            case 8: {
                i = new int[]{ 3600, 1800, 20,  3, 25,  5, 30, 15, 15 };
                break;
            }
            case 9: {
                i = new int[]{ 50, 400, 8,  2, 18,  2, 20,  4,  6 };
                break;
            }
            case 10: {
                i = new int[]{ 100, 800, 12,  3, 18,  3, 10,  9, 26 };
                break;
            }
            case 11: {
                i = new int[]{ 200, 1200,  5,  4, 10,  4,  30, 1, 29 };
                break;
            }
            case 12: {
                i = new int[]{ 100, 300, 15,  3, 18,  4, 20, 10, 23 };
                break;
            }
            case 13: {
                i = new int[]{ 25000, 12000, 18,  4, 28,  5,  30, 300, 300 };
                break;
            }
            case 14: {
                i = new int[]{ 27000,  8000, 12,  5, 28,  4,  30, 250, 280 };
                break;
            }
            case 15: {
                i = new int[]{ 20000, 10000, 15,  4, 30,  4,  30, 280, 250 };
                break;
            }
            case 16: {
                i = new int[]{ 10000, 15000, 12,  4, 35,  6,  30, 320, 320 };
                break;
            }
        }
        // These values replace any hp, attack and defense read by readStats, because loadFromFile
        // and load call this method after those reads.
        this.maxHp = this.hp = i[0] + this.difficulty * i[1]; // 血量
        this.attack = i[2] + this.difficulty * i[3]; // 攻击力
        this.defense = i[4] + this.difficulty * i[5]; // 防御
        this.missChance = i[6]; // 暴击率
        this.goldReward = i[7] + this.difficulty * i[8]; // 击败奖励
    }

    // 设置实际坐标
    public final void setPosition(final int n, final int n2) {
        super.setPosition(n, n2);
    }
    
    // 设置敌人朝着主角的方向
    private void turnTowardPlayer() {
        // Picks left/right from the horizontal gap and up/down from the vertical gap, preferring
        // the horizontal axis when the gaps are equal. For example, a monster at (100,50) with the
        // player at (80,60) has gaps 20 and -10, so direction 2 is used.
        if (Clock.isPaused()) {
            return;
        }
        final Entity e = Globals.game.player;
        int n = 10;
        int n2 = 10;
        final int n3 = this.x - e.x;
        final int n4 = this.y - e.y;
        if (n3 < 0) {
                n = 3;
        }
        if (n3 > 0) {
                n = 2;
        }
        if (n4 < 0) {
                n2 = 1;
        }
        if (n4 > 0) {
                n2 = 0;
        }
        final int n5 = (n3 > 0) ? n3 : (-n3);
        final int n6 = (n4 > 0) ? n4 : (-n4);
        if (n5 == n6) {
        	this.setDirection(n);
            return;
        }
        if (n5 > n6) { // 水平距离较大时左右转向
        	this.setDirection(n);
            return;
        }
        if (n5 < n6) { // 垂直距离较大时上下转向
        	this.setDirection(n2);
        }
    }

    // 是否可以进入
    private boolean canEnter(final int n) {
        // The array index is the mode number. Modes 0 and 6 are always allowed, modes 1 to 5 and 7
        // need their effect to be loaded, and any other number finds no match and is allowed.
        final Effect[] array = { null, this.idlePath, this.chasePath, this.retreatPath, this.attackPath, this.fleePath, null, this.deathPath };
        for (int i = 0; i < array.length; ++i) {
            if (i == n && i != 0 && i != 6 && array[i] == null) {
                return false;
            }
        }
        return true;
    }

    // 切换动作模式
    public void onEvent(final int n) {
        // The sprite is stopped before the canEnter check, so a refused mode still leaves the
        // animation halted. Modes 0 and 6 reset the frame but keep the previous sprite factory.
        if (this.moveMode == n && this.spriteFactory != null) { //没变更动作模式
            return;
        }
        if (this.sprite != null) { 
        	this.sprite.stop();
        }
        if (!this.canEnter(n)) { //不能进入的动作模式
            return;
        }
        this.frame = 0;
        this.moveMode = n;
        switch (n) {
            case 1:
                this.spriteFactory = this.idlePath;
                break;
            case 2:
                this.spriteFactory = this.chasePath;
                break;
            case 3:
                this.spriteFactory = this.retreatPath;
                break;
            case 4:
                this.spriteFactory = this.attackPath;
                break;
            case 5:
                // Flee mode first faces the player so the flee animation uses that direction.
                this.turnTowardPlayer();
                this.spriteFactory = this.fleePath;
                break;
            case 7:
                this.spriteFactory = this.deathPath;
                break;
        }
        this.refreshSprite();
    }

    // 掉落物品
    private void dropLoot() {
        // Gold is always paid. Experience and ore need difficulty * 3 + 3 to be at least the
        // player's level; for example, difficulty 2 gives 9, so a level 10 player gets only gold.
        // itemAmount is paid as experience when the roll is below itemChance.
        Globals.game.player.addGold(this.goldReward * Player.goldMultiplier);
        Globals.game.log.addGold(this.goldReward * Player.goldMultiplier);
        final int n = (this.difficulty * 3 + 3 - Globals.game.player.level >= 0) ? 1 : 0;
        if (Globals.game.random(0, 100) < this.itemChance && n != 0) {
            Globals.game.player.addExp(this.itemAmount * Player.expMultiplier);
            Globals.game.log.addExp(this.itemAmount * Player.expMultiplier);
        }
        if (Globals.game.random(0, 100) < this.oreChance && n != 0) {
            Globals.game.player.addOre(this.oreAmount);
            Globals.game.log.addText("精铁" + this.oreAmount + "个");
        }
        for (int j = 0; j < this.behaviors.length; ++j) {
        	this.behaviors[j].spawn(new GridPoint(this.sprite.offsetX, this.sprite.offsetY));
        }
    }

    // 设置当前脚本
    public final void setCurrentSkill(final Scene scene) {
        this.map = scene;
    }

    // 刷新
    public final void refresh() {
        // Steps the current script each call and clears it once it reports done.
        if (this.map == null) {
            return;
        }
        if (this.map.isDone()) {
            this.setCurrentSkill(null);
            return;
        }
        this.map.step();
    }

    // 复活
    public final void revive() {
        // Restores full health, returns to chase mode 2 and re-registers the monster and its
        // sprite with the game lists.
        this.hp = this.maxHp;
        this.dead = false;
        this.onEvent(2);
        Globals.game.entities.addEntity(this);
        Globals.game.sprites.add(this.sprite);
    }

    // 当前血量
    public final int getHp() {
        // Current health is kept in the inherited hp field.
        return this.hp;
    }

    // 当删除
    public final void onRemove() {
        this.revive();
    }

    // 隐藏头顶精灵
    public final void cleanUp() {
        // Clears the locked flag so moveAlongPath stops showing the head sprite.
        this.locked = false;
        Globals.game.headSprites.remove(this.bodySprite);
    }

    // 更新头顶精灵
    private void moveAlongPath() {
        // The head sprite is removed first so it is in the list at most once. It is re-added above
        // the sprite's lower box only while locked, with no unfinished scene script, and when not
        // blocked, waiting or paused. A running script also clears locked.
        if (this.bodySprite == null) {
            return;
        }
        Globals.game.headSprites.remove(this.bodySprite);
        if (Globals.game.scene.runningScript != null && !Globals.game.scene.runningScript.isDone()) {
            this.locked = false;
            return;
        }
        if (!this.locked) {
            return;
        }
        if (this.blocked || this.waiting || this.paused) {
            return;
        }
        this.bodySprite.setPosition(this.x, this.y - this.sprite.target.lowerBox.height());
        Globals.game.headSprites.add(this.bodySprite);
    }

    // 随机选择台词
    public final void onStart() {
        // When the counter reaches 300, a random line of the zone's group is shown and textTimer
        // is reset. The counter then restarts at a random value from 0 to 300, so the wait until
        // the next line varies.
        if (this.zone != 0 && this.zone - 1 < Dialogues.lines.length) {
            ++this.spawnTimer;
            if (this.spawnTimer >= 300) {
                this.textTimer = 0;
                this.textLine = Dialogues.lines[this.zone - 1][Globals.game.random(0, Dialogues.lines[this.zone - 1].length - 1)];
                this.spawnTimer = Globals.game.random(0, 300);
            }
        }
    }

    // 绘制说话气泡
    public final void paint(final Graphics graphics) {
        // The bubble is skipped while locked. Its box is the text width plus 6, centred on x above
        // the sprite's lower box. After 10 paints the line is cleared.
        if (this.locked) {
            return;
        }
        if (this.textLine != null) {
            final int width = Globals.font.measureString(this.textLine);
            ++this.textTimer;
            graphics.setColor(14143936);
            graphics.fillRect(this.x - Globals.game.scene.cameraX - (width >> 1) - 3, this.y - this.sprite.target.lowerBox.height() - Globals.game.scene.cameraY - BitmapFont.lineHeight() - 3, width + 6, BitmapFont.lineHeight() + 6);
            graphics.setColor(0);
            graphics.drawRect(this.x - Globals.game.scene.cameraX - (width >> 1) - 3, this.y - this.sprite.target.lowerBox.height() - Globals.game.scene.cameraY - BitmapFont.lineHeight() - 3, width + 6, BitmapFont.lineHeight() + 6);
            graphics.setColor(5591630);
            Globals.font.drawAligned(graphics, this.textLine, this.x - Globals.game.scene.cameraX, this.y - this.sprite.target.lowerBox.height() - Globals.game.scene.cameraY, 33);
        }
        if (this.textTimer >= 10) {
            this.textLine = null;
        }
    }

    // 自动处理
    public void tick() {
        // A dead monster runs super.tick for its first 9 death ticks and then does its removal
        // work. A living one runs its task or wait condition, or looks for a new wave, except
        // while its attack or flee animation (priority 4 or 5) plays.
        this.moveAlongPath();
        if (this.dead) {
            ++this.deathTimer;
            if (this.deathTimer < 10) {
                super.tick();
                return;
            }
            if (this.isBoss) {
            	//记录Boss的死亡坐标
                Globals.game.counters.set("BOSSX", this.x);
                Globals.game.counters.set("BOSSY", this.y);
            }
            this.dropLoot();
            Globals.game.entities.removeEntity(this.name);
            Globals.game.sprites.remove(this.sprite);
            if (!this.summoned) {
                // Non-summoned monsters are kept in the cache by name; summoned ones instead
                // release their animation renderer and images.
                Globals.game.cache.put(this.name, this); //保存死亡的怪物
            }
            else {
                final short[] imageIds = ((Widget)this.sprite).target.animation.imageIds;
                Globals.animations.releaseRenderer(this.sprite.target.animation);
                Globals.images.releaseImages(imageIds);
            }
            if (this.skills[1] != null) {
                this.skills[1].reset();
                this.skills[1].step();
                return;
            }
            return;
        }
        
        super.tick();
        this.tickTrigger();
        if (!this.dead && this.spriteFactory != null && this.spriteFactory.priority != 4 && this.spriteFactory.priority != 5) {
            // True while an unfinished task, a wait condition or the busy flag is present; busy or
            // a frozen scene blocks runTask, and only when none of the three holds is a new wave
            // tried.
            if ((this.currentTask != null && (this.currentTask == null || !this.currentTask.isFinished())) || this.waitCondition != null || this.busy) {
                if (!this.busy && !GameScene.frozen) {
                    this.runTask();
                    return;
                }
                return;
            }
            this.tryWaveAttack();
        }
    }

    // 触发器处理
    private void tickTrigger() {
        // While enabled, the trigger set by startPath is applied to this monster on every tick.
        if (this.trigger == null || !this.trigger.enabled) {
            return;
        }
        this.trigger.enter(this);
    }

    // 物体设置到精灵列表
    public final void attachSprite() {
        // The sprite is removed and then re-added only when not hidden, so it appears once at the
        // current position.
        if (this.sprite == null) {
            return;
        }
        this.game.sprites.remove(this.sprite);
        this.sprite.setPosition(this.x, this.y);
        if (!this.hidden) {
            this.game.sprites.add(this.sprite);
        }
    }

    // 读取基本属性
    private void readBasicStats(final DataInputStream dataInputStream) {
        // Field order must match the data file. The retreat effect is present only when canFlee is
        // set, and the drop list is a short count followed by that many ItemDrop records. A read
        // failure is printed here, and loadFromFile carries on with its later reads.
        try {
            this.goldReward = dataInputStream.readShort();
            this.itemChance = dataInputStream.read();
            this.itemAmount = dataInputStream.readShort();
            this.oreChance = dataInputStream.read();
            this.oreAmount = dataInputStream.readShort();
            this.level = dataInputStream.readByte();
            this.zone = dataInputStream.readByte();
            isBoss = dataInputStream.readBoolean();
            this.encounter = dataInputStream.readBoolean();
            this.enabled = dataInputStream.readBoolean();
            this.isIdle = dataInputStream.readBoolean();
            this.canFlee = dataInputStream.readBoolean(); //逃跑标记
            if (this.canFlee) {
                this.retreatPath = Effect.readEffect(dataInputStream);
                if (this.retreatPath != null) {
                    this.retreatPath.priority = 3;
                }
            }
            final int n = dataInputStream.readShort();
            this.behaviors = new ItemDrop[n];
            for (int i = 0; i < n; ++i) {
                (this.behaviors[i] = new ItemDrop()).load(dataInputStream);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 从文件读取
    public void loadFromFile(final String name) {
        // The sections are read in file order: a short into extraDamage, a skipped string, routes,
        // basic stats, waves and then stat overrides. A failure skips the remaining reads, but the
        // head sprite, spawn timer and level stats are still set.
        this.label = name;
        try {
            final DataInputStream openStream = EntityManager.openStream(name);
            this.extraDamage = openStream.readShort();
            openStream.readUTF();
            this.readRoutes(openStream);
            this.readBasicStats(openStream);
            this.readWaves(openStream);
            this.readStats(openStream);
            openStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!this.enabled) {
            // Only monsters with enabled cleared get a head sprite for moveAlongPath to show.
            this.bodySprite = new Widget(Globals.animations.create(1, 3));
        }
        this.spawnTimer = Globals.game.random(0, 299);
        this.loadLevelStats();
        new StringBuffer().append("hp=").append(this.hp).toString();
    }

    // 读取各状态动画
    private void readRoutes(final DataInputStream dataInputStream) throws IOException {
        // Each effect's priority is set to the onEvent mode that plays it, so startPath can switch
        // mode with path.priority.
        this.idlePath = Effect.readEffect(dataInputStream);
        this.chasePath = Effect.readEffect(dataInputStream);
        this.attackPath = Effect.readEffect(dataInputStream);
        this.fleePath = Effect.readEffect(dataInputStream);
        this.deathPath = Effect.readEffect(dataInputStream);
        if (this.idlePath != null) {
            this.idlePath.priority = 1;
        }
        if (this.attackPath != null) {
            this.attackPath.priority = 4;
        }
        if (this.fleePath != null) {
            this.fleePath.priority = 5;
        }
        if (this.chasePath != null) {
            this.chasePath.priority = 2;
        }
        if (this.deathPath != null) {
            this.deathPath.priority = 7;
        }
    }

    // 读取属性值
    private void readStats(final DataInputStream dataInputStream) throws IOException {
        // Reads a count and then (id, short) pairs; id 3's value is read and discarded.
        final short n = (short)dataInputStream.readShort();  //属性数量
        for (int i = 0; i < n; ++i) {
            switch (dataInputStream.readShort()) {
                case 0: {
                    this.maxHp = this.hp = dataInputStream.readShort(); //血量
                    break;
                }
                case 1: {
                    this.defense = dataInputStream.readShort(); //防御
                    break;
                }
                case 2: {
                    this.attack = dataInputStream.readShort(); //攻击
                    break;
                }
                case 3: {
                    dataInputStream.readShort(); //忽略
                    break;
                }
                case 4: {
                    // cooldown2 counts hundreds of milliseconds in startPath, so 15 gives a 1500
                    // ms lock.
                    this.cooldown2 = dataInputStream.readShort();
                    break;
                }
            }
        }
    }

    // 读取战斗脚本
    private void readWaves(final DataInputStream dataInputStream) throws IOException {
        // Each script's owner is set before load so it can refer back to this monster while
        // loading.
        final short n = (short)dataInputStream.readShort(); //脚本数量
        this.waves = new EventScript[n];
        for (int i = 0; i < n; ++i) {
            final EventScript waves = new EventScript();
            waves.owner = this;
            waves.load(dataInputStream);
            this.waves[i] = waves;
        }
    }

    // 攻击脚本
    private void tryWaveAttack() {
        // Waits for an unfinished wait condition. Waves are checked in array order, and the first
        // whose conditions hold becomes a SequentialRunner task with the sprite stopped.
        if (!this.enabled) {
            return;
        }
        if (this.waitCondition != null && !this.waitCondition.finished) {
            return;
        }
        for (int i = 0; i < this.waves.length; ++i) {
            final EventScript eventScript;
            if ((eventScript = this.waves[i]).checkConditions()) {
                this.currentTask = new SequentialRunner(eventScript.actions);
                this.sprite.stop();
                return;
            }
        }
    }

    // 战斗处理
    public final void startSkillCast() {
        // Installs a chase controller as the wait condition in idle mode 1 and updates it at once.
        this.waitCondition = new ChaseController();
        this.waitCondition.owner = this;
        this.onEvent(1);
        this.refreshSprite();
        this.waitCondition.update();
    }

    // 战斗触发效果
    public final void setEffect(final int n) {
        // The timeout check holds off new wave attacks until it finishes.
        this.waitCondition = new TimeoutCheck(n);
        this.waitCondition.owner = this;
    }
    
    // 战斗移动路径
    public final void startPath(final Effect path, final Element trigger, final boolean ambush, final int attackRound) {
        // The first call only records the time. A later call within cooldown2 * 100 ms, made while
        // the task is at step index 1, cancels the task and wait condition instead of attacking.
        // Otherwise the mode is switched by the path's priority, the path is forced as the sprite
        // factory even if onEvent refused it, and a StrikeController takes over.
        if (this.lastAttackTime == 0) {
            this.sprite.stop();
            this.lastAttackTime = Clock.now();
        }
        else if (Clock.now() - this.lastAttackTime < this.cooldown2 * 100 && this.currentTask != null && this.currentTask.index == 1) {
            this.sprite.stop();
            this.currentTask = null;
            this.waitCondition = null;
            return;
        }
        this.attackRound = attackRound;
        this.ambush = ambush;
        this.sprite.stop();
        this.trigger = trigger;
        if (this.currentTask != null && this.currentTask.index == 1) {
            this.lastAttackTime = Clock.now();
        }
        this.onEvent(path.priority);
        this.spriteFactory = path;
        final StrikeController driver = new StrikeController();
        this.waitCondition = driver;
        this.waitCondition.owner = this;
        driver.chooseDirection();
        this.refreshSprite();
    }

    // 动画处理
    public final boolean onAnimationEnd() {
        // Returns true when the animation end was passed on to the wait condition or otherwise
        // finished. A dead monster returns false, and a selectable one notifies its listener,
        // reshows its sprite and returns false.
        if (this.hp <= 0) {
            return false;
        }
        if (this.selectable) {
            if (this.listener != null) {
                this.listener.handle(this.goldReward, this.direction, this.name);
            }
            this.sprite.show();
            return false;
        }
        
        // After an attack or flee animation the monster returns to chase mode and drops its wait
        // condition.
        if (this.spriteFactory.priority == 4 || this.spriteFactory.priority == 5) {
            this.onEvent(2);
            this.waitCondition = null;
        }
        
        if (this.spriteFactory.priority == 0) {
            // Priority 0 effects step through frames until the direction's length is reached,
            // before the wait condition is told.
            final int a = this.spriteFactory.getLength(this.direction); 
            if (this.frame + 1 < a) {
                ++this.frame;
                this.refreshSprite();
                return false;
            }
            if (this.waitCondition != null) {
                this.waitCondition.handle(1, 0, null);
                return true;
            }
        }
        if (this.waitCondition != null) {
            this.waitCondition.handle(1, 0, null);
            return true;
        }
        return true;
    }

    // 判断是否隐藏
    public final boolean isHidden() {
        return this.hidden;
    }

    //设置隐藏
    public final void setHidden(final boolean hidden) {
        // Removing before adding keeps the sprite in the list once when it is shown again.
        this.hidden = hidden;
        if (hidden) {
            Globals.game.sprites.remove(this.sprite);
            return;
        }
        Globals.game.sprites.remove(this.sprite);
        Globals.game.sprites.add(this.sprite);
    }

    // 被攻击时:计算伤害并设置受击动画
    public final void onAttacked(final Entity component) {
        // Hits are ignored when disabled or frozen. The player's combo count grows for hits less
        // than 2500 ms apart and resets to 0 otherwise.
        if (!this.enabled) {
            return;
        }
        if (this.frozen) {
            return;
        }
        if (this.lastHitTime == 0L) {
            this.lastHitTime = Clock.now();
            ++this.hitCount;
            ++Globals.game.player.hits;
        }
        else if (Clock.now() - this.lastHitTime < 2500L) { //连击判定
            this.lastHitTime = Clock.now();
            ++Globals.game.player.hits;
        }
        else {
            this.lastHitTime = Clock.now();
            Globals.game.player.hits = 0;
        }
        super.onAttacked(component);
        final int type;
        // A zero roll is queued as 0, which paintOverlay draws as the miss image.
        if ((type = component.rollAttack()) == 0) { //未命中
            this.enqueue(0);
            return;
        }
        // Bit 31 of the roll marks a critical hit, and the low 24 bits hold the attack value.
        final int b = ((type >> 31 & 0x1) == 0x1) ? 1 : 0;//是否暴击
        final int n3 = type & 0xFFFFFF; //实际攻击
        final int n4 = n3 - this.defense * 3; //单次伤害
        // Adds up to about plus or minus 10 percent. For example, attack 100 against defense 10
        // gives 70, and a random 25 adds 70 * 25 / 500 = 3 for 73.
        final int n5 = n4 + n4 * Globals.game.random(-50, 50) / 500; //随机浮动
        // A result of 0 or below becomes 1, so a hit always costs some health.
        int damage = (n5 <= 0) ? 1 : n5; //单次伤害
        if (this.canFlee) {
            // Monsters that can flee take half damage.
            damage >>= 1;
        }
        if (b != 0) { //暴击
            if (Globals.game.player.critical) {
                // A critical hit doubles the damage when the player's critical flag is set and
                // otherwise adds half again; Integer.MIN_VALUE marks the queued number as
                // critical.
                damage <<= 1;
            }
            else {
                damage += (damage >> 1);
            }
            this.enqueue(damage | Integer.MIN_VALUE);
        }
        else { //非暴击
            this.enqueue(damage);
        }
        this.hp -= damage; //减少血量
        this.currentTask = null;
        this.waitCondition = null;
        if (this.hp <= 0) { //当生命值<1判定死亡
            this.dead = true;
            this.onEvent(7); // deathPath
            return;
        }
        // A fleeing type hit while idle or chasing switches to retreat instead of playing the hit
        // animation.
        if (this.canFlee && (this.spriteFactory.priority == 2 || this.spriteFactory.priority == 1)) {
            this.onEvent(3); // retreatPath
            return;
        }
        // If the attacker's onHitLanded returns true, it has already reacted and this monster
        // plays no hit animation.
        if (component.onHitLanded(this)) {
            return;
        }
        if (this.moveMode == 5) {
        	this.onEvent(5);
        }
        this.onEvent(4); //attackPath
    }

    //触发行为 
    public final boolean onHitLanded(final Entity component) {
        // Does nothing while paused or when the target's extraDamage is not 0; the casts assume
        // such a target is the Player.
        if (Clock.isPaused()) {
            return false;
        }
        if (component.extraDamage != 0) {
            return false;
        }
        // An ambush puts the player into mode 5 and returns true, so the player's onAttacked skips
        // its own hit animation.
        if (this.ambush) {
            ((Player)component).onEvent(5);
            return true;
        }
        if (this.trigger != null && !(this.trigger instanceof NoStatusEffect)) {
            ((Player)component).useEffect(this.trigger.copy());
        }
        return false;
    }

    // 取得关联脚本
    public Scene getSkill(final int n) {
        return this.skills[n];
    }


    //绘制战斗伤害数字
    public final void paintOverlay(final Graphics g) {
        // The damage queue is a ring buffer from queueHead with queueCount entries. Each entry's
        // flag counts its paint frames, picks its rise from BURST_Y_OFFSETS and selects its font,
        // with negative values using the critical fonts.
        if (this.dead) {
            return;
        }
        for (int slot = this.queueHead; slot < this.queueHead + this.queueCount; ++slot) {
            final int n = slot % this.queueSize;
            final int n2 = (this.queue[n] < 0) ? (Monster.CRIT_FONT_INDEX[this.queueFlags[n]] - 1) : (Monster.HIT_FONT_INDEX[this.queueFlags[n]] - 1);
            if (this.queue[n] == 0) {
                g.drawImage(Globals.images.getImage(280), this.x - Globals.game.scene.cameraX, this.y - this.sprite.target.lowerBox.height() + Monster.BURST_Y_OFFSETS[this.queueFlags[slot % this.queueSize]] - Globals.game.scene.cameraY, 17);
                this.queueFlags[n]++;
            }
            else {
                // Only the low 16 bits are drawn, which drops the critical flag bit.
                ScreenUtil.drawNumber(g, Globals.game.scene.images[n2], this.queue[n] & 0xFFFF, this.x - Globals.game.scene.cameraX, this.y - this.sprite.target.lowerBox.height() + Monster.BURST_Y_OFFSETS[this.queueFlags[slot % this.queueSize]] - Globals.game.scene.cameraY, 17);
                this.queueFlags[n]++;
            }
        }
        // Entries that have used all six rise offsets are removed from the head.
        while (this.queueFlags[this.queueHead] >= Monster.BURST_Y_OFFSETS.length) {
            this.dequeue();
        }
    }

    // 设置关联脚本
    public final void setSkillAt(final Scene scene, final int n) {
        // Setting slot 2 records the current position for save and starts the script immediately.
        this.skills[n] = scene;
        if (n == 2) {
            this.lastX = (short)this.x; // 最后X坐标
            this.lastY = (short)this.y; // 最后Y坐标
            this.skills[n].step();
        }
    }

    // 保存
    public void save(final DataOutputStream dataOutputStream) {
        // Nothing is written while the clock is paused. Field order must mirror load, after the
        // leading short.
        if (Clock.isPaused()) {
            return;
        }
        try {
            // createEntity reads this 1 as its type code and builds a Monster.
            dataOutputStream.writeShort(1); //版本
            dataOutputStream.writeBoolean(this.summoned);
            dataOutputStream.writeBoolean(this.blocked); //是否阻塞
            dataOutputStream.writeBoolean(this.waiting);
            dataOutputStream.writeUTF(this.label); //文件名
            dataOutputStream.writeByte(this.skills.length);  //脚本数量
            
            for (int i = 0; i < this.skills.length; ++i) {
                if (this.skills[i] != null) {
                    dataOutputStream.writeUTF(this.skills[i].path); //脚本文件名
                }
                else {
                    // An empty path marks an empty slot; load creates no Scene for it.
                    dataOutputStream.writeUTF("");
                }
            }
            
            dataOutputStream.writeByte(this.behaviors.length);
            for (int j = 0; j < this.behaviors.length; ++j) {
                this.behaviors[j].save(dataOutputStream);
            }
            dataOutputStream.writeUTF(this.name); //ID
            
            // A disabled monster without a slot-2 script saves its live position; otherwise the
            // recorded lastX and lastY are written.
            if (!this.enabled && this.skills[2] == null) {
                dataOutputStream.writeShort(this.x);
                dataOutputStream.writeShort(this.y);
            }
            else { //保存记录的坐标
                dataOutputStream.writeShort(this.lastX);
                dataOutputStream.writeShort(this.lastY);
            }
            dataOutputStream.write(this.direction); //朝向
            dataOutputStream.writeByte(this.difficulty); //难度
            dataOutputStream.writeByte(this.level); //属性等级
            dataOutputStream.writeByte(this.zone); //台词组
            dataOutputStream.writeBoolean(this.isBoss); //Boss标记
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 读取
    public void load(final DataInputStream dataInputStream) {
        // Reads the fields save writes after its type short. loadFromFile first rebuilds the file
        // defaults, and the saved slots, drops, position and direction then replace them.
        try {
            this.summoned = dataInputStream.readBoolean();
            this.blocked = dataInputStream.readBoolean(); //阻塞
            this.waiting = dataInputStream.readBoolean();
            this.label = dataInputStream.readUTF(); //文件名
            this.loadFromFile(this.label);
            this.skills = new Scene[dataInputStream.readByte()]; //脚本
            for (int i = 0; i < this.skills.length; ++i) {
            	String path;
                if ((path = dataInputStream.readUTF()).length() > 0) {
                    this.skills[i] = new Scene(path);
                }
            }
            // The drop count is read as one unsigned byte, matching writeByte in save.
            this.behaviors = new ItemDrop[dataInputStream.read()];
            for (int j = 0; j < this.behaviors.length; ++j) {
                (this.behaviors[j] = new ItemDrop()).load(dataInputStream);
            }
            this.name = dataInputStream.readUTF(); //ID
            this.x = dataInputStream.readShort(); //X坐标
            this.y = dataInputStream.readShort(); //Y坐标
            this.lastX = (short)this.x;
            this.lastY = (short)this.y;
            this.setDirection(dataInputStream.read() & 0xFF); //朝向
            this.difficulty = dataInputStream.readByte(); //难度
            this.level = dataInputStream.readByte(); //属性等级
            this.zone = dataInputStream.readByte(); //台词组
            this.isBoss = dataInputStream.readBoolean(); //Boss标记
            // Level stats are recomputed only after the saved difficulty and level are known.
            this.onEvent(2);
            new StringBuffer().append("名字=").append(this.name).toString();
            new StringBuffer().append("X坐标=").append(this.x).toString();
            new StringBuffer().append("Y坐标=").append(this.y).toString();
            this.setPosition(this.x, this.y);
            this.loadLevelStats();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 攻击
    public int rollAttack() {
        // Scales attack by 8 and by attackRound percent, then sets the top bit when the roll is
        // below missChance. For example, attack 15 at 100 percent gives 120, or 120 with bit 31
        // set on a critical hit.
        if (Globals.game.random(0, 100) < missChance) {
            return 8 * attack * attackRound / 100 | 0x80000000;
        }
        return 8 * attack * attackRound / 100;
    }
    
    // 记录当前方向并转向主角
    public void onTalkStart() {
        // Player directions 1 and 3 map to 0 and 2, and the others map to one higher. This picks
        // the other direction of the same axis pair used in turnTowardPlayer, so the monster faces
        // back at the player.
        if (this.savedDirection >= 0) {
            return;
        }
        this.savedDirection = this.direction;
        this.savedMoveMode = this.moveMode;
        this.onEvent(2);
        if (Globals.game.player.direction != 1 && Globals.game.player.direction != 3) {
            this.setDirection(Globals.game.player.direction + 1);
        }
        else {
            this.setDirection(Globals.game.player.direction - 1);
        }
    }
    
    // 还原原来的方向
    public void onTalkEnd() {
        if (this.savedDirection < 0) {
            return;
        }
        // Mode and direction are restored, and the sentinel is reset so onTalkStart() can record
        // again.
        this.onEvent(this.savedMoveMode);
        this.setDirection(this.savedDirection);
        this.savedDirection = -1;
        this.savedMoveMode = -1;
        new StringBuffer().append("还原原来的方向=").append(this.savedDirection).toString();
    }
}
