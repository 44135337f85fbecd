package unnamed;

/**
 * Item of kind 3: an equipment piece for slot 2.
 */
public final class DefaultItem extends Effect2 {
	public DefaultItem() {
		// Category 3 is equipment for slot 2, since the slot is the category minus one.
		category = 3;
	}
}
