/*
 * Effect2 whose constructor sets category to 5 and adds nothing else.
 */
package unnamed;

public final class TypeFiveComponent extends Effect2
{
	public TypeFiveComponent() {
		this.category = 5;
	}
}
