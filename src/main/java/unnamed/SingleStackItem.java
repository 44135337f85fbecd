/*
 * Item kept in category 1, which the inventory counts one slot per unit.
 */
package unnamed;

public class SingleStackItem extends Effect2 {
	public SingleStackItem() {
		category = 1;
	}
}
