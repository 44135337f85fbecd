/*
 * Player inventory kept as two parallel Vectors, items and counts, that share indexes. Category 0
 * items keep one entry whose count is shown as stacks of maxStackSize, while other categories take
 * one slot per unit; unique items are added as copies so each entry carries its own state. A
 * successful addStack re-picks the player's hpPotion and mpPotion and runs every player quest.
 * save and load use one fixed field order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class Inventory2 {
	// 背包容量（最大允许的格子数）
	private int maxWeight = 65000;
	// 单个格子最多叠加数量
	private int maxStackSize = 9;
	// 物品列表
	private Vector items;
	// 物品数量列表
	private Vector counts;
	// 用于选出 primaryWeapon 的物品ID
	public int[] primarySlotIds = new int[] { 30, 51, 49, 2 };
	// 用于选出 secondaryWeapon 的物品ID
	public int[] secondarySlotIds = new int[] { 52, 50, 31 };

	public Inventory2() {
		maxWeight = 65000;
		maxStackSize = 9;
		items = new Vector();
		counts = new Vector();
	}

	public final void clear() {
		items = new Vector();
		counts = new Vector();
	}

	public final int countItem(int itemId) {
		return countStack(Globals.items.getItemById(itemId));
	}
	
	// 同id且等级不低于level的物品数量
	public final int countItemAtLevel(Effect2 item, int level) {
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			Effect2 obj = (Effect2) items.elementAt(i);
			if (obj.id == item.id && level <= obj.getLevel())
				count++;
		}
		return count;
	}
	
	// 计算某个物品的数量
	public final int countStack(Effect2 item) {
		
		// 独有物品按相同id的条目数计算
		if (item.unique) {
			int count = 0;
			for (int i = 0; i < items.size(); i++) {
				Effect2 obj = (Effect2) items.elementAt(i);
				if (obj.id == item.id)
					count++;
			}
			return count;
		}
		
		// Vector.contains and indexOf compare with equals, so a non-unique item is found only if
		// it equals the stored entry, which addItem supplies as the shared registry instance.
		if (!items.contains(item))
			return 0;
		int index = items.indexOf(item);
		return ((Integer) counts.elementAt(index)).intValue();
	}

	/**
	 * Expands entries of one category into display slots: positive categories give one slot per
	 * unit, others are split into full stacks plus a remainder. With maxStackSize 9, a count of 20
	 * becomes slots of 9, 9 and 2, and a count of 5 stays one slot of 5.
	 */
	public final Snapshot getStacksByType(int category) {
		int stackCount = countOfType(category);
		Effect2[] itemArr = new Effect2[stackCount];
		int[] countArr = new int[stackCount];
		// Counts start at 1 because the per-unit slots filled below never write their own count.
		for (int i = 0; i < countArr.length; i++)
			countArr[i] = 1;
		int index = 0;
		for (int i = 0; i < items.size(); i++) {
			Effect2 effect = (Effect2) items.elementAt(i);
			if (effect.category != category)
				continue;
			int count = ((Integer) counts.elementAt(i)).intValue();
			if (effect.category > 0)
				for (; count > 0; count--) {
					itemArr[index] = effect;
					index++;
				}
			else if (count / maxStackSize == 0) {
				itemArr[index] = effect;
				countArr[index] = count;
				index++;
			} else {
				for (int c = count / maxStackSize; c > 0; c--) {
					itemArr[index] = effect;
					countArr[index] = maxStackSize;
					index++;
				}

				if (count % maxStackSize != 0) {
					itemArr[index] = effect;
					countArr[index] = count % maxStackSize;
					index++;
				}
			}
		}

		Snapshot sn = new Snapshot(itemArr, countArr);
		return sn;
	}

	public final Snapshot getAllStacks() {
		int stackCount = totalSlotsUsed();
		Effect2[] itemArr = new Effect2[stackCount];
		int[] countArr = new int[stackCount];
		for (int i = 0; i < countArr.length; i++)
			countArr[i] = 1;
		int index = 0;
		for (int i = 0; i < items.size(); i++) {
			Effect2 effect = (Effect2) items.elementAt(i);
			int count = ((Integer) counts.elementAt(i)).intValue();
			if (effect.category > 0)
				for (; count > 0; count--) {
					itemArr[index] = effect;
					index++;
				}
			else if (count / maxStackSize == 0) {
				itemArr[index] = effect;
				countArr[index] = count;
				index++;
			} else {
				for (int c = count / maxStackSize; c > 0; c--) {
					itemArr[index] = effect;
					countArr[index] = maxStackSize;
					index++;
				}

				if (count % maxStackSize != 0) {
					itemArr[index] = effect;
					countArr[index] = count % maxStackSize;
					index++;
				}
			}
		}

		Snapshot sn = new Snapshot(itemArr, countArr);
		return sn;
	}

	/**
	 * Calls removeOne on the id's registry instance count times, taking away up to count units
	 * without running quests; once the entry is gone the remaining calls do nothing.
	 */
	public final void addItems(int itemId, int count) {
		for (int i = 0; i < count; i++)
			removeOne(Globals.items.getItemById(itemId));

	}

	public final void removeItem(int itemId) {
		removeAndRefresh(Globals.items.getItemById(itemId));
	}

	public final void removeItems(Effect2 item, int count) {
		for (int i = 0; i < count; i++)
			removeAndRefresh(item);

	}

	private void removeOne(Effect2 item) {
		int index = items.indexOf(item);
		if (index < 0)
			return;
		int count = ((Integer) counts.elementAt(index)).intValue();
		// Counts above 1 drop by one in place; otherwise both Vectors lose the same index so they
		// stay aligned, and the equipped potions are re-picked because the removed item may have
		// been one of them.
		if (count > 1) {
			counts.setElementAt(new Integer(count - 1), index);
			return;
		} else {
			items.removeElementAt(index);
			counts.removeElementAt(index);
			refreshEquipped();
			return;
		}
	}

	/**
	 * secondarySlotIds 中背包里仍有的最后一个物品。
	 */
	private Effect2 findLastSecondary() {
		for (int i = secondarySlotIds.length - 1; i >= 0; --i) {
			if (countItem(secondarySlotIds[i]) > 0) {
				return Globals.items.getItemById(secondarySlotIds[i]);
			}
		}
		return null;
	}
	
	/**
	 * primarySlotIds 中背包里仍有的最后一个物品。
	 */
	private Effect2 findLastPrimary() {
		// Scanning from the end gives later ids priority: holding 30 and 49 returns 49, because
		// index 3 (id 2) is not held and index 2 (id 49) is found next.
		for (int i = primarySlotIds.length - 1; i >= 0; --i) {
			if (countItem(primarySlotIds[i]) > 0) {
				return Globals.items.getItemById(primarySlotIds[i]);
			}
		}
		return null;
	}

	/**
	 * 从背包中移除指定物品，并刷新所有监听器。
	 * 
	 * @param item
	 */
	public final void removeAndRefresh(Effect2 item) {
		removeOne(item);
		notifyListeners();
	}
	
	/**
	 * Non-unique items ignore frameIndex; unique ones are copied, and the copy's first effect is
	 * cast to FrameSequenceEffect and given the frame cursor before being stored.
	 */
	public final boolean addItemWithIndex(int itemId, int count, int frameIndex) {
		Effect2 effect = Globals.items.getItemById(itemId);
		if (!effect.unique) 
			return addStack(effect, count);
		
		effect = effect.copy();
		FrameSequenceEffect state = (FrameSequenceEffect)effect.effects[0];
		state.frameIndex = frameIndex;
		return addStack(effect, count);
	}
	
	public final boolean addItem(int itemId, int count) {
		Effect2 effect = Globals.items.getItemById(itemId);
		if (!effect.unique)
			return addStack(effect, count);
		return addStack(effect.copy(), count);
	}

	/**
	 * The new item is inserted at the old item's index with count 1. removeAndRefresh takes off
	 * only one unit, so an old entry holding more survives and is pushed one place back behind the
	 * new entry; quests run twice.
	 */
	public final boolean replaceItem(Effect2 oldItem, Effect2 newItem) {
		int index = items.indexOf(oldItem);
		if (index < 0)
			return false;
		removeAndRefresh(oldItem);
		items.insertElementAt(newItem, index);
		counts.insertElementAt(new Integer(1), index);
		notifyListeners();
		return true;
	}

	/**
	 * 添加物品到背包
	 */
	public final boolean addStack(Effect2 param, int count) {
		Effect2 effect = param;
		if (Clock.isPaused())
			return false;
		int slotCount = totalSlotsUsed();
		if (effect.category != 0 && slotCount + count > maxWeight)
			return false;
		boolean contains = items.contains(effect);
		if (contains && effect.category == 0) {
			int origin = ((Integer) counts.elementAt(items.indexOf(effect)))
					.intValue();
			// Slot counts round up by stack size: origin 8 plus count 3 with a stack of 9 goes
			// from 1 slot to 2, and that extra slot must still fit under maxWeight.
			int originSlots = origin / maxStackSize
					+ (origin % maxStackSize != 0 ? 1 : 0);
			int newSlots = (origin + count) / maxStackSize
					+ ((origin + count) % maxStackSize != 0 ? 1 : 0);
			if (originSlots != newSlots && slotCount + (newSlots - originSlots) > maxWeight)
				return false;
		}
		if (effect.category != 0 && !contains) {
			items.addElement(effect);
			counts.addElement(new Integer(count));
			notifyListeners();
			refreshEquipped();
			return true;
		}
		if (contains) {
			int index = items.indexOf(effect);
			int origin = ((Integer) counts.elementAt(index)).intValue();
			counts.setElementAt(new Integer(origin + count), index);
			notifyListeners();
			refreshEquipped();
			return true;
		} else {
			items.addElement(effect);
			counts.addElement(new Integer(count));
			notifyListeners();
			refreshEquipped();
			return true;
		}
	}

	/**
	 * 将背包中选出的主武器和副武器写入当前角色。
	 */
	public final void refreshEquipped() {
		Globals.game.player.hpPotion = findLastPrimary();
		Globals.game.player.mpPotion = findLastSecondary();
	}

	public static void notifyListeners() {
		Vector list = Globals.game.player.quests;
		if (list.size() == 0)
			return;
		for (int i = 0; i < list.size(); i++) {
			Quest quest = (Quest) list.elementAt(i);
			quest.execute();
		}
	}

	/**
	 * Slots used by one category: one per unit for non-zero categories, rounded-up stacks for
	 * category 0, e.g. 18 units with a stack of 9 give 2 slots and 19 give 3.
	 */
	private int countOfType(int category) {
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			Effect2 effect = (Effect2) items.elementAt(i);
			if (effect.category != category)
				continue;
			if (effect.category != 0)
				count += ((Integer) counts.elementAt(i)).intValue();
			else {
				int origin = ((Integer) counts.elementAt(i)).intValue();
				count += origin / maxStackSize;
				if (origin % maxStackSize != 0)
					count++;
			}
		}

		return count;
	}

	private int totalSlotsUsed() {
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			Effect2 effect = (Effect2) items.elementAt(i);
			if (effect.category != 0)
				count += ((Integer) counts.elementAt(i)).intValue();
			else {
				int origin = ((Integer) counts.elementAt(i)).intValue();
				count += origin / maxStackSize;
				if (origin % maxStackSize != 0)
					count++;
			}
		}

		return count;
	}

	/**
	 * Layout: short capacity, short entry count, then per entry a short id plus, for unique items,
	 * a level byte and the item's own saved state; then a short count followed by one short per
	 * count. load reads the same sequence.
	 */
	public final void save(DataOutputStream stream) {
		try {
			stream.writeShort(maxWeight);
			stream.writeShort(items.size());
			for (int i = 0; i < items.size(); i++) {
				Effect2 effect = (Effect2) items.elementAt(i);
				stream.writeShort(effect.id);
				if (effect.unique) {
					stream.writeByte(effect.getLevel());
					effect.save(stream);
				}
			}

			stream.writeShort(counts.size());
			for (int i = 0; i < counts.size(); i++)
				stream.writeShort(((Integer) counts.elementAt(i)).intValue());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void load(DataInputStream stream) {
		try {
			maxWeight = stream.readShort();
			// 65000 does not fit a signed short and reads back as -536, so the stored value only
			// advances the stream and the capacity is reset.
			maxWeight = 65000;
			int length = stream.readShort();
			for (int i = 0; i < length; i++) {
				Effect2 effect = Globals.items.getItemById(stream.readShort());
				// Unique entries become their own copy of the template carrying the saved level
				// and state, matching the extra fields save writes for them.
				if (effect.unique) {
					int itemLevel = stream.readByte();
					effect = effect.copy();
					effect.setLevel(itemLevel);
					effect.loadState(stream);
				}
				items.addElement(effect);
			}

			length = stream.readShort();
			for (int i = 0; i < length; i++)
				counts.addElement(new Integer(stream.readShort()));

		} catch (Exception e) {
			e.printStackTrace();
			// A stream that ends early keeps only the entries whose count was read.
			items.setSize(counts.size());
		}
	}
}
