/*
 * Item kind whose constructor only sets category to 7.
 */
package unnamed;

public final class Scroll
  extends Effect2
{
  public Scroll()
  {
    category = 7;
  }
}
