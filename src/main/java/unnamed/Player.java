/*
 * Models the hero. At construction it reads base stats, a per-stage table of sprite factories,
 * three lists (items, skills, buffs) and texts from one data file, then derives level-based stats
 * and the quick-slot table. Key events arrive through onKeyDown and onKeyUp and are held as a
 * pending command, which tick carries out first as an attack or a quick-slot use, while update
 * turns held keys into walking. Incoming hits are resolved in onAttacked with the power methods,
 * which sum bonuses over the six equipped slots. stageIndex is shared state: it picks the sprite
 * row and filters quickSlots, and each change of it is followed by rebuildQuickSlots.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Player extends MovableEntity {

    /**
     * Rows are stages and columns are actions, indexed as stageTable[stageIndex][moveMode] by
     * resetAction, changeStage and onEvent. Columns 8 and 9 replace 2 and 1 outside peaceful mode.
     * update, onKeyDown, performAttack, onAttacked and idleStep each treat the last row specially.
     */
    public Effect[][] stageTable = (Effect[][])null;
    /**
     * Counts idleStep calls; the fifth call ends the pause and returns to action 2.
     */
    private int waitTicks = 0;
    /**
     * setLevel(1) resets this to zero.
     */
    public int gold = 3000;
    public int exp;
    /**
     * Raised by addOre and by changeStat type 10.
     */
    public int ironCount = 0;
    public int dragonBones = 0;
    /**
     * Gains one per level in addExp and addLevels; canSkill compares entry prices against it.
     */
    public int rankPoints = 0;
    /**
     * Holds Quest objects; writeItems saves only their index values.
     */
    public Vector quests = new Vector();
    /**
     * Sized to the id of the last mission item plus one, so a mission item id indexes its count
     * directly; each count is saved as a single byte.
     */
    public int[] missionItemCounts = new int[Globals.items.missionItems[Globals.items.missionItems.length - 1].id + 1];
    /**
     * useEffect consumes item 39 from it and tick consumes item 82 from it.
     */
    public Inventory2 bag = new Inventory2();
    /**
     * Experience for the next level, set by recalcStats from level.
     */
    public int expNeeded;
    /**
     * recalcStats overwrites maxHp, maxMp, attack and defense from level, while crit, hit and
     * dodge keep whatever readStat, readState or changeStat last set.
     */
    public int maxHp;
    public int maxMp;
    public int mp;
    public int attack;
    public int defense;
    public int crit;
    public int hit;
    public int dodge;
    /**
     * Permanent bonuses saved by writeStats. bonusMaxHp and bonusMaxMp are added in recalcStats;
     * the other bonuses are added in the matching power method.
     */
    public int bonusAttack;
    public int bonusDefense;
    public int bonusMaxHp;
    public int bonusMaxMp;
    public int bonusCrit;
    public int bonusHit;
    public int bonusDodge;
    /**
     * Selects the row of stageTable and, through availableIn, which items enter quickSlots[5].
     */
    public int stageIndex;
    public String[] texts;
    /**
     * Items that are usable and available in the current stage, in array order, make up the combo
     * chain quickSlots[5].
     */
    public ActorRecord[] items;
    /**
     * updateSkills and startSkills cast each entry to SceneDefinition and run its definitions
     * while the skill is usable.
     */
    public Item[] skills;
    /**
     * Each buff's frame value is the quickSlots index it occupies.
     */
    public ActorRecord[] buffs;
    /**
     * Six equipment slots, null when empty; every power method and both max sums loop over all
     * six.
     */
    public Effect2[] equipped = new Effect2[6];
    /**
     * Ten slots, one per key code 0 to 9. Slot 5 holds the whole combo chain; the other slots hold
     * at most one buff each.
     */
    public ActorRecord[][] quickSlots;
    /**
     * Capped at 1000000000 by addExp and addLevels.
     */
    public int level = 1;
    public int pendingLevel;
    /**
     * Status effect on the hero: tickEffect enters it every tick and paintOverlay draws it.
     */
    public Element pendingEffect = null;
    /*
     * The five SMS perks that saveSettings keeps in RMS "sms" (record 1, defaults 1,1,0,0,0): the gold
     * and exp multipliers of a killed monster's drop (product 1 sets goldMultiplier to 2), equipment that
     * ignores its level requirement, product 11 bought (nothing else reads it), and skills 0 and 1 kept
     * unlocked (product 4). The volume is MidiPlayer.volume.
     */
    public static boolean ignoreLevelLimit;
    public static byte goldMultiplier = 1;
    public static byte expMultiplier = 1;
    public static boolean hiddenQuestBought = false;
    public static boolean allSkillsUnlocked = false;
    /**
     * Set by setLevel for levels 50 and up; onAttacked then takes no damage.
     */
    public boolean advanced;
    /**
     * Ticks spent showing a priority 8 sprite out of peace; updateIdle returns to peace at 15.
     */
    private int castTimerStep = 0;
    public boolean autoMove;
    /**
     * Set when attack is pressed during a priority 0 animation; onAnimationEnd then calls nextSlot
     * instead of pausing.
     */
    private boolean waitingForItemFlag;
    /**
     * Remaining time of a repeatable skill, reduced by 100 per tick; nonzero means the hero sits
     * in that skill's target stage.
     */
    private int castTimer;
    /**
     * Stage restored when castTimer runs out, when a slot key cancels the skill, or by
     * checkStageEnd.
     */
    public int savedStage;
    /**
     * True selects the plain stand and walk columns 2 and 1; false selects columns 8 and 9 and
     * makes changeStage start in column 8.
     */
    public boolean peaceful = true;
    /**
     * True during idleStep's pause; onKeyDown and onKeyUp ignore keys then.
     */
    public boolean idle;
    /**
     * Entry whose animation is playing. Its usable2 is started with it and stopped when it ends,
     * and its usable2.power adds to attackPower meanwhile.
     */
    private ActorRecord currentItem;
    public Widget skillTarget;
    /**
     * Position of currentItem within quickSlots[5].
     */
    private int itemIndex;
    /**
     * onKeyUp stores a command here, and the next tick runs it once and clears the flag.
     */
    private boolean actionPending;
    private int pendingCommand;
    /**
     * Bag entries drunk automatically by useHpPotion, fillMpAuto and useMpPotion; setLevel(1)
     * clears both.
     */
    public Effect2 hpPotion;
    public Effect2 mpPotion;
    /**
     * Entity found in front when the attack key went down; while set, performAttack does nothing
     * and releasing the key starts its scene instead.
     */
    public Entity target;
    /**
     * Set only by pauseTarget, so releaseTarget resumes only a target that was actually paused.
     */
    private boolean targetLocked;
    /**
     * Caches zeroed by resetCache. hitPower, dodgePower and critPower reuse a nonzero value;
     * attackPower writes cachedAttack but never reads it back.
     */
    private int cachedAttack;
    private int cachedHit;
    private int cachedDodge;
    private int cachedCrit;
    /**
     * Percentage cut from the power of each effect that useEffect accepts.
     */
    public int debuffPercent;
    public boolean critical;	//a critical hit on a monster doubles instead of adding half
    /**
     * Added into hitPower, critPower and dodgePower; because those values are cached, a change
     * shows only after resetCache.
     */
    public int hitBonus;
    public int critBonus;
    public int dodgeBonus;
    /** Set while a stun (TimedEffect) holds the hero: no walking, attacking or talking. */
    public boolean inputBlocked;
    /** Combo count: monster hits less than 2.5 s apart (Monster.onAttacked). */
    public int hits;
    /**
     * Shared base added to the equipment speedBonus sum in sumBonusDefense.
     */
    public static int defenseBonusBase;
    /**
     * Per-step tables for floating numbers in paintFront, indexed by an entry's queueFlags step
     * from 0 to 5. An entry is dequeued once its step reaches six.
     */
    public static final int[] yOffsets = new int[] { -5, -5, -5, -5, -10, -15 };
    /**
     * For critical entries the image index is frameCounts[step] minus 1, so step 0 uses image 0
     * and later steps use image 4, the image non-critical entries always use.
     */
    public static final int[] frameCounts = new int[] { 1, 5, 5, 5, 5, 5 };
    /**
     * Horizontal offset per step, passed to drawNumberScaled.
     */
    public static final int[] xOffsets = new int[] { -1, 1, -1, 0, 0, 0 };

    public Player() {
        super("role1.dat");
        // Reads the data file; the file is named here and passed to the base constructor as well.
        load("role1.dat");
        resetState();
        // Makes this instance the key listener, so key codes reach onKeyDown and onKeyUp.
        Globals.game.keys.listener = this;
        enabled = false;
    }

    public final void recalcStats()
    {
        // Globals.game.player may not be set yet; zeroing the caches makes the next hit, dodge and
        // crit queries recompute with the current equipment.
        if(Globals.game.player != null) {
            Globals.game.player.resetCache();
        }
        // At level 1: expNeeded 5+50+45=100, maxHp 600, maxMp 120, attack 15, defense 10. At level
        // 10, expNeeded is 500+500+45=1045.
        expNeeded = level * level * 5 + 50 * level + 45;
        maxHp = 550 + level * 50;
        maxMp = 115 + level * 5;
        attack = 13 + level * 2;
        defense = 9 + level * 1;
        // Equipment raises maxHp and maxMp here, but its attack and defense are added only inside
        // attackPower and defensePower, never to the fields.
        maxHp += bonusMaxHp + sumBonusMaxHp();
        maxMp += bonusMaxMp + sumBonusMaxMp();
        if(hp > maxHp) {
            hp = maxHp;
        }
        if(mp > maxMp) {
            mp = maxMp;
        }
        // Restarts the definitions of every usable skill after the stats change.
        startSkills();
    }

    public final boolean isLastStage() {
        if(stageIndex == stageTable.length - 1)
            return true;
        else
            return false;
    }

    public final void paintOverlay(Graphics graphics) {
        if(pendingEffect != null)
            pendingEffect.paint(graphics);
    }

    public final void addGold(int delta) {
        gold += delta;
    }

    public final void spendGold(int cost) {
        gold -= cost;
    }

    public final void addOre(int delta) {
        ironCount += delta;
        // Outside map 200, the first ore gain sets a one-time hint counter to 1; later gains leave
        // it unchanged.
        if(Globals.game.scene.mapIndex != 200 && Globals.game.counters.get("\u7cbe\u94c1\u6389\u843d\u63d0\u793a") == 0) {
            Globals.game.counters.set("\u7cbe\u94c1\u6389\u843d\u63d0\u793a", 1);
        }
    }

    /**
     * True when some entry can be unlocked. Such an entry has the same type as the entry before
     * it, that earlier entry is usable, it is not, its attackRange is at most 1, its price is at
     * most rankPoints, and gold is at least 1000.
     */
    public final boolean canSkill() {
        Item[][] itemGroups = {items, skills, buffs};
        for(int groupIdx = 0; groupIdx < itemGroups.length; ++groupIdx) {
            // Each group is read at index 0 unconditionally, so every group needs at least one
            // entry.
            int prevType = itemGroups[groupIdx][0].type;
            for(int itemIdx = 1; itemIdx < itemGroups[groupIdx].length; ++itemIdx) {
                int type = itemGroups[groupIdx][itemIdx].type;
                // Example: skills[2] and skills[3] both have type 3, [2] usable and [3] not, [3]
                // has price 2 and range 1, rankPoints is 2 and gold 1500, so the method returns
                // true.
                if((type == prevType) && itemGroups[groupIdx][itemIdx - 1].usable && !itemGroups[groupIdx][itemIdx].usable 
                        && itemGroups[groupIdx][itemIdx].attributes.attackRange <= 1 && itemGroups[groupIdx][itemIdx].price <= rankPoints 
                        && (1000 <= gold)) {
                    return true;
                }
                prevType = itemGroups[groupIdx][itemIdx].type;
            }

        }

        return false;
    }

    public final void addExp(int amount) {
        // At the level cap experience is no longer added.
        if(level >= 1000000000)
            return;
        exp += amount;
        // A large award can cross several levels. Level 1 with 0 exp and 250 added: 250 minus 100
        // leaves 150 at level 2, where expNeeded is 20+100+45=165, so the loop stops.
        while(exp >= expNeeded) {
            exp -= expNeeded;
            level++;
            rankPoints++;
            // Each level recomputes expNeeded and stats, then heals fully and logs a message.
            recalcStats();
            hp = maxHp;
            mp = maxMp;
            Globals.game.scene.showLevelUpPrompt = true;
            Globals.game.log.addText("\u6587\u6e05\u626c\u5347\u7ea7\u4e86\uFF01");
            if(level >= 1000000000)
                return;
        }
    }

    public final void addLevels(int delta) {
        // Adds levels without touching exp, gives one rank point per level, then heals fully.
        level += delta;
        rankPoints += delta;
        if(level > 1000000000)
            level = 1000000000;
        recalcStats();
        hp = maxHp;
        mp = maxMp;
    }

    public final void setLevel(int newLevel) {
        // Level 0 is treated as 1.
        if(newLevel == 0)
            newLevel = 1;
        level = newLevel;
        exp = 0;
        // Equipment is rebuilt from nothing, so levels 2 to 49 end with all six slots empty.
        equipped = new Effect2[6];
        // From level 50 the hero is advanced and wears copies of items 6 and 13, each applied at
        // once.
        if(newLevel >= 50) {
            advanced = true;
            equipped[0] = Globals.items.getItemById(6).copy();
            equipped[0].apply(true);
            equipped[1] = Globals.items.getItemById(13).copy();
            equipped[1].apply(true);
        }
        // Level 1 is a full reset: no gold, no auto potions, an empty bag, items 0 and 97
        // equipped.
        if(newLevel == 1) {
            gold = 0;
            hpPotion = mpPotion = null;
            advanced = false;
            // The unlock perk keeps skills 0 and 1 usable through the reset.
            if(allSkillsUnlocked) {
                skills[0].usable = true;
                skills[1].usable = true;
            }
            Globals.game.player.bag.clear();
            equipped[0] = Globals.items.getItemById(0).copy();
            equipped[0].apply(true);
            equipped[1] = Globals.items.getItemById(97).copy();
            equipped[1].apply(true);
        }
        recalcStats();
        hp = maxHp;
        mp = maxMp;
    }

    public final void addHp(int amount) {
        // Only the upper bound is clamped; a negative amount can drop hp to zero or below, which
        // tick treats as defeat.
        hp += amount;
        if(hp >= maxHp)
            hp = maxHp;
    }

    public final void fillLife() {
        hp = maxHp;
    }

    public final void addMp(int amount) {
        // Like addHp, clamped only at maxMp.
        mp += amount;
        if(mp >= maxMp)
            mp = maxMp;
    }

    public final void fillMana() {
        mp = maxMp;
    }

    public final void clearStatus()
    {
        pendingEffect = null;
    }

    public final void useEffect(Element newEffect) {
        // An effect that is active, enabled and has nonzero offsetY is not replaced.
        if(pendingEffect != null && pendingEffect.offsetY != 0 && pendingEffect.enabled)
            return;
        // An effect with offsetY 0 is ignored.
        if(newEffect.offsetY == 0)
            return;
        // One item 39 in the bag is consumed instead, and the effect is not applied.
        if(bag.countItem(39) > 0) {
            bag.removeItem(39);
            Globals.game.log.addText(new StringBuffer().append("使用了").append(Globals.items.getItemById(39).getName()).toString());
            return;
        }
        pendingEffect = newEffect;
        // The power of the passed object itself is lowered: debuffPercent 30 and power 200 give
        // 200-60=140.
        if(debuffPercent != 0)
            pendingEffect.power -= debuffPercent * pendingEffect.power / 100;
    }

    public final void applyStats(int amount) {
        super.applyStats(amount);
    }

    /**
     * Only items and buffs change; skills keep their flags.
     */
    public final void setSkillsUsable(boolean enabled) {
        for(int i = 0; i < items.length; ++i)
            items[i].usable = enabled;

        for(int i = 0; i < buffs.length; ++i)
            buffs[i].usable = enabled;

        rebuildQuickSlots();
    }

    public final void rebuildQuickSlots()
    {
        // A fresh array, so entries from the previous stage never remain.
        quickSlots = new ActorRecord[10][];
        int count = 0;
        // The first pass counts matches so slot 5 gets an array of exactly that size, and the
        // second pass fills it in the same order.
        for(int i = 0; i < items.length; ++i)
            if(items[i].usable && items[i].availableIn(stageIndex))
                count++;

        quickSlots[5] = new ActorRecord[count];
        count = 0;
        for(int i = 0; i < items.length; ++i)
            if(items[i].usable && items[i].availableIn(stageIndex))
                quickSlots[5][count++] = items[i];

        // A buff's frame names its slot. The first usable buff creates the slot, and a later
        // usable buff with the same frame overwrites entry 0, so the last one wins.
        for(int i = 0; i < buffs.length; ++i) {
            int slot = buffs[i].frame;
            if(quickSlots[slot] == null && buffs[i].usable) {
                quickSlots[slot] = new ActorRecord[1];
                quickSlots[slot][0] = buffs[i];
            } else {
                if(buffs[i].usable)
                    quickSlots[slot][0] = buffs[i];
            }
        }

    }

    private void readItems(DataInputStream in) {
        try {
            // Each group begins with an unsigned byte count (0 to 255), followed by that many
            // entries read by Item.readItem.
            int itemCount = in.readByte() & 0xFF;
            items = new ActorRecord[itemCount];
            for(int i = 0; i < itemCount; ++i)
            {
                items[i] = (ActorRecord)Item.readItem(in);
            }

            int skillCount = in.readByte() & 0xFF;

            skills = new Item[skillCount];
            for(int i = 0; i < skillCount; ++i)
            {
                skills[i] = Item.readItem(in);
            }

            int buffCount = in.readByte() & 0xFF;
            buffs = new ActorRecord[buffCount];
            for(int i = 0; i < buffCount; ++i)
            {
                buffs[i] = (ActorRecord)Item.readItem(in);
            }

        } catch(Exception e) {
            // A read failure is only printed; later groups stay null or partly filled.
            e.printStackTrace();
        }
    }
    public final void checkStageEnd() {
        // Only the last stage returns to savedStage; otherwise nothing happens.
        if(stageIndex == stageTable.length - 1) {
            changeStage(savedStage);
            return;
        } else {
            return;
        }
    }

    private void load(String fileName) {
        // While the clock is paused nothing is read, and stageTable and the item lists stay null.
        if(Clock.isPaused())
            return;
        try {
            Globals.images.getImage(238);
            DataInputStream in = EntityManager.openStream(fileName);

            // File layout: one short kept in extraDamage, then stats, the stage table, the three
            // item groups and texts, in this order.
            extraDamage = in.readShort();
            readStats(in);
            readStages(in);
            readItems(in);
            readTexts(in);
            in.close();
            // rebuildQuickSlots needs items, buffs and stageIndex. recalcStats then replaces the
            // maxHp, maxMp, attack and defense read by readStats with level-based values and
            // clamps hp and mp.
            rebuildQuickSlots();
            recalcStats();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void readTexts(DataInputStream in) throws IOException {
        // An unsigned byte count, then that many UTF strings.
        int count = in.readByte() & 0xFF;
        texts = new String[count];
        for(int i = 0; i < count; ++i)
        {
            texts[i] = in.readUTF();
        }

    }

    private void readStats(DataInputStream in) throws IOException {
        // A short count of stat entries, each a short type followed by its value as readStat reads
        // it.
        short count = in.readShort();

        for(int i = 0; i < count; ++i)
        {
            short type = in.readShort();
            readStat(in, type);
        }

    }

    /**
     * Returns the display label of a stat type, numbered as in changeStat and readStat; type 4 and
     * unknown types get a fallback label.
     */
    public static String getStatName(int type){
        switch(type) {
            case 0:
                return "生命";
            case 1:
                return "防御力";
            case 2:
                return "攻击力";
            case 3:
                return "内力";
            case 5:
                return "暴击";
            case 6:
                return "命中";
            case 7:
                return "闪避";

            case 8:
                return "经验";

            case 9:
                return "金钱";
            case 10:
                return "精铁";
            case 11:
                return "技能点";
        }
        return "不知道";

    }

    public final void changeStat(boolean add, int type, int value) {
        // With add false the value is subtracted: changeStat(false, 2, 5) lowers attack by 5.
        if(!add)
            value *= -1;
        switch(type) {
            case 0:
                // Types 0 and 3 change hp and mp with no clamp to their maxima.
                hp += value;
                return;
                case 1:
                defense += value;
                return;
                case 2:
                attack += value;
                return;
                case 3:
                mp += value;
                return;
                case 5:
                crit += value;
                return;
                case 6:
                hit += value;
                return;
                case 7:
                dodge += value;
                return;
            case 8:
                // Experience goes through addExp, so level-ups happen here too.
                addExp(value);
                return;
            case 9:
                gold += value;
                return;
            case 10:
                ironCount += value;
                // Sets a one-time hint counter once another counter is already nonzero.
                if(Globals.game.counters.get("\u83b7\u5f97\u7cbe\u94c1") != 0
                        && Globals.game.counters.get("\u7cbe\u94c1\u811a\u672c\u63d0\u793a") == 0) {
                    Globals.game.counters.set("\u7cbe\u94c1\u811a\u672c\u63d0\u793a", 1);
                }
                return;
            case 11:
                rankPoints += value;
                return;
            default:
                return;
        }
    }

    private void readStat(DataInputStream in, int type) throws IOException
    {
        switch(type) {
            case 0:
                // Type 0 sets both hp and maxHp, and type 3 sets both mp and maxMp, so the hero
                // starts full.
                hp = maxHp = in.readShort();
                return;
            case 1:
                defense = in.readShort();
                return;
            case 2:
                attack = in.readShort();
                return;
            case 3:
                maxMp = mp = in.readShort();
                return;
            case 5:
                crit = in.readShort();
                return;
            case 6:
                hit = in.readShort();
                return;
            case 7:
                dodge = in.readShort();
                return;
            // Types 4 and unknown types read no value from the stream.
            case 4:
            default:
                return;
        }
    }

    private void readStages(DataInputStream in) throws IOException
    {
        // One byte gives the stage count; each stage then has an unsigned byte action count and
        // that many effects.
        int stageCount = in.read();
        stageTable = new Effect[stageCount][];
        for(int i = 0; i < stageCount; ++i)
        {
            int actionCount = in.read() & 0xFF;
            stageTable[i] = new Effect[actionCount];
            for(int j = 0; j < actionCount; ++j)
            {
                Effect action = Effect.readEffect(in);
                stageTable[i][j] = action;
            }

        }

        // an optional trailing action is read and discarded
        boolean hasExtra = in.readBoolean();
        if(hasExtra)
            Effect.readEffect(in);
    }

    public final void resetAction() {
        // Returns to action 2 in the current stage. It skips onEvent's early return, so the sprite
        // is refreshed even when action 2 is already shown, and it always uses column 2, even out
        // of peace.
        if(currentItem != null)
            currentItem.usable2.stop();
        idle = false;
        waitTicks = 0;
        currentItem = null;
        castTimerStep = 0;
        frame = 0;
        moveMode = 2;
        spriteFactory = stageTable[stageIndex][moveMode];
        refreshSprite();
    }

    public final void onEvent(int newAction) {
        // Already in this action with a sprite factory: nothing is reset.
        if((moveMode == newAction) && (spriteFactory != null))
            return;
        // Switching action ends any combo item and pause and restarts the frame count.
        if(currentItem != null)
            currentItem.usable2.stop();
        idle = false;
        waitTicks = 0;
        currentItem = null;
        castTimerStep = 0;
        moveMode = newAction;
        frame = 0;
        if(sprite != null)
            sprite.stop();
        // Out of peace, stand (2) uses column 8 and walk (1) uses column 9, while moveMode keeps
        // the requested action number.
        if(!peaceful && ((2 == newAction) || (1 == newAction))) {
            if(2 == newAction)
                spriteFactory = stageTable[stageIndex][8];
            if(1 == newAction)
                spriteFactory = stageTable[stageIndex][9];
            refreshSprite();
        } else {
            spriteFactory = stageTable[stageIndex][newAction];
            refreshSprite();
        }
    }

    private void updateIdle() {
        // Combat idle (priority 8, not peaceful) counts ticks. After 15, outside stage 2 and with
        // no movables at all, the hero plays action 10 and returns to peace; otherwise counting
        // goes on.
        if(spriteFactory == null)
            return;
        if(spriteFactory.priority == 8 && !peaceful) {
            castTimerStep++;
            if(castTimerStep >= 15 && stageIndex != 2 && Globals.game.entities.movables.size() == 0) {
                onEvent(10);
                peaceful = true;
            }
        } else {
            castTimerStep = 0;
        }
    }

    public final void tick() {
        // A command stored by onKeyUp runs once here: 14 attacks, and 0 to 9 use that quick slot.
        if(actionPending) {
            if(pendingCommand == 14)
                performAttack();
            else
                useQuickSlot(pendingCommand - 0);
            actionPending = false;
        }
        // Removing and adding the sprite moves it to the end of the sprite list.
        Globals.game.sprites.remove(sprite);
        Globals.game.sprites.add(sprite);

        super.tick();
        // Order each tick: base tick, auto potions, facing locks, idle timer, MP potion, cast
        // timer, status effect, skill definitions, then the defeat check.
        useHpPotion();
        updateFacing();
        updateIdle();
        fillMpAuto();
        tickCastTimer();
        tickEffect();
        updateSkills();
        // At zero hp one item 82 is consumed if present; otherwise a revive dialog opens with this
        // as its listener, and its answer arrives in handle.
        if(hp <= 0) {
            if(bag.countItem(82) > 0) {
                Globals.items.getItemById(82).apply(true);
                bag.removeItem(82);
                Globals.game.log.addText("使用了" + Globals.items.getItemById(82).getName());
            } else {
                Globals.game.scene.menu = new ConfirmDialog("是否购买还魂丹原地复活", this);
            }
        }
    }

    public final void handle(int location, int row, Object object) {
        super.handle(location, row, object);
        // Answer 10 with an overlay present closes the menu and attaches a revive product.
        if(location == 10 && Overlay.getInstance() != null) {
            Globals.game.scene.menu = null;
            Overlay.getInstance().attach(new ReviveProduct());
        } else
        if(location == 20 && Globals.game.scene.mapIndex >= 201) {
            String[] quests = {
                "毒蜘蛛", "花妖", "恶狼", "恶霸", "神弓手", "怪物", "惯盗", "樊哙", "竞技场挑战者"
            };
            int[] counts = {
                    1, 1, 1, 1, 1, 3, 1, 1, 4
            };
            for(int i = 0; i < quests.length; ++i)
                Globals.game.counters.set(quests[i], counts[i]);

            GameScene.resetSprites();
            GameScene.updateEffects();
            hp = 1;
        } else if(location == 20) {
            // Answer 20 on lower maps ends the game.
            Globals.game.scene.menu = new GameOverScreen();
        }
    }

    private void tickEffect() {
        if(pendingEffect != null && pendingEffect.enabled)
            pendingEffect.enter(this);
    }

    private void tickCastTimer() {
        if(castTimer == 0)
            return;
        // Each tick removes 100: a duration of 3000 lasts 30 ticks, after which the hero returns
        // to savedStage.
        castTimer -= 100;
        if(castTimer <= 0) {
            castTimer = 0;
            changeStage(savedStage);
        }
    }

    public final void update()
    {
        // Outside the last stage, movement is refused while a stun holds the hero, without a
        // sprite factory, or during priority 0, 4 and 5 animations.
        if((stageIndex != stageTable.length - 1) && (inputBlocked || spriteFactory == null || spriteFactory.priority == 4 || spriteFactory.priority == 5 || spriteFactory.priority == 0))
            return;
        // Each direction has two key codes; up, down, left and right are checked in that order, so
        // the first pressed pair wins, and no key stops walking.
        if(Globals.game.keys.isPressed((byte)11) || Globals.game.keys.isPressed((byte)2))
            moveUp();
        else if(Globals.game.keys.isPressed((byte)13) || Globals.game.keys.isPressed((byte)8))
            moveDown();
        else if(Globals.game.keys.isPressed((byte)10) || Globals.game.keys.isPressed((byte)4))
            moveLeft();
        else if(Globals.game.keys.isPressed((byte)12) || Globals.game.keys.isPressed((byte)6))
            moveRight();
        else
            stopMove();
    }

    private void avoidCollision()
    {
        byte obstacle[] = new byte[4];
        boolean blocked = false;
        Vector movables = Globals.game.entities.movables;
        for(int i = 0; i < movables.size(); i++) {
            Entity enemy;
            if((enemy = (Entity)movables.elementAt(i)) == this || !enemy.enabled)
                continue;
            // Each enemy counts only for the first side it matches: index 2 for up to 48 px left
            // (an equal x counts here), 3 right, 0 above, 1 below, always within 16 px across.
            if(enemy.x - x <= 0 && enemy.x - x >= -48 && Math.abs(enemy.y - y) <= 16) {
                obstacle[2]++;
                blocked = true;
                continue;
            }
            if(x - enemy.x <= 0 && x - enemy.x >= -48 && Math.abs(enemy.y - y) <= 16) {
                obstacle[3]++;
                blocked = true;
                continue;
            }
            if(enemy.y - y <= 0 && enemy.y - y >= -48 && Math.abs(enemy.x - x) <= 16) {
                obstacle[0]++;
                blocked = true;
                continue;
            }
            if(y - enemy.y <= 0 && y - enemy.y >= -48 && Math.abs(enemy.x - x) <= 16) {
                obstacle[1]++;
                blocked = true;
            }
        }
        // Nothing changes when an enemy is already on the facing side or when no enemy is near.
        if(obstacle[direction] != 0 || !blocked)
            return;
        int maxDir = -1;
        byte maxCount = 0;
        // The strict comparison lets the lowest index win a tie: counts {0,2,1,0} while facing 3
        // turn the hero to 1.
        for(int i = 0; i < obstacle.length; i++)
            if(obstacle[i] > maxCount) {
                maxCount = obstacle[i];
                maxDir = i;
            }

        setDirection(maxDir);
    }

    private void updateFacing() {
        // Sets locked on entities within two tiles straight ahead that have extraDamage 1 and a
        // first scene, and clears it on all others; skipped while paused.
        if(Clock.isPaused())
            return;
        for(int i = 0; i < Globals.game.entities.others.size(); i++) {
            Entity otherEntity;
            if((otherEntity = (Entity)Globals.game.entities.others.elementAt(i)) == Globals.game.player)
                continue;
            // Positions are compared in whole tiles.
            int otherX = otherEntity.x / Globals.game.map.tileSize;
            int otherY = otherEntity.y / Globals.game.map.tileSize;
            int myX = x / Globals.game.map.tileSize;
            int myY = y / Globals.game.map.tileSize;
            // Directions 0 up, 1 down, 2 left, 3 right; the entity must share the row or column
            // and lie 0 to 2 tiles ahead.
            if(direction == 0 && otherX == myX && otherY + 2 >= myY && otherY <= myY || direction == 1 && otherX == myX && otherY - 2 <= myY && otherY >= myY || direction == 2 && otherX + 2 >= myX && otherX <= myX && otherY == myY || direction == 3 && otherX - 2 <= myX && otherX >= myX && otherY == myY) {
                if(otherEntity.extraDamage == 1 && ((Monster)otherEntity).getSkill(0) != null) {
                    otherEntity.locked = true;
                    continue;
                }
                otherEntity.locked = false;
            }
            // Any path that does not reach the continue on a match ends here, so only matching
            // scene holders stay locked.
            otherEntity.locked = false;
        }

    }

    private Entity findAttackTarget()
    {
        for(int i = 0; i < Globals.game.entities.others.size(); i++) {
            Entity other;
            if((other = (Entity)Globals.game.entities.others.elementAt(i)) == Globals.game.player)
                continue;
            int otherX = other.x / Globals.game.map.tileSize;
            int otherY = other.y / Globals.game.map.tileSize;
            int myX = x / Globals.game.map.tileSize;
            int myY = y / Globals.game.map.tileSize;
            if(direction == 0 && otherX == myX && otherY + 1 >= myY && otherY <= myY || direction == 1 && otherX == myX && otherY - 1 <= myY && otherY >= myY || direction == 2 && otherX + 1 >= myX && otherX <= myX && otherY == myY || direction == 3 && otherX - 1 <= myX && otherX >= myX && otherY == myY) {
                onEvent(2);
                return other;
            }
        }

        return null;
    }

    private void useQuickSlot(int slot) {
        // A slot with no entry does nothing.
        if(quickSlots[slot] == null)
            return;
        // A slot key during a repeatable skill cancels it and restores savedStage, as
        // cancelTimedSkill does.
        if(castTimer != 0) {
            castTimer = 0;
            currentItem = null;
            changeStage(savedStage);
            return;
        }
        // Skills start only from priorities 1, 2, 8 and 9; other animations ignore the key.
        if(spriteFactory.priority == 1 || spriteFactory.priority == 2 || spriteFactory.priority == 8 || spriteFactory.priority == 9) {
            currentItem = quickSlots[slot][0];
            if(currentItem.repeatable && castTimer != 0)
                return;
            // If mp is short, potions are drunk first; when it is still short, nothing more
            // happens.
            if(mp - currentItem.mpCost < 0) {
                useMpPotion();
                if(mp - currentItem.mpCost < 0)
                    return;
            }
            // Spends the cost and turns toward the crowd before starting the item's effect.
            mp -= currentItem.mpCost;
            avoidCollision();
            waitingForItemFlag = false;
            currentItem.usable2.start();
            if(!currentItem.repeatable) {
                // onEvent(0) drops the current item and puts the plain attack back, so it runs
                // first and the skill's action replaces the attack, as in performAttack.
                onEvent(0);
                currentItem = quickSlots[slot][0];
                currentItem.usable2.start();
                spriteFactory = currentItem.action;
                refreshSprite();
                return;
            } else {
                if(castTimer != 0)
                    return;
                // A repeatable item moves the hero to its target stage for its duration, and
                // tickCastTimer brings back savedStage.
                castTimer = currentItem.duration;
                savedStage = stageIndex;
                changeStage(currentItem.targetStage);
                currentItem = null;
            }
            onEvent(0);
        }
    }

    private boolean hasSkillReady()
    {
        if(stageIndex == 2 && quickSlots[5].length != 0 && quickSlots[5][0] != null)
            return true;
        return false;
    }

    private void performAttack() {
        // Ignored while a talk target is held or in the last stage.
        if(target != null)
            return;
        if(stageIndex == stageTable.length - 1)
            return;
        // From priority 3 in stage 2 with a chain, the attack goes straight to its first item;
        // with an empty chain the hero returns to action 2.
        if(spriteFactory.priority == 3 && hasSkillReady()) {
            peaceful = false;
            avoidCollision();
            onEvent(0);
            currentItem = (ActorRecord)firstSlot();
            if(itemIndex < quickSlots[5].length) currentItem = quickSlots[5][itemIndex];
            else currentItem = null;
            if(currentItem == null) {
                onEvent(2);
                waitingForItemFlag = false;
                return;
            } else {
                currentItem.usable2.start();
                spriteFactory = currentItem.action;
                refreshSprite();
                return;
            }
        }
        // From stand, walk or the combat columns, the hero enters combat mode, faces the crowd and
        // plays the plain attack (action 0).
        if(spriteFactory.priority == 1 || spriteFactory.priority == 2 || spriteFactory.priority == 9 || spriteFactory.priority == 8) {
            peaceful = false;
            avoidCollision();
            onEvent(0);
            waitingForItemFlag = false;
            return;
        }
        // Pressing during the attack itself asks onAnimationEnd to chain on.
        if(spriteFactory.priority == 0)
            waitingForItemFlag = true;
    }

    private void idleStep() {
        // Holds the current sprite for four calls, and on the fifth stops it and returns to action
        // 2; nothing happens in the last stage.
        if(stageIndex == stageTable.length - 1)
            return;
        idle = true;
        waitTicks++;
        if(waitTicks < 5)
            sprite.show();
        else {
            sprite.stop();
            idle = false;
            waitTicks = 0;
            onEvent(2);
            return;
        }
    }

    private void nextSlot() {
        // Advances the attack: first through the frames of the current direction, then through the
        // items of quickSlots[5], then into the idle pause.
        int count = spriteFactory.getLength(direction);
        // With a plain attack of 3 frames, frame goes 0, 1, 2 on successive calls before the chain
        // starts.
        if(!idle && currentItem == null && frame + 1 < count) {
            frame++;
            refreshSprite();
            waitingForItemFlag = false;
            return;
        }
        frame = 0;
        // Outside stage 2, the chain starts at its first item; an empty chain goes to the idle
        // pause.
        if(!idle && currentItem == null && stageIndex != 2) {
            currentItem = (ActorRecord)firstSlot();
            if(currentItem == null) {
                idleStep();
                waitingForItemFlag = false;
                return;
            }
            currentItem.usable2.start();
            spriteFactory = currentItem.action;
            refreshSprite();
            return;
        }
        if(currentItem != null) {
            // After the last item of the chain the hero pauses.
            if(itemIndex + 1 >= quickSlots[5].length) {
                currentItem = null;
                waitingForItemFlag = false;
                idleStep();
                return;
            } else {
                itemIndex++;
                currentItem = quickSlots[5][itemIndex];
                currentItem.usable2.start();
                spriteFactory = currentItem.action;
                refreshSprite();
                return;
            }
        } else {
            idleStep();
            waitingForItemFlag = false;
            return;
        }
    }

    private Item firstSlot()
    {
        itemIndex = 0;
        if(quickSlots[5].length == 0)
            return null;
        else
            return quickSlots[5][itemIndex];
    }

    public final boolean onAnimationEnd()
    {
        // A selectable hero reports its direction and name to the listener and keeps its sprite
        // shown.
        if(selectable) {
            if(listener != null) {
                listener.handle(0, direction, name);
            }
            sprite.show();
            return false;
        }
        // Any running item effect stops at the end of its animation.
        if(currentItem != null)
            currentItem.usable2.stop();
        // Priority 0 either chains on, when attack was pressed meanwhile, or pauses; priorities 3,
        // 4, 5 and 10 return to action 2. The method always returns false.
        if(spriteFactory.priority == 0 && waitingForItemFlag) {
            nextSlot();
            return false;
        }
        if(spriteFactory.priority == 0) {
            idleStep();
            return false;
        }
        if(spriteFactory.priority == 4 || spriteFactory.priority == 5) {
            onEvent(2);
            return false;
        }
        if(spriteFactory.priority == 3) {
            onEvent(2);
            return false;
        }
        if(spriteFactory.priority == 10) {
            onEvent(2);
            return false;
        } else {
            return false;
        }
    }

    public final void startMove()
    {
        if(Clock.isPaused())
            return;
        // The map snaps the hero to its cell before the base move; skipped while paused.
        Globals.game.map.moveHeroToCell();
        super.startMove();
    }

    private void moveUp() {
        // autoMove reverses every direction key: up walks down, left walks right.
        if(!autoMove) {
            moveTo(0);
            return;
        } else {
            moveTo(1);
            return;
        }
    }

    private void moveTo(int dir)
    {
        if(Clock.isPaused())
            return;
        if(direction == dir && moveMode == 1)
            return;
        onEvent(1);
        setDirection(dir);
        return;
    }

    private void stopMove() {
        // Stops only from walking (action 1).
        if(moveMode != 1)
            return;
        onEvent(2);
    }

    private void moveDown() {
        if(!autoMove) {
            moveTo(1);
            return;
        } else {
            moveTo(0);
            return;
        }
    }

    private void moveLeft() {
        if(!autoMove) {
            moveTo(2);
            return;
        } else {
            moveTo(3);
            return;
        }
    }

    private void moveRight() {
        if(!autoMove) {
            moveTo(3);
            return;
        } else {
            moveTo(2);
            return;
        }
    }

    public final void changeStage(int newStage) {
        // Unlike the key switches, this resets frame and pause and picks column 2 or 8 at once,
        // then refilters the slots.
        stageIndex = newStage;
        idle = false;
        waitTicks = 0;
        frame = 0;
        if(peaceful)
            moveMode = 2;
        else
            moveMode = 8;
        spriteFactory = stageTable[stageIndex][moveMode];
        refreshSprite();
        rebuildQuickSlots();
        return;
    }

    public final void onKeyDown(int code) {
        // Keys are ignored while selectable, idle, frozen or in the last stage.
        if(selectable) {
            return;
        } else if(idle) {
            return;
        } else if(GameScene.frozen) {
            return;
        } else
        if(stageIndex == stageTable.length - 1) {
            return;
        } else if(code == 15) {
            stageIndex = 1;
            rebuildQuickSlots();
            Globals.game.scene.showEffects = true;
            return;
        } else if(code == 16) {
            Globals.game.scene.showEffects = true;
            stageIndex = 2;
            rebuildQuickSlots();
            return;
        } else if(code == 0) {
            Globals.game.scene.showEffects = true;
            stageIndex = 0;
            rebuildQuickSlots();
            return;
        } else if(code == 14 || code == 5) {
            target = findAttackTarget();
            return;
        }
    }

    public final void onKeyUp(int command)
    {
        if(selectable)
            return;
        if(idle)
            return;
        if(GameScene.frozen)
            return;
        // With a target found on key down, releasing the attack key starts its scene instead of
        // attacking.
        if(target != null && (command == 14 || command == 5)) {
            startTargetScene();
            return;
        }
        // Codes 14 and 5 become attack 14; codes 0 to 9 become slot uses; other codes set no
        // pending action.
        pendingCommand = command;
        if(command == 14 || command == 5) {
            actionPending = true;
            pendingCommand = 14;
        } else
        if(command >= 0 && command <= 9)
            actionPending = true;
    }

    public final boolean onHitLanded(Entity entity) {
        // The hero adds nothing when its own hit lands; false means the hit was not handled here.
        return false;
    }

    public final void onAttacked(Entity entity)
    {
        // No damage is taken in the last stage.
        if(stageIndex == stageTable.length - 1)
            return;
        // The base reaction runs only outside priority 0 animations.
        if(spriteFactory.priority != 0)
            super.onAttacked(entity);
        // Being hit breaks the combo chain back to its start.
        if(currentItem != null) {
            itemIndex = 0;
            currentItem.usable2.stop();
            currentItem = null;
            waitingForItemFlag = false;
        }
        // When advanced, the attacker's onHitLanded is still called, but this method returns before
        // any damage is taken.
        if(advanced) {
            if(entity.onHitLanded(this))
                return;
            else
                return;
        }
        // The attacker's roll may be 0 for a miss or carry the critical flag in bit 31.
        int iType = entity.rollAttack();
        // Dodge chance grows by one point per 5 dodge: with dodge 50 the hit is avoided when the
        // random value is below 20, and 0 is queued for display.
        if(dodgePower() / 5 + 10 > Globals.game.random(0, 100)) {
            enqueue(0);
            return;
        }
        int damage = 0;
        // A negative roll means rollAttack set bit 31 as the critical flag, and the amount sits in
        // the low 24 bits. A critical hit is doubled and the flag put back, since
        // -Integer.MIN_VALUE overflows to Integer.MIN_VALUE. Example: roll 800 with flag, defense
        // 10 gives 770, then about 1540 with bit 31 set.
        if(iType < 0) {
            damage = iType & 0xffffff;
            damage -= defensePower() * 3;
            damage += (damage * Globals.game.random(-50, 50)) / 500;
            if(damage < 0)
                damage = 1;
            else
                damage = -Integer.MIN_VALUE | (damage << 1);
        } else {
            // Defense removes three times its value, then up to 10 percent either way is added:
            // roll 800, defense 10 gives 770, and a random 50 adds 77, giving 847.
            damage = iType;
            damage -= defensePower() * 3;
            damage += (damage * Globals.game.random(-50, 50)) / 500;
            if(damage < 0)
                damage = 1;
        }
        // In stage 2 with a chain, an ordinary hit is halved (847 becomes 423) and the hero plays
        // action 3; a critical hit keeps its full amount.
        if(hasSkillReady()) {
            int d3 = damage > 0 ? damage >> 1 : (-Integer.MIN_VALUE) | (damage & 0xffffff);
            enqueue(d3);
            hp -= d3 & 0xffffff;
            onEvent(3);
            entity.onHitLanded(this);
            return;
        }
        new StringBuffer().append("\u635f\u5931\u751F\u547D=").append(damage & 0xffffff).toString();
        // The amount, flag included, enters the queue that paintFront draws; only the low 24 bits
        // leave hp.
        enqueue(damage);
        hp -= damage & 0xffffff;
        useHpPotion();
        // The attacker may claim the hit; otherwise the hero plays action 4.
        if(entity.onHitLanded(this))
            return;
        else {
            onEvent(4);
            return;
        }
    }

    private void useHpPotion()
    {
        if(hp > (maxHp * 40) / 100)
            return;
        if(hpPotion == null)
            return;
        Globals.game.scene.needsSave = true;
        hpPotion.apply(true);
        bag.removeAndRefresh(hpPotion);
        useHpPotion();
        return;
    }

    /**
     * The automatic MP potion, run every tick: below 40 percent of maxMp one is drunk, as
     * useHpPotion does for hp.
     */
    private void fillMpAuto()
    {
        if(mp > (maxMp * 40) / 100)
            return;
        if(mpPotion == null)
            return;
        Globals.game.scene.needsSave = true;
        mpPotion.apply(true);
        bag.removeAndRefresh(mpPotion);
        fillMpAuto();
    }

    private void useMpPotion() {
        // Used when a skill costs more than mp: drinks until mp is above 99 percent of maxMp. With
        // maxMp 120 that means above 118.
        if(mp > (maxMp * 99) / 100)
            return;
        if(mpPotion == null)
            return;
        Globals.game.scene.needsSave = true;
        mpPotion.apply(true);
        bag.removeAndRefresh(mpPotion);
        useMpPotion();
        return;
    }

    public final boolean hasQuest(int i)
    {
        if(quests.size() == 0)
            return false;
        for(int j = 0; j < quests.size(); j++) {
            Quest quest;
            if((quest = (Quest)quests.elementAt(j)).index == i)
                return true;
        }

        return false;
    }

    public final void pauseTarget()
    {
        if(Clock.isPaused())
            return;
        if(target != null) {
            targetLocked = true;
            target.pause();
        }
    }

    public final void releaseTarget()
    {
        if(target != null && targetLocked) {
            target.resume();
            ((Monster)target).onTalkEnd();
            targetLocked = false;
            target = null;
        }
    }

    private void startTargetScene() {
        // Only targets with extraDamage 1 or 8 can be talked to.
        if(target == null)
            return;
        if(target.extraDamage != 1 && target.extraDamage != 8)
            return;
        // onTalkStart runs even when the target has no scene; with a scene, it starts, becomes the
        // running script and the target is paused.
        Scene scene = ((Monster)target).getSkill(0);
        ((Monster)target).onTalkStart();
        if(scene == null) {
            return;
        } else {
            scene.start();
            Globals.game.scene.runningScript = scene;
            pauseTarget();
            return;
        }
    }

    private void writeState(DataOutputStream out) throws IOException {
        // Layout: name, four shorts for hp and mp, six ints, one byte of level, a byte count of
        // sprite image ids with a short each, five stat shorts, then one short per equipment slot.
        out.writeUTF(name);
        out.writeShort(hp);
        out.writeShort(maxHp);
        out.writeShort(mp);
        out.writeShort(maxMp);
        out.writeInt(exp);
        out.writeInt(expNeeded);
        out.writeInt(gold);
        out.writeInt(ironCount);
        out.writeInt(dragonBones);
        out.writeInt(rankPoints);
        out.writeByte(level);
        // The current sprite's image ids are saved so a load can swap in the same images.
        short charIds[] = ((Widget)sprite).target.animation.imageIds;
        out.writeByte(charIds.length);
        for(int i = 0; i < charIds.length; i++)
            out.writeShort(charIds[i]);

        out.writeShort(defense);
        out.writeShort(attack);
        out.writeShort(hit);
        out.writeShort(crit);
        out.writeShort(dodge);
        // Empty slots write -1; unique equipment adds a level byte and its own saved data.
        for(int i = 0; i < equipped.length; i++)
            if(equipped[i] != null) {
                out.writeShort(equipped[i].id);
                if(equipped[i].unique) {
                    out.writeByte(equipped[i].getLevel());
                    equipped[i].save(out);
                }
            } else {
                out.writeShort(-1);
            }

    }

    public final boolean hasEquip(Effect2 equip, int count) {
        // Only the first slot holding the same id decides: a non-unique equip counts as found, and
        // a unique one must have at least the given level.
        if(equip == null)
            return false;
        for(int i = 0; i < equipped.length; i++) {
            if(equipped[i] != null && equipped[i].id == equip.id) {
                if(equip.unique && equipped[i].getLevel() >= count)
                    return true;
                if(!equip.unique)
                    return true;
                else
                    return false;
            }
        }
        return false;
    }

    private void readState(DataInputStream in) throws IOException {
        // Reads the layout written by writeState in the same order.
        name = in.readUTF();
        hp = in.readShort();
        maxHp = in.readShort();
        mp = in.readShort();
        maxMp = in.readShort();
        exp = in.readInt();
        expNeeded = in.readInt();
        gold = in.readInt();
        ironCount = in.readInt();
        dragonBones = in.readInt();
        rankPoints = in.readInt();
        level = in.readByte();
        short loadedCharIds[] = new short[in.readByte()];
        for(int i = 0; i < loadedCharIds.length; i++)
            loadedCharIds[i] = in.readShort();

        // The loaded id list is indexed by the current sprite's length. Each differing image is
        // dropped and its tile released, so the new id is loaded on next use.
        short charIds[] = ((Widget)sprite).target.animation.imageIds;
        for(int i = 0; i < charIds.length; i++)
            if(loadedCharIds[i] != charIds[i]) {
                ((Widget)sprite).target.animation.images[i] = null;
                Globals.images.releaseTile(charIds[i]);
                charIds[i] = loadedCharIds[i];
            }

        defense = in.readShort();
        attack = in.readShort();
        hit = in.readShort();
        crit = in.readShort();
        dodge = in.readShort();
        // A negative id leaves the slot as it was.
        for(int i = 0; i < equipped.length; i++) {
            short sid;
            if((sid = in.readShort()) < 0)
                continue;
            Effect2 equip;
            // Unique equipment gets its own copy with the saved level and data; other ids use the
            // catalogue object itself.
            if((equip = Globals.items.getItemById(sid)).unique) {
                byte count = in.readByte();
                equip = equip.copy();
                equip.setLevel(count);
                equip.loadState(in);
            }
            equipped[i] = equip;
            // apply(false) then apply(true) on each loaded equip.
            equipped[i].apply(false);
            equipped[i].apply(true);
        }

    }

    private void writeStats(DataOutputStream out) throws IOException {
        // Position then seven bonuses in the order maxHp, maxMp, attack, defense, crit, dodge,
        // hit; readBonuses reads the same order.
        out.writeShort(x);
        out.writeShort(y);
        out.writeShort(bonusMaxHp);
        out.writeShort(bonusMaxMp);
        out.writeShort(bonusAttack);
        out.writeShort(bonusDefense);
        out.writeShort(bonusCrit);
        out.writeShort(bonusDodge);
        out.writeShort(bonusHit);
    }

    private void readBonuses(DataInputStream in)
            throws IOException
    {
        // Java evaluates the arguments left to right, so the first short is x and the second y.
        setPosition(in.readShort(), in.readShort());
        bonusMaxHp = in.readShort();
        bonusMaxMp = in.readShort();
        bonusAttack = in.readShort();
        bonusDefense = in.readShort();
        bonusCrit = in.readShort();
        bonusDodge = in.readShort();
        bonusHit = in.readShort();
    }

    private void writeItems(DataOutputStream out) throws IOException {
        // Writes mission state, the quest index list, the counters and one byte per mission item
        // count; nothing is written while paused.
        if(Clock.isPaused())
            return;
        Globals.missions.serialize(out);
        out.writeShort(quests.size());
        for(int i = 0; i < quests.size(); i++)
            out.writeShort(((Quest)quests.elementAt(i)).index);

        Globals.game.counters.save(out);
        for(int i = 0; i < missionItemCounts.length; i++)
            out.writeByte(missionItemCounts[i] & 0xff);

    }

    private void readEquipments(DataInputStream in)
            throws IOException
    {
        // Reads the mission section through the same serialize call name, passed an input stream.
        Globals.missions.serialize(in);
        short count = in.readShort();
        for(int i = 0; i < count; i++) {
            short index;
            Quest quest = Globals.missions.findQuest(index = in.readShort());
            // Each saved index is looked up and appended to the existing quest list.
            quests.addElement(quest);
        }

        // Counters are replaced by a new map, then restored from the stream.
        Globals.game.counters = new CounterMap();
        Globals.game.counters.restore(in);
        // Counts come back as signed bytes.
        for(int i = 0; i < missionItemCounts.length; i++)
            missionItemCounts[i] = in.readByte();

    }

    /**
     * The section order must match restore exactly: state, position and bonuses, audio,
     * quests, counters and mission item counts, bag, usable flags, then story step and coordinates.
     * Any exception ends the write silently, leaving a partial stream.
     */
    public final void save(DataOutputStream out) {
        try {
            writeState(out);
            writeStats(out);
            writeItems(out);
            bag.save(out);
            writeFlags(out);
            // The map index and camera position close the stream as three shorts.
            out.writeShort(Globals.game.scene.mapIndex);
            out.writeShort(Globals.game.scene.cameraX);
            out.writeShort(Globals.game.scene.cameraY);
            return;
        } catch(Exception e) {
            return;
        }
    }

    private void writeFlags(DataOutputStream out)
    {
        try {
            for(int i = 0; i < items.length; i++)
                out.writeBoolean(items[i].usable);

            for(int i = 0; i < skills.length; i++)
                out.writeBoolean(skills[i].usable);

            for(int i = 0; i < buffs.length; i++)
                out.writeBoolean(buffs[i].usable);

            return;
        } catch(Exception e) {
            return;
        }
    }

    private void readFlags(DataInputStream in)
    {
        try {
            for(int i = 0; i < items.length; i++)
                items[i].usable = in.readBoolean();

            for(int i = 0; i < skills.length; i++)
                skills[i].usable = in.readBoolean();

            for(int i = 0; i < buffs.length; i++)
                buffs[i].usable = in.readBoolean();

            // The unlock perk overrides saved flags for skills 0 and 1.
            if(allSkillsUnlocked) {
                skills[0].usable = true;
                skills[1].usable = true;
            }
            return;
        } catch(Exception e) {
            return;
        }
    }

    public final void load(DataInputStream in) {
        try {
            // Sections are read in the order save writes them; any exception is printed and the
            // rest is skipped.
            readState(in);
            readBonuses(in);
            readEquipments(in);
            bag.load(in);
            readFlags(in);
            Globals.game.scene.mapIndex = in.readShort();
            Globals.game.scene.cameraX = in.readShort();
            Globals.game.scene.cameraY = in.readShort();
            // recalcStats runs last, so the loaded maxHp, maxMp, attack and defense are recomputed
            // from level and bonuses, and loaded hp and mp are clamped to the new maxima.
            rebuildQuickSlots();
            recalcStats();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void resetCache()
    {
        cachedAttack = cachedHit = cachedDodge = cachedCrit = 0;
    }

    public final int rollAttack() {
        // Base roll is attack power times 8: 15 gives 120.
        int value = attackPower() * 8;
        // Misses when the random value is at least 80 plus hit/5: with hit 25, values from 85 up
        // miss.
        if(Globals.game.random(0, 100) >= 80 + hitPower() / 5)
            return 0;
        // Critical when the random value is below 10 plus crit/5; bit 31 marks it, which makes the
        // result negative.
        if(Globals.game.random(0, 100) < 10 + critPower() / 5)
            value |= 1 << 31;
        return value;
    }

    public final int attackPower() {
        int bonus = 0;
        for(int i = 0; i < equipped.length; i++)
            if(equipped[i] != null)
                bonus += equipped[i].attackBonus;

        cachedAttack = attack + bonus + bonusAttack;
        // A playing combo item adds its power as a percentage of base attack: attack 15 and power
        // 50 add 7.
        if(currentItem != null)
            cachedAttack += (attack * currentItem.usable2.power) / 100;
        return cachedAttack;
    }

    public final int defensePower() {
        // Not cached: defense, equipment defense bonuses and bonusDefense summed on every call.
        int bonus = 0;
        for(int i = 0; i < equipped.length; i++)
            if(equipped[i] != null)
                bonus += equipped[i].defenseBonus;

        return defense + bonus + bonusDefense;
    }

    public final int hitPower() {
        // A computed 0 is never cached, so it is recomputed on each call.
        if(cachedHit != 0)
            return cachedHit;
        int bonus = 0;
        for(int i = 0; i < equipped.length; i++)
            if(equipped[i] != null)
                bonus += equipped[i].hitBonus;

        return cachedHit = hit + bonus + bonusHit + hitBonus;
    }

    public final int dodgePower() {
        if(cachedDodge != 0)
            return cachedDodge;
        int bonus = 0;
        for(int i = 0; i < equipped.length; i++)
            if(equipped[i] != null)
                bonus += equipped[i].dodgeBonus;

        return cachedDodge = dodge + bonus + bonusDodge + dodgeBonus;
    }

    public final int critPower() {
        if(cachedCrit != 0) {
            return cachedCrit;
        } else {
            int bonus = 0;
            for(int i = 0; i < equipped.length; i++)
                if(equipped[i] != null)
                    bonus += equipped[i].critBonus;

            return cachedCrit = crit + bonus + bonusCrit + critBonus;
        }
    }


    public final int sumBonusDefense() {
        // Sums the speedBonus of each equip plus the shared base.
        int bonus = 0;
        for(int i = 0; i < equipped.length; i++)
            if(equipped[i] != null)
                bonus += equipped[i].speedBonus;

        return defenseBonusBase + bonus;
    }

    /**
     * Equipment maxHp bonus, added in recalcStats.
     */
    private int sumBonusMaxHp() {
        int bonus = 0;
        for(int i = 0; i < equipped.length; i++)
            if(equipped[i] != null)
                bonus += equipped[i].lifeMaxBonus;

        return bonus;
    }

    /**
     * Equipment maxMp bonus, added in recalcStats.
     */
    private int sumBonusMaxMp() {
        int bonus = 0;
        for(int i = 0; i < equipped.length; i++)
            if(equipped[i] != null)
                bonus += equipped[i].manaMaxBonus;

        return bonus;
    }

    public final void paintFront(Graphics g)
    {
        if(Clock.isPaused())
            return;
        // The queue is a ring buffer, so positions wrap with queueSize.
        for(int i = queueHead; i < queueHead + queueCount; i++) {
            int index = i % queueSize;
            int orientation;
            if (queue[index] < 0) {
                orientation = frameCounts[queueFlags[index]] - 1;
            } else {
                orientation = 4;
            }
            // Zero (a dodged hit) draws image 152; other entries draw their low 20 bits as a
            // number, anchored with 17 (top and horizontal centre) and lifted by yOffsets.
            if(queue[index] == 0) {
                g.drawImage(Globals.images.getImage(152), x - Globals.game.scene.cameraX, y - ((Widget)sprite).target.lowerBox.height() + yOffsets[queueFlags[i % queueSize]] - Globals.game.scene.cameraY, 17);
                queueFlags[index]++;
            } else {
                ScreenUtil.drawNumberScaled(g, Globals.game.scene.images[orientation], queue[index] & 0xfffff, x - Globals.game.scene.cameraX, y - ((Widget)sprite).target.lowerBox.height() + yOffsets[queueFlags[i % queueSize]] - Globals.game.scene.cameraY, 17, xOffsets[queueFlags[index]]);
                queueFlags[index]++;
            }
        }

        // Finished entries are dropped from the head only.
        while(queueFlags[queueHead] >= yOffsets.length)
            dequeue();
    }

    private void updateSkills()
    {
        for(int i = 0; i < skills.length; i++)
            if(skills[i].usable) {
                SceneDefinition sd;
                for(int j = 0; j < (sd = (SceneDefinition)skills[i]).definitions.length; j++)
                    if(sd.definitions[j] != null) {
                        sd.definitions[j].tick();
                    }

            }

    }

    private void startSkills()
    {
        for(int i = 0; i < skills.length; i++)
            if(skills[i].usable) {
                SceneDefinition sd;
                for(int j = 0; j < (sd = (SceneDefinition)skills[i]).definitions.length; j++)
                    if(sd.definitions[j] != null) {
                        sd.definitions[j].reset();
                    }

            }

    }

    public final void reset() {
        // Drops the sprite reference.
        sprite = null;
    }

    /** A repeatable skill holds the hero in another stage (castTimer runs). */
    public final boolean isSkillActive() {
        return castTimer != 0;
    }

    /** Ends that skill at once, as a key press during it does, and brings the saved stage back. */
    public final void cancelTimedSkill() {
        castTimer = 0;
        currentItem = null;
        changeStage(savedStage);
    }
}
