/*
 * Grid coordinate used as a value: equals compares both fields, and hashCode packs x above y, so
 * (3, 5) hashes to 3 << 16 | 5 = 196613.
 */
package unnamed;

public final class GridPoint
{
  public int gridX;
  public int gridY;

  public GridPoint(int x, int y)
  {
    gridX = x;
    gridY = y;
  }

  public final GridPoint copy()
  {
    return new GridPoint(gridX, gridY);
  }

  public final int hashCode()
  {
    int hash = gridX << 16 | gridY;
    return hash;
  }

  public final boolean equals(Object obj)
  {
    if ((obj == null) || (!(obj instanceof GridPoint)))
      return false;
    GridPoint other = (GridPoint)obj;
    if ((other.gridX != gridX) || (other.gridY != gridY))
      return false;
    return true;
  }
}
