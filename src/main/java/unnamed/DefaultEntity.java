/*
 * Effect2 whose category is set to 6 at construction.
 */
package unnamed;

public final class DefaultEntity extends Effect2
{
	public DefaultEntity()
	{
		super();
		category = 6;
	}
}
