/*
 * Loads item definitions from items.dat and missionItems.dat at construction into two arrays, each
 * with an id-indexed table for direct lookup. Each record is a short type code, which createItem
 * maps to a class, followed by data that class's load reads.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 物品定义
 *
 */
public final class ItemRegistry {
	public Effect2[] items;
	public Effect2[] missionItems;
	private int[] itemIndexById;
	private int[] missionIndexById;

	public ItemRegistry() {
		// 物品属性标签
		String statLabels[] = { "\u653B\u51FB:", "\u9632\u5FA1:", "\u547D\u4E2D:", "\u66B4\u51FB:",
				"\u56DE\u907F:", "\u901F\u5EA6:" };
		itemIndexById = null;
		missionIndexById = null;
		// The tables cover ids 0 to 199; an id outside that range throws while loading, and the
		// catch block leaves that file's later entries null.
		itemIndexById = new int[200];
		missionIndexById = new int[200];
		loadItems();
		loadMissionItems();
	}

	private void loadMissionItems() {
		try {
			DataInputStream stream = Globals.resources
					.openStream("/missionItems.dat");
			missionItems = new Effect2[stream.readShort()];
			for (int i = 0; i < missionItems.length; i++) {
				short type = stream.readShort(); // 物品类型
				Effect2 item = createItem(type);
				item.load(stream); // 物品解析
				missionItems[i] = item; // 加入物品列表
				missionIndexById[item.id] = i; // 道具ID
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取items.dat装载到物品列表中
	 */
	private void loadItems() {
		try {
			DataInputStream stream = Globals.resources
					.openStream("/items.dat");
			items = new Effect2[stream.readShort()];
			for (int i = 0; i < items.length; i++) { 
				short type = stream.readShort(); // 读取物品类型
				Effect2 item = createItem(type); 
				item.load(stream); // 解析物品 
				
				/* 道具加载信息 */
				new StringBuffer().append("载入物品:").append(item.name).toString();
				new StringBuffer().append("物品说明:").append(item.description).toString();
				new StringBuffer().append("物品价格:").append(item.price).toString();
				
				/* 加入道具列表 */ 
				items[i] = item;
				itemIndexById[item.id] = i;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通过物品id获取道具对象
	 */
	public final Effect2 getItemById(int id) {
		// An id that was never loaded keeps the table's default 0 and returns the first item.
		int index = itemIndexById[id];
		return items[index];
	}

	public final Effect2 getMissionItemById(int id) {
		int index = missionIndexById[id];
		return missionItems[index];
	}

	// 工厂方法，按类型创建物品
	private static Effect2 createItem(int type) {
		
		// An unknown type code returns null, so the caller's item.load throws and that file's
		// loading stops in its catch block.
		switch (type) {
		case 0:
			return new BlankItem(); 
		case 1:
			return new SingleStackItem();
		case 2:
			return new DialogPanel(); 
		case 3:
			return new DefaultItem(); 
		case 4:
			return new TypeFourComponent();
		case 5:
			return new TypeFiveComponent();
		case 6:
			return new DefaultEntity();
		case 7:
			return new Scroll();

		default:
			return null;
		}
	}

	// 工厂方法，创建各类效果
	public static StatEffect createEffect(Effect2 effect, int type) { 
		StatEffect statEffect;
		switch (type) {
		// Only type 15 gets FrameSequenceEffect; for it, setOwner also marks the owning item
		// unique.
		case 15:
			statEffect = new FrameSequenceEffect();
			break;
		default:
			// 创建基本效果
			statEffect = new StatEffect();
			break;
		}
		
		statEffect.type = type;
		statEffect.setOwner(effect);
		return statEffect;
	}
}
