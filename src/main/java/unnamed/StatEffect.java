/*
 * Stat effects are loaded from a data stream and later applied to the player or to an owning
 * Effect2. The type field must be set before load, because load, save, apply, revert, copyFor and
 * describe all switch on it. Each type keeps its payload in its own field: value, mana, attack,
 * defense, rate, speed, action, resourceName with animation, immunity or cells. Types 4 to 10 and
 * 13 get a fresh copy bound to an owner from copyFor and need that owner before apply or revert.
 * Several paths return early while Clock.isPaused() is true.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// An effect selected by its type code; each type has its own reader, writer,
// apply, revert, copy and description.
public class StatEffect
{

    /**
     * Type code from 0 to 20. Codes 15, 16, 18 and any unknown code read nothing, apply returns
     * false, and describe returns an empty string.
     */
    public int type;
    /**
     * Payload of types 0 and 4.
     */
    public int value = 0;
    /**
     * Payload of types 2 and 5.
     */
    private int mana;
    /**
     * Effect2 that receives the bonus fields of types 4 to 10 and 13. When its category is 0,
     * types 4 to 10 add onto the player's own stats instead.
     */
    public Effect2 owner;
    public int attack;
    public int defense;
    /**
     * Shared payload of types 8, 9 and 10.
     */
    public int rate;
    public int speed;
    /**
     * Type 12's element; a copy of it is handed to the player on each apply.
     */
    public Element action;
    public String resourceName;
    public Scene animation;
    public int immunity;
    /**
     * Tile ids for type 19, written from the end of the renderer's arrays backwards.
     */
    public int[] cells;

    /**
     * Each type reads only its own payload. Types 1 and 3 consume an int and drop it, so the
     * stream still moves past that int. Type 11, type 20 and unknown codes read nothing.
     */
    public void load(DataInputStream stream) throws IOException {
        switch (type) {
            case 0:
                readLife(stream);
                break;

            case 1:
                readFullLife(stream);
                break;

            case 2:
                readMana(stream);
                break;

            case 3:
                readFullMana(stream);
                break;

            case 4:
                readLifeMax(stream);
                break;

            case 5:
                readManaMax(stream);
                break;

            case 6:
                readAttack(stream);
                break;

            case 7:
                readDefense(stream);
                break;

            case 8:
                readCrit(stream);
                break;

            case 9:
                readHit(stream);
                break;

            case 10:
                readDodge(stream);
                break;

            case 11:
                break;

            case 12:
                readAction(stream);
                break;

            case 13:
                readSpeed(stream);
                break;

            case 14:
                readReset(stream);
                break;

            case 17:
                readImmunity(stream);
                break;

            case 19:
                readCells(stream);
                break;

            case 15:
            case 16:
            case 18:
            default:
                break;
        }
    }

    /**
     * Only types 4, 5, 8, 9 and 10 write anything, each a single int. Types 6, 7 and all other
     * codes write nothing.
     */
    public final void save(DataOutputStream stream) throws IOException {
        switch (type) {
            case 4:
                writeLife(stream);
                break;

            case 5:
                writeMana(stream);
                break;

            case 8:
                writeCrit(stream);
                break;

            case 9:
                writeHit(stream);
                break;

            case 10:
                writeDodge(stream);
                break;

            case 6:
            case 7:
            default:
                break;
        }
    }

    /**
     * The flag reaches only types 1, 2, 3, 4, 5, 8, 11, 13, 17 and 19. For 1, 3, 11, 13, 17 and
     * 19, a false flag returns true at once, and type 2 does the same unless paused. Types 4, 5
     * and 8 still record the owner's bonus, and 5 then returns false.
     */
    public boolean apply(boolean flag) {
        switch (type) {
            case 0:
                return restoreLife();

            case 1:
                return restoreFullLife(flag);

            case 2:
                return restoreMana(flag);

            case 3:
                return restoreFullMana(flag);

            case 4:
                return applyLifeMax(flag);

            case 5:
                return applyManaMax(flag);

            case 6:
                return applyAttack();

            case 7:
                return applyDefense();

            case 8:
                return applyCrit(flag);

            case 9:
                return applyHit();

            case 10:
                return applyDodge();

            case 11:
                return clearBadStatus(flag);

            case 12:
                return applyAction();

            case 13:
                return applySpeed(flag);

            case 14:
                return applyReset();

            case 17:
                return applyImmunity(flag);

            case 19:
                return applyCells(flag);

            case 20:
                return revive();

            case 15:
            case 16:
            case 18:
            default:
                return false;
        }
    }

    /**
     * Only zeroes the owner's bonus field for types 4, 5, 7, 8, 9 and 10. Amounts that apply added
     * to the player's own stats are left as they are, and type 6 has nothing to clear here.
     */
    public void revert() {
        switch (type) {
            case 4:
                clearLifeMax();
                break;

            case 5:
                clearManaMax();
                break;

            case 7:
                clearDefense();
                break;

            case 8:
                clearCrit();
                break;

            case 9:
                clearHit();
                break;

            case 10:
                clearDodge();
                break;

            case 6:
            default:
                break;
        }
    }

    /**
     * Types 4 to 10 and 13 return a new instance bound to the given effect with their payload
     * copied, and 19 and 20 return a new instance with no owner. Types 0 to 3, 11, 12, 14 and 17
     * return this same object, so all holders share it. Other codes return null, as do types 1 and
     * 5 while Clock.isPaused() is true.
     */
    public StatEffect copyFor(Effect2 effect) {
        switch (type) {
            case 0:
                return selfRestoreLife();

            case 1:
                return selfFullLife();

            case 2:
                return selfRestoreMana();

            case 3:
                return selfFullMana();

            case 4:
                return copyLifeMax(effect);

            case 5:
                return copyManaMax(effect);

            case 6:
                return copyAttack(effect);

            case 7:
                return copyDefense(effect);

            case 8:
                return copyCrit(effect);

            case 9:
                return copyHit(effect);

            case 10:
                return copyDodge(effect);

            case 11:
                return selfClearStatus();

            case 12:
                return selfAction();

            case 13:
                return copySpeed(effect);

            case 14:
                return selfReset();

            case 17:
                return selfImmunity();

            case 19:
                return copyCells();

            default:
                return null;

            case 20:
                return copyType();
        }
    }

    /**
     * Returns null while the clock is paused. Otherwise it returns a per-type label, with types
     * 12, 14, 19 and the unused codes giving an empty string.
     */
    public String describe() {
        if (Clock.isPaused()) {
            return null;
        }
        switch (type) {
            case 0:
                return describeLife();

            case 1:
                return describeFullLife();

            case 2:
                return describeMana();

            case 3:
                return describeFullMana();

            case 4:
                return describeLifeMax();

            case 5:
                return describeManaMax();

            case 6:
                return describeAttack();

            case 7:
                return describeDefense();

            case 8:
                return describeCrit();

            case 9:
                return describeHit();

            case 10:
                return describeDodge();

            case 11:
                return describeClearStatus();

            case 12:
                return describeAction();

            case 13:
                return describeSpeed();

            case 14:
                return describeReset();

            case 17:
                return describeImmunity();

            case 19:
                return describeCells();

            case 20:
                return describeRevive();

            case 15:
            case 16:
            case 18:
            default:
                return "";
        }
    }

    public void setOwner(Effect2 effect) {
        this.owner = effect;
    }

    public final void readLife(DataInputStream stream) throws IOException {
        value = stream.readInt();
    }

    /**
     * Adds value to the player's life with no flag check and always reports success.
     */
    public final boolean restoreLife() {
        Globals.game.player.addHp(value);
        return true;
    }

    public final StatEffect selfRestoreLife() {
        return this;
    }

    /**
     * A fixed label followed by value in decimal.
     */
    public final String describeLife() {
        return new StringBuffer().append("\u8865\u5145\u751F\u547D:").append(
                value).toString();
    }

    /**
     * Consumes the int stored for this type without keeping it, because fillLife takes no amount.
     */
    public static void readFullLife(DataInputStream stream) throws IOException {
        stream.readInt();
    }

    /**
     * A false flag reports success without filling life.
     */
    public static boolean restoreFullLife(boolean flag) {
        if (!flag) {
            return true;
        }
        Globals.game.player.fillLife();
        return true;
    }

    public final StatEffect selfFullLife() {
        if (Clock.isPaused()) {
            return null;
        } else {
            return this;
        }
    }

    public static String describeFullLife() {
        return "\u8865\u6EE1\u751F\u547D";
    }

    public final void readMana(DataInputStream stream) throws IOException {
        mana = stream.readInt();
    }

    /**
     * Returns false while the clock is paused and true without change for a false flag; otherwise
     * it adds mana to the player's mana.
     */
    public final boolean restoreMana(boolean flag) {
        if (Clock.isPaused()) {
            return false;
        }
        if (!flag) {
            return true;
        }
        Globals.game.player.addMp(mana);
        return true;
    }

    public final StatEffect selfRestoreMana() {
        return this;
    }

    public final String describeMana() {
        return new StringBuffer().append("\u8865\u5145\u5185\u529B").append(mana)
                .toString();
    }

    public static void readFullMana(DataInputStream stream) throws IOException {
        stream.readInt();
    }

    public static boolean restoreFullMana(boolean flag) {
        if (!flag) {
            return true;
        }
        Globals.game.player.fillMana();
        return true;
    }

    public final StatEffect selfFullMana() {
        return this;
    }

    public static String describeFullMana() {
        return "\u8865\u6EE1\u5185\u529B";
    }

    public final void readLifeMax(DataInputStream stream) throws IOException {
        value = stream.readInt();
    }

    public final void writeLife(DataOutputStream stream) throws IOException {
        stream.writeInt(value);
    }

    /**
     * owner.lifeMaxBonus is recorded before the flag check, so even a false flag sets it. With a
     * true flag and owner category 0, the amount is also added to bonusMaxHp and the stats are
     * recalculated. Repeated applies accumulate there: value 50 applied twice adds 100, while
     * lifeMaxBonus stays 50.
     */
    public final boolean applyLifeMax(boolean flag) {
        owner.lifeMaxBonus = value;
        if (!flag) {
            return true;
        }
        if (owner.category == 0) {
            Globals.game.player.bonusMaxHp += value;
            Globals.game.player.recalcStats();
        }
        return true;
    }

    public final void clearLifeMax() {
        owner.lifeMaxBonus = 0;
    }

    public final StatEffect copyLifeMax(Effect2 effect) {
        StatEffect copy = new StatEffect();
        copy.owner = effect;
        copy.type = type;
        copy.value = value;
        return copy;
    }

    public final String describeLifeMax() {
        return new StringBuffer().append("\u589E\u52A0\u751F\u547D\u4E0A\u9650").append(value).toString();
    }

    public final void readManaMax(DataInputStream stream) throws IOException {
        mana = stream.readInt();
    }

    public final void writeMana(DataOutputStream stream) throws IOException {
        if (Clock.isPaused()) {
            return;
        } else {
            stream.writeInt(mana);
            return;
        }
    }

    /**
     * Same pattern as applyLifeMax but with mana and bonusMaxMp, except that a false flag returns
     * false after recording the owner's bonus.
     */
    public final boolean applyManaMax(boolean flag) {
        owner.manaMaxBonus = mana;
        if (!flag) {
            return false;
        }
        if (owner.category == 0) {
            Globals.game.player.bonusMaxMp += mana;
            Globals.game.player.recalcStats();
        }
        return true;
    }

    public final void clearManaMax() {
        owner.manaMaxBonus = 0;
    }

    public final StatEffect copyManaMax(Effect2 effect) {
        if (Clock.isPaused()) {
            return null;
        }
        StatEffect copy = new StatEffect();
        copy.owner = effect;
        copy.mana = mana;
        copy.type = type;
        return copy;
    }

    public final String describeManaMax() {
        if (Clock.isPaused()) {
            return null;
        }
        return new StringBuffer().append("\u589E\u52A0\u5185\u529B\u6700\u5927\u503C").append(mana).toString();
    }

    /**
     * While the clock is paused nothing is read, so the stream is not advanced past the attack
     * int.
     */
    public final void readAttack(DataInputStream stream) throws IOException {
        if (Clock.isPaused()) {
            return;
        } else {
            attack = stream.readInt();
            return;
        }
    }

    /**
     * Category 0 adds straight onto the player's attack. Any other category stores the amount as
     * the owner's attackBonus, replacing the old value rather than adding to it.
     */
    public final boolean applyAttack() {
        if (Clock.isPaused()) {
            return false;
        }
        if (owner.category == 0) {
            Globals.game.player.attack += attack;
            return true;
        } else {
            owner.attackBonus = attack;
            return true;
        }
    }

    public final StatEffect copyAttack(Effect2 effect) {
        StatEffect copy = new StatEffect();
        copy.owner = effect;
        copy.attack = attack;
        copy.type = type;
        return copy;
    }

    public final String describeAttack() {
        return new StringBuffer().append("\u589E\u52A0\u653B\u51FB\u529B").append(
                attack).toString();
    }

    public final void readDefense(DataInputStream stream) throws IOException {
        defense = stream.readInt();
    }

    /**
     * Same split as applyAttack, without the pause check.
     */
    public final boolean applyDefense() {
        if (owner.category == 0) {
            Globals.game.player.defense += defense;
            return true;
        } else {
            owner.defenseBonus = defense;
            return true;
        }
    }

    public final void clearDefense() {
        owner.defenseBonus = 0;
    }

    public final StatEffect copyDefense(Effect2 effect) {
        StatEffect copy = new StatEffect();
        copy.owner = effect;
        copy.defense = defense;
        copy.type = type;
        return copy;
    }

    public final String describeDefense() {
        if (Clock.isPaused()) {
            return null;
        }
        return new StringBuffer().append("\u589E\u52A0\u9632\u5FA1\u529B").append(defense).toString();
    }

    public final void readCrit(DataInputStream stream) throws IOException {
        rate = stream.readInt();
    }

    public final void writeCrit(DataOutputStream stream) throws IOException {
        stream.writeInt(rate);
    }

    /**
     * A false flag only stores critBonus on the owner. A true flag adds to the player's crit for
     * category 0, clamped at 100 (crit 95 plus rate 10 gives 100), and changes nothing for other
     * categories.
     */
    public final boolean applyCrit(boolean flag) {
        if (!flag) {
            owner.critBonus = rate;
            return true;
        }
        if (owner.category == 0) {
            Globals.game.player.crit += rate;
            if (Globals.game.player.crit > 100) {
                Globals.game.player.crit = 100;
            }
            return true;
        } else {
            return true;
        }
    }

    public final void clearCrit() {
        owner.critBonus = 0;
    }

    public final StatEffect copyCrit(Effect2 effect) {
        StatEffect copy = new StatEffect();
        copy.owner = effect;
        copy.rate = rate;
        copy.type = type;
        return copy;
    }

    public final String describeCrit() {
        return new StringBuffer().append("\u589E\u52A0\u66B4\u51FB\u7387").append(
                rate).toString();
    }

    public final void readHit(DataInputStream stream) throws IOException {
        rate = stream.readInt();
    }

    public final void writeHit(DataOutputStream stream) throws IOException {
        stream.writeInt(rate);
    }

    /**
     * Hit is clamped only from above, at 100, the same way as crit and dodge.
     */
    public final boolean applyHit() {
        if (owner.category == 0) {
            Globals.game.player.hit += rate;
            if (Globals.game.player.hit > 100) {
                Globals.game.player.hit = 100;
            }
            return true;
        } else {
            owner.hitBonus = rate;
            return true;
        }
    }

    public final void clearHit() {
        owner.hitBonus = 0;
    }

    public final StatEffect copyHit(Effect2 effect) {
        StatEffect copy = new StatEffect();
        copy.owner = effect;
        copy.rate = rate;
        copy.type = type;
        return copy;
    }

    public final String describeHit() {
        return new StringBuffer().append("\u589E\u52A0\u547D\u4E2D").append(rate)
                .toString();
    }

    /**
     * Like readAttack, this reads nothing while the clock is paused.
     */
    public final void readDodge(DataInputStream stream) throws IOException {
        if (Clock.isPaused()) {
            return;
        } else {
            rate = stream.readInt();
            return;
        }
    }

    public final void writeDodge(DataOutputStream stream) throws IOException {
        stream.writeInt(rate);
    }

    public final boolean applyDodge() {
        if (owner.category == 0) {
            Globals.game.player.dodge += rate;
            if (Globals.game.player.dodge > 100) {
                Globals.game.player.dodge = 100;
            }
            return true;
        } else {
            owner.dodgeBonus = rate;
            return true;
        }
    }

    public final void clearDodge() {
        owner.dodgeBonus = 0;
    }

    public final StatEffect copyDodge(Effect2 effect) {
        StatEffect copy = new StatEffect();
        copy.owner = effect;
        copy.rate = rate;
        copy.type = type;
        return copy;
    }

    public final String describeDodge() {
        return new StringBuffer().append("\u589E\u52A0\u95EA\u907F").append(rate)
                .toString();
    }

    public final void readSpeed(DataInputStream stream) throws IOException {
        speed = stream.readInt();
    }

    /**
     * Only a true flag sets speedBonus, and it overwrites any earlier value.
     */
    public final boolean applySpeed(boolean flag) {
        if (!flag) {
            return true;
        }
        owner.speedBonus = speed;
        return true;
    }

    public final StatEffect copySpeed(Effect2 effect) {
        StatEffect copy = new StatEffect();
        copy.owner = effect;
        copy.speed = speed;
        copy.type = type;
        return copy;
    }

    /**
     * The label, then the amount, then a percent sign.
     */
    public final String describeSpeed() {
        return new StringBuffer().append("\u589E\u52A0\u901F\u5EA6:")
                .append(speed).append("%").toString();
    }

    public static boolean clearBadStatus(boolean flag) {
        if (!flag) {
            return true;
        }
        Globals.game.player.clearStatus();
        return true;
    }

    public final StatEffect selfClearStatus() {
        return this;
    }

    public static String describeClearStatus() {
        return "\u6E05\u9664\u4E3B\u89D2\u4E0D\u826F\u72B6\u6001";
    }

    /**
     * The action element is parsed from the same stream by ElementReader, so its bytes are
     * consumed here.
     */
    public final void readAction(DataInputStream stream) throws IOException {
        ElementReader elementreader =
                new ElementReader(stream);
        action = elementreader.readElement();
    }

    /**
     * Passes action.copy() to the player on each apply; action is set only by a prior type-12
     * load.
     */
    public final boolean applyAction() {
        Globals.game.player.useEffect(action.copy());
        return true;
    }

    public final StatEffect selfAction() {
        return this;
    }

    public static String describeAction() {
        return "";
    }

    /**
     * The resource is opened at load time, not when the effect is applied.
     */
    public final void readReset(DataInputStream stream) throws IOException {
        resourceName = stream.readUTF();
        animation =
                ResourceFactory.open(resourceName);
    }

    /**
     * Calls reset and then step on the scene opened at load.
     */
    public final boolean applyReset() {
        animation.reset();
        animation.step();
        return true;
    }

    public final StatEffect selfReset() {
        return this;
    }

    public static String describeReset() {
        return "";
    }

    public final void readImmunity(DataInputStream stream) throws IOException {
        immunity = stream.readByte();
    }

    /**
     * Returns true whatever the flag and changes no state; the immunity byte is only stored by
     * readImmunity.
     */
    public final boolean applyImmunity(boolean flag) {
        if (!flag) {
            return true;
        }
        return true;
    }

    public final StatEffect selfImmunity() {
        return this;
    }

    public static String describeImmunity() {
        return "\u514D\u75AB\u8D1F\u9762\u6548\u679C";
    }

    /**
     * The count is a signed byte and each id a signed short; a negative count throws
     * NegativeArraySizeException.
     */
    public final void readCells(DataInputStream stream) throws IOException {
        byte count = stream.readByte();
        cells = new int[count];
        for (int i = 0; i < count; i++) {
            cells[i] = stream.readShort();
        }

    }

    // Replaces the last tiles of the renderer with the stored ids, in reverse order.
    public final boolean applyCells(boolean flag) {
        if (!flag) {
            return true;
        }
        TileRenderer tilerenderer = Globals.game.player.sprite.target.animation;
        // The index length - i - 1 walks backwards from the last slot: with 10 slots and cells {a,
        // b}, slot 9 gets a and slot 8 gets b. Each old id is released before it is overwritten
        // and its cached image is nulled. More cells than slots throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < cells.length; i++) {
            Globals.images.releaseTile(tilerenderer.imageIds[(tilerenderer.imageIds.length - i) - 1]);
            tilerenderer.imageIds[(tilerenderer.imageIds.length - i) - 1] = (short) cells[i];
            tilerenderer.images[(tilerenderer.images.length - i) - 1] = null;
        }

        return true;
    }

    /**
     * The copy shares the same cells array as the original and has no owner, which applyCells does
     * not use.
     */
    public final StatEffect copyCells() {
        StatEffect copy = new StatEffect();
        copy.cells = cells;
        copy.type = type;
        return copy;
    }

    public static String describeCells() {
        return "";
    }

    /**
     * Fills life and mana, then clears the scene's menu field; apply passes no flag here.
     */
    public static boolean revive() {
        Globals.game.player.fillLife();
        Globals.game.player.fillMana();
        Globals.game.scene.menu = null;
        return true;
    }

    /**
     * Carries only the type, which is all revive needs.
     */
    public final StatEffect copyType() {
        StatEffect copy = new StatEffect();
        copy.type = type;
        return copy;
    }

    public static String describeRevive() {
        return "\u590D\u6D3B\u4E3B\u89D2";
    }
}
