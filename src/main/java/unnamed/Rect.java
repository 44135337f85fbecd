/*
 * Axis-aligned rectangle with inclusive edges, where Integer.MIN_VALUE in left marks it empty. set
 * orders each coordinate pair, offset leaves an empty rectangle unchanged, and intersects returns
 * false whenever either rectangle is empty.
 */
package unnamed;

public final class Rect
{
  public int left;
  public int top;
  public int right;
  public int bottom;
  
  public Rect()
  {
    clear();
  }
  
  public Rect(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    set(paramInt1, paramInt2, paramInt3, paramInt4);
  }
  
  public final void set(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    // Corners may come in any order: set(10, 5, 2, 8) stores left 2, right 10, top 5, bottom 8.
    if (paramInt1 < paramInt3) {
      left = paramInt1;
      right = paramInt3;
    } else {
      left = paramInt3;
      right = paramInt1;
    }
    if (paramInt2 < paramInt4) {
      top = paramInt2;
      bottom = paramInt4;
    } else {
      top = paramInt4;
      bottom = paramInt2;
    }
  }
  
  public final void clear() {
    left = Integer.MIN_VALUE;
    right = Integer.MIN_VALUE;
    top = Integer.MIN_VALUE;
    bottom = Integer.MIN_VALUE;
  }
  
  public final boolean isEmpty() {
    // Only left is checked, which works because clear sets all four edges together.
    if (left == Integer.MIN_VALUE)
      return true;
    return false;
  }
  
  public final void offset(int paramInt1, int paramInt2) {
    if (left != Integer.MIN_VALUE) {
      left += paramInt1;
      right += paramInt1;
      top += paramInt2;
      bottom += paramInt2;
    }
  }
  
  public final boolean intersects(Rect paramRect) { if ((isEmpty()) || (paramRect.isEmpty())) return false;
    // The comparisons use <=, so rectangles that only share an edge count as intersecting.
    if ((left <= paramRect.right) && (paramRect.left <= right) && (top <= paramRect.bottom) && (paramRect.top <= bottom))
      return true;
    return false;
  }
  
  public final int height() {
    // There is no +1, so top 5 and bottom 8 give a height of 3.
    return bottom - top;
  }
}
