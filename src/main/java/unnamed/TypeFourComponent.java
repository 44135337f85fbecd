/*
 * Effect2 whose constructor sets category to 4 and adds nothing else.
 */
package unnamed;

public final class TypeFourComponent extends Effect2
{
	public TypeFourComponent() {
		this.category = 4;
	}
}
