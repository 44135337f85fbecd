package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An item: the shared definition read from items.dat / missionItems.dat, and the per-instance
 * copy that unique (upgradable) items get when they enter the bag or an equipment slot.
 *
 * category (the kind): 0 consumable (its effects act on the hero), 1-6 equipment for slot
 * category-1 (1 = weapon), 7 quest item. Category 0 stacks 9 to a bag slot; every other takes
 * one slot per unit.
 *
 * Definition layout (after the s16 kind that ItemRegistry reads):
 * s16 id, UTF name, UTF description, int price, s16 level needed, u16 icon frame, s8 rarity,
 * s8 n, n x (s16 effect type + that effect's payload). An upgradable item's first effect is
 * type 15 (FrameSequenceEffect), whose levels then set the icon frame and rarity.
 *
 * Instance state (save/loadState): s8 n, n x (s16 type + StatEffect.save) for the attributes
 * that upgrades added (describe) after the definition's own effects.
 */
public class Effect2 {
	public int id;
	public int category;
	public String name;
	public String description;
	public int price;
	public int levelReq;
	/** Icon: index of a 16x16 cell, row by row, in the item sheet (image 8). */
	public int frame;
	/** 0 white, 1 green, 2 blue, 3 purple; 3 and above cannot be sold. */
	public int rarity;
	/** Kept per instance: copied when taken, its level and added attributes are saved. */
	public boolean unique;
	public int width = 16;
	public int height = 16;
	public StatEffect[] effects = new StatEffect[0];
	/** Effects from the definition; those after them were added by upgrades. */
	private int fixedEffects;

	// Bonuses an equipped item gives, filled by its effects' apply and cleared by release.
	public int attackBonus;
	public int defenseBonus;
	public int lifeMaxBonus;
	public int manaMaxBonus;
	public int critBonus;
	public int hitBonus;
	public int dodgeBonus;
	public int speedBonus;

	public void load(DataInputStream in) throws IOException {
		id = in.readShort();
		name = in.readUTF();
		description = in.readUTF();
		price = in.readInt();
		levelReq = in.readShort();
		// The mask reads the frame unsigned, so frames 32768..65535 stay positive.
		frame = in.readShort() & 0xFFFF;
		rarity = in.readByte();
		effects = new StatEffect[in.readByte()];
		for (int i = 0; i < effects.length; i++) {
			// Each effect's type short comes first; the effect's own load then reads its payload.
			effects[i] = ItemRegistry.createEffect(this, in.readShort());
			effects[i].load(in);
		}
		// Every effect up to this index comes from the definition; save writes only the ones after
		// it.
		fixedEffects = effects.length;
	}

	/**
	 * true uses the item (a consumable) or puts an equipped item's bonuses on; false only fills the
	 * bonus fields for display. Returns false when an effect cannot be applied now.
	 */
	public boolean apply(boolean use) {
		boolean ok = true;
		for (int i = 0; i < effects.length; i++) {
			// Every effect is still applied after one fails; the result only reports that
			// something failed.
			if (effects[i] != null && !effects[i].apply(use))
				ok = false;
		}
		return ok;
	}

	/** Takes the item's bonuses off (unequip). */
	public void release() {
		for (int i = 0; i < effects.length; i++) {
			if (effects[i] != null)
				effects[i].revert();
		}
	}

	public Effect2 copy() {
		Effect2 c;
		try {
			// The copy keeps the runtime subclass, so every subclass needs a public no-argument
			// constructor.
			c = (Effect2) getClass().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
		c.id = id;
		c.category = category;
		c.name = name;
		c.description = description;
		c.price = price;
		c.levelReq = levelReq;
		c.frame = frame;
		c.rarity = rarity;
		c.unique = unique;
		c.width = width;
		c.height = height;
		c.fixedEffects = fixedEffects;
		c.effects = new StatEffect[effects.length];
		for (int i = 0; i < effects.length; i++)
			c.effects[i] = effects[i] == null ? null : effects[i].copyFor(c);
		return c;
	}

	/** Upgrade level, 0 for the first; only items whose first effect is the level sequence have one. */
	public int getLevel() {
		if (effects.length > 0 && effects[0] instanceof FrameSequenceEffect)
			return ((FrameSequenceEffect) effects[0]).frameIndex;
		// Items without the level sequence are level 0, and setLevel ignores them.
		return 0;
	}

	public void setLevel(int level) {
		if (effects.length > 0 && effects[0] instanceof FrameSequenceEffect)
			((FrameSequenceEffect) effects[0]).frameIndex = level;
	}

	public void save(DataOutputStream out) throws IOException {
		// Only the effects added by upgrades are saved, counted in one byte; the definition
		// restores the rest.
		out.writeByte(effects.length - fixedEffects);
		for (int i = fixedEffects; i < effects.length; i++) {
			out.writeShort(effects[i].type);
			effects[i].save(out);
		}
	}

	public void loadState(DataInputStream in) throws IOException {
		int n = in.readByte();
		for (int i = 0; i < n; i++)
			addEffect(ItemRegistry.createEffect(this, in.readShort())).load(in);
	}

	private StatEffect addEffect(StatEffect effect) {
		StatEffect[] list = new StatEffect[effects.length + 1];
		// The array grows by one on each add, so effects keep the order in which they were added.
		System.arraycopy(effects, 0, list, 0, effects.length);
		list[effects.length] = effect;
		effects = list;
		return effect;
	}

	/**
	 * Gives the item a new random attribute (life max, mana max, crit, hit or dodge) growing with
	 * its level, and returns its text.
	 */
	public String describe() {
		int[] types = { 4, 5, 8, 9, 10 };
		StatEffect effect = addEffect(ItemRegistry.createEffect(this, types[Globals.game.random(0, 4)]));
		// At level 2 a roll of 3 gives 9; types 4 and 5 are scaled by 10 just below, which gives
		// 90.
		int amount = Globals.game.random(1, 5) * (getLevel() + 1);
		if (effect.type == 4 || effect.type == 5)
			amount *= 10;
		// These types read their amount as one int, so it is given through their own reader.
		byte[] data = { (byte) (amount >> 24), (byte) (amount >> 16), (byte) (amount >> 8), (byte) amount };
		try {
			effect.load(new DataInputStream(new ByteArrayInputStream(data)));
		} catch (IOException e) {
		}
		return effect.describe();
	}

	public void draw(Graphics g, int x, int y) {
		Image icons = Globals.images.getImage(8);
		int cols = icons.getWidth() / 16;
		// With a sheet 128 pixels wide there are 8 columns, so frame 19 is read from x 48, y 32.
		ScreenUtil.drawImageClipped(g, icons, x, y, frame % cols * 16, frame / cols * 16, 16, 16);
	}

	public String getName() {
		return name;
	}

	/** The text, then the effects (consumables) or the bonuses (equipment), '&' between lines. */
	public String getDescription() {
		StringBuffer sb = new StringBuffer(description);
		// Level 1 needs no requirement line.
		if (levelReq > 1)
			sb.append("&\u9700\u8981\u7B49\u7EA7:").append(levelReq);
		// Consumables list their effects' texts; every other kind lists only its non-zero bonuses.
		if (category == 0) {
			for (int i = 0; i < effects.length; i++) {
				String text = effects[i] == null ? null : effects[i].describe();
				if (text != null && text.length() > 0)
					sb.append('&').append(text);
			}
			return sb.toString();
		}
		String[] labels = { "\u653B\u51FB:", "\u9632\u5FA1:", "\u547D\u4E2D:", "\u66B4\u51FB:", "\u56DE\u907F:",
				"\u901F\u5EA6:", "\u751F\u547D:", "\u5185\u529B:" };
		// These values must stay in the same order as the labels above.
		int[] values = { attackBonus, defenseBonus, hitBonus, critBonus, dodgeBonus, speedBonus,
				lifeMaxBonus, manaMaxBonus };
		for (int i = 0; i < values.length; i++) {
			if (values[i] != 0)
				sb.append('&').append(labels[i]).append('+').append(values[i]);
		}
		return sb.toString();
	}

	/** Shown when using the item fails. */
	public String getUseMessage() {
		return "\u73B0\u5728\u4E0D\u80FD\u4F7F\u7528" + name;
	}

	/** Name colour by rarity, as in the reward panel. */
	public int getColor() {
		return RewardPanel.rewardColor(rarity);
	}
}
