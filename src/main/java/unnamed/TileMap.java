/*
 * Holds a grid of byte tiles indexed [y][x], all set to 1 on creation, and a static helper that
 * lists the cells of an L-shaped path between two points.
 */
package unnamed;

public final class TileMap {
   /**
    * The constructor replaces these defaults and allocates tiles.
    */
   public int width = 20;
   public int height = 20;
   public byte[][] tiles = (byte[][])null;

   // Builds an L-shaped path: first along x, then along y, ending at the target.
   public static int[][] linePath(int fromX, int fromY, int toX, int toY) {
      int dx = Math.abs(fromX - toX);
      int stepYDown = 0;
      int dy = Math.abs(fromY - toY);
      int count = 0;
      // One cell per unit step plus the end point; (0,0) to (2,1), for example, gives 4 cells:
      // (0,0), (1,0), (2,0), (2,1).
      int[][] path = new int[dx + dy + 1][2];
      byte stepXDown = 0;
      if (fromX - toX > 0) {
         stepXDown = 1;
      }

      if (fromY - toY > 0) {
         stepYDown = 1;
      }

      while(fromX != toX) {
         path[count][0] = fromX;
         path[count][1] = fromY;
         ++count;
         if (stepXDown != 0) {
            --fromX;
         } else {
            ++fromX;
         }
      }

      while(fromY != toY) {
         path[count][0] = fromX;
         path[count][1] = fromY;
         ++count;
         if (stepYDown != 0) {
            --fromY;
         } else {
            ++fromY;
         }
      }

      // The loops stop before they record the target, so it is written here; for equal points it
      // is the only cell.
      path[path.length - 1][0] = toX;
      path[path.length - 1][1] = toY;
      return path;
   }

   public TileMap(int width, int height) {
      this.width = width;
      this.height = height;
      // Rows are y and columns are x, matching setTile.
      this.tiles = new byte[this.height][this.width];
      this.fillTiles();
   }

   private void fillTiles() {
      for(int x = 0; x < this.width; ++x) {
         for(int y = 0; y < this.height; ++y) {
            byte value = 1;
            this.tiles[y][x] = value;
         }
      }

   }

   public final void setTile(int x, int y, int value) {
      // Values outside -128..127 wrap when cast to byte.
      byte tile = (byte)value;
      this.tiles[y][x] = tile;
   }
}
