/*
 * Loads one map's tile layers, object layer, path grid and trigger cells from a packed archive,
 * then draws the 240x320 screen through an off-screen tile cache used as a ring buffer. On each
 * render, the new camera position is compared with the last one. A small move along one axis
 * either slides a sub-offset or paints only the newly exposed column or row and moves the ring
 * origin; larger or diagonal moves repaint the whole cache. drawTiles then copies the cache out in
 * up to four pieces to undo the wrap. The same object keeps a y-sorted sprite list, fires the
 * scene in the hero's cell, tests movement against the path grid and places markers where border
 * cells lead to scenes.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Grid {

    // Tile cache state
    public static boolean cacheValid;
    /**
     * The image, its Graphics and the validity flag are static, so every Grid shares one buffer;
     * loadMap clears the flag so the next render repaints it for the new map.
     */
    public static Graphics cacheGraphics;
    public static Image cacheImage;

    // Buffer dimensions (set in loadMap, shared across instances)
    public static int viewRows;
    /**
     * Cache size in cells and pixels, set once when the image is first built.
     */
    public static int viewCols;
    public static int bufferWidth;
    public static int bufferHeight;

    // Scroll state
    public int offsetX;
    /**
     * Ring origin: the pixel column and row in cacheImage that hold the leftmost column and top
     * row of cells; shiftCache moves them by tileSize with wrap-around.
     */
    public int offsetY;
    public int subOffsetX;   // pixel offset within the cache
    /**
     * These stay small enough that a 240x320 window starting at origin plus sub-offset still fits
     * in the cache.
     */
    public int subOffsetY;
    /**
     * Camera position from the previous render, compared with the new one to choose between
     * shifting and repainting the cache.
     */
    public int lastX;
    public int lastY;

    public int cellsY;
    public int cellsX;
    public int tileSize;   // default 16

    // Layers:
    public TileCell frontLayer;
    /**
     * Both tile layers draw single cells into the cache; render resets their drawCount and update
     * calls releaseTile on each.
     */
    public TileCell backLayer;
    public SpriteLayer objectLayer;
    public TileMap2 pathGrid;

    /**
     * One Scene per map cell, indexed [x][y]; filled by setCell, fired by moveHeroToCell and
     * scanned along the edges by addBorderObjects.
     */
    public Scene[][] cells;

    // Current sprites and their map positions
    public Vector sprites;
    /**
     * Entry i is where sprite i is drawn; both lists share indices and are kept sorted by
     * ascending gridY.
     */
    public Vector spritePositions;   // of GridPoint

    public int widthPx;
    public int heightPx;

    public boolean paused;

    // Archive holding all map files
    public static ResourcePack mapArchive = new ResourcePack("/map.idx", "/map.pkg");

    // Loads all map layers from the map file
    private void loadMap(String mapFile) {
        if (Clock.isPaused()) {
            return;
        }
        try {
            DataInputStream stream = mapArchive.openStream(mapFile);
            // The leading string is read only to skip it; the header bytes and layer blocks after
            // it must be read in exactly this order.
            stream.readUTF();

            // Each value is one byte, 0 to 255; an end-of-stream -1 becomes 255 after the mask.
            tileSize = stream.read() & 0xFF;  // map tile size
            cellsX = stream.read() & 0xFF;
            cellsY = stream.read() & 0xFF;

            widthPx = cellsX * tileSize;
            heightPx = cellsY * tileSize;

            Globals.game.pathCosts = new TileMap(cellsX, cellsY);

            frontLayer = new TileCell(this);
            frontLayer.readData(stream);

            backLayer = new TileCell(this);
            backLayer.readData(stream);

            objectLayer = new SpriteLayer(this);
            objectLayer.load(stream);
            objectLayer.spawnSprites();

            pathGrid = new TileMap2(this);
            pathGrid.loadCells(stream);
            pathGrid.updateCosts();

            cells = new Scene[cellsX][cellsY];

            stream.close();

            // The image is built only once and reused by later maps. With fixed 16-pixel cells
            // neither test adds anything for a 240x320 screen, and the final increments give 16
            // columns by 21 rows, a spare cell each way, so the buffer is 256x336.
            if (cacheImage == null) {
                viewCols = 15;
                if (viewCols << 4 > 240) {
                    viewCols++;
                }
                viewRows = 20;
                if (viewRows << 4 > 320) {
                    viewRows++;
                }
                viewRows++;
                viewCols++;

                bufferWidth = viewCols << 4;
                bufferHeight = viewRows << 4;

                cacheImage = Image.createImage(bufferWidth, bufferHeight);
                cacheGraphics = cacheImage.getGraphics();
            }

            // A new map always gets a full cache repaint at the next render.
            cacheValid = false;
            offsetX = 0;
            offsetY = 0;
        } catch (Exception e) {
            // Errors are printed and dropped, so a failed read leaves whatever layers were already
            // built.
            e.printStackTrace();
        }
    }

    /**
     * Copies the cache to the screen, undoing the ring wrap: the part from the cache position to
     * the buffer's right and bottom edges goes to the top-left, and the wrapped rest comes from
     * cache column or row 0. Example: bufferWidth 256, offsetX 32, subOffsetX 8 give a 216-pixel
     * piece from cache x 40, then the last 24 screen columns from cache x 0.
     */
    private void drawTiles(Graphics g) {
        int x = offsetX + subOffsetX;
        int cacheX = x;
        int drawW = bufferWidth - x;
        if (drawW > 240) drawW = 240;

        int y = offsetY + subOffsetY;
        int cacheY = y;
        int drawH = bufferHeight - y;
        if (drawH > 320) drawH = 320;

        if (drawW > 0 && drawH > 0) {
            ScreenUtil.drawImageClipped(g, cacheImage, 0, 0, cacheX, cacheY, drawW, drawH);  // draw tiles
        }

        int remainH = 320 - drawH;
        int remainW = drawW;
        if (remainW > 0 && remainH > 0) {
            ScreenUtil.drawImageClipped(g, cacheImage, 0, drawH, cacheX, 0, remainW, remainH);  // draw tiles
        }

        remainW = 240 - drawW;
        remainH = drawH;
        if (remainW > 0 && remainH > 0) {
            ScreenUtil.drawImageClipped(g, cacheImage, drawW, 0, 0, cacheY, remainW, remainH);  // draw tiles
        }

        // remainH held drawH, so this is again the height left below the first piece, giving the
        // corner piece from cache position 0,0.
        remainH = 320 - remainH;
        if (remainW > 0 && remainH > 0) {
            ScreenUtil.drawImageClipped(g, cacheImage, drawW, drawH, 0, 0, remainW, remainH);  // draw tiles
        }
    }

    /**
     * Paints map cell tileX,tileY into the cache at pixel cacheX,cacheY, frontLayer first and
     * backLayer second; the null checks let it run before the layers exist.
     */
    private void drawLayers(Graphics g, int tileX, int tileY, int cacheX, int cacheY) {
        if (frontLayer != null) {
            frontLayer.drawCell(g, tileX, tileY, cacheX, cacheY);
        }
        if (backLayer != null) {
            backLayer.drawCell(g, tileX, tileY, cacheX, cacheY);
        }
    }

    /**
     * Takes pixel coordinates and stores the scene in the cell containing them; positions outside
     * the map throw ArrayIndexOutOfBoundsException.
     */
    public final void setCell(Scene o, int x, int y) {
        cells[x / tileSize][y / tileSize] = o;
    }

    /**
     * Handles a move of at most one tile along one axis, as updateCache ensures. If the window
     * still fits, only the sub-offset moves; otherwise the origin moves one tile and the column or
     * row that scrolled out is overwritten with the newly exposed cells. Cell indices use a fixed
     * 16-pixel shift.
     */
    private void shiftCache(int heroViewportX, int heroViewportY) {
        int cellX = heroViewportX >> 4;
        int cellY = heroViewportY >> 4;

        int rightCell = heroViewportX + 240 >> 4;
        int bottomCell = heroViewportY + 320 >> 4;

        if (heroViewportX > lastX) {
            int deltaX = heroViewportX - lastX;
            // With bufferWidth 256 the sub-offset may reach 16. Example: subOffsetX 14 and a
            // 4-pixel step give 258, so the cache shifts and subOffsetX becomes 14 + 4 - 16 = 2.
            if (subOffsetX + deltaX + 240 <= bufferWidth) {
                subOffsetX += deltaX;
                return;
            }

            int shiftPx = tileSize;
            int newOffsetX = offsetX + shiftPx;
            if (newOffsetX >= bufferWidth) {
                newOffsetX -= bufferWidth;
            }

            // The column at the old origin is the leftmost one, which scrolls out, so it receives
            // the new right column before the origin advances past it.
            int writeCacheX = offsetX;
            int yShift = subOffsetY >> 4;
            int yOff = offsetY >> 4;

            // Cache rows are wrapped too: physical rows below yOff hold the lower visible map rows
            // starting at bottomStart, and rows from yOff on hold the upper ones starting at
            // topStart, matching where drawTiles reads them.
            int destY = 0;
            int topRows = yOff;
            int bottomStart = cellY - yShift + viewRows - topRows;

            for (int row = 0; row < topRows; row++) {
                drawLayers(cacheGraphics, rightCell, bottomStart + row, writeCacheX, destY);
                destY += tileSize;
            }

            int bottomRows = viewRows - yOff;
            int topStart = cellY - yShift;

            for (int row = 0; row < bottomRows; row++) {
                drawLayers(cacheGraphics, rightCell, topStart + row, writeCacheX, destY);
                destY += tileSize;
            }

            subOffsetX = subOffsetX + deltaX - shiftPx;
            offsetX = newOffsetX;

        } else if (heroViewportX < lastX) {
            int deltaX = lastX - heroViewportX;
            // Scrolling left needs new cells only once the sub-offset would go negative; the
            // origin then steps back one tile and column cellX is drawn into the slot it now
            // points to.
            if (subOffsetX - deltaX < 0) {
                int shiftPx = tileSize;
                int newOffsetX = offsetX - shiftPx;
                if (newOffsetX < 0) {
                    newOffsetX += bufferWidth;
                }

                int yShift = subOffsetY >> 4;
                int writeCacheX = newOffsetX;
                int yOff = offsetY >> 4;

                int destY = 0;
                int topRows = yOff;
                int bottomStart = cellY - yShift + viewRows - topRows;

                for (int row = 0; row < topRows; row++) {
                    drawLayers(cacheGraphics, cellX, bottomStart + row, writeCacheX, destY);
                    destY += tileSize;
                }

                int bottomRows = viewRows - yOff;
                int topStart = cellY - yShift;

                for (int row = 0; row < bottomRows; row++) {
                    // Rows past the map's bottom edge are not drawn.
                    if (topStart + row < cellsY) {
                        drawLayers(cacheGraphics, cellX, topStart + row, writeCacheX, destY);
                        destY += tileSize;
                    }
                }

                subOffsetX = subOffsetX - deltaX + shiftPx;
                offsetX = newOffsetX;
            } else {
                subOffsetX -= deltaX;
            }
        } else if (heroViewportY < lastY) {
            int deltaY = lastY - heroViewportY;
            // Mirror of the left case: the origin steps back one row and map row cellY is drawn
            // across the cache in two runs that follow the horizontal wrap.
            if (subOffsetY - deltaY < 0) {
                int shiftPx = tileSize;
                int newOffsetY = offsetY - shiftPx;
                if (newOffsetY < 0) {
                    newOffsetY += bufferHeight;
                }

                int xShift = subOffsetX >> 4;
                int writeCacheY = newOffsetY;
                int xOff = offsetX >> 4;

                int destX = 0;
                int leftRows = xOff;
                int rightStart = cellX - xShift + viewCols - leftRows;

                for (int row = 0; row < leftRows; row++) {
                    drawLayers(cacheGraphics, rightStart + row, cellY, destX, writeCacheY);
                    destX += shiftPx;
                }

                int rightRows = viewCols - xOff;
                int leftStart = cellX - xShift;

                for (int row = 0; row < rightRows; row++) {
                    drawLayers(cacheGraphics, leftStart + row, cellY, destX, writeCacheY);
                    destX += shiftPx;
                }

                subOffsetY = subOffsetY - deltaY + shiftPx;
                offsetY = newOffsetY;
            } else {
                subOffsetY -= deltaY;
            }
        } else if (heroViewportY > lastY) {
            int deltaY = heroViewportY - lastY;
            // Mirror of the right case: bottomCell, the row just below the screen, is written into
            // the cache row at the old origin, which scrolls out at the top.
            if (subOffsetY + deltaY + 320 <= bufferHeight) {
                subOffsetY += deltaY;
                return;
            }

            int shiftPx = tileSize;
            int newOffsetY = offsetY + shiftPx;
            if (newOffsetY >= bufferHeight) {
                newOffsetY -= bufferHeight;
            }

            int writeCacheY = offsetY;
            int xShift = subOffsetX >> 4;
            int xOff = offsetX >> 4;

            int destX = 0;
            int leftRows = xOff;
            int rightStart = cellX - xShift + viewCols - leftRows;

            for (int row = 0; row < leftRows; row++) {
                drawLayers(cacheGraphics, rightStart + row, bottomCell, destX, writeCacheY);
                destX += shiftPx;
            }

            int rightRows = viewCols - xOff;
            int leftStart = cellX - xShift;

            for (int row = 0; row < rightRows; row++) {
                drawLayers(cacheGraphics, leftStart + row, bottomCell, destX, writeCacheY);
                destX += shiftPx;
            }

            subOffsetY = subOffsetY + deltaY - shiftPx;
            offsetY = newOffsetY;
        }
    }

    /**
     * Repaints the cache with the camera's cell at the top-left and resets the ring origin to 0,0,
     * drawing no cells past the map's edge. Example: heroViewportX 37 gives start column 2 and
     * subOffsetX 37 - 32 = 5.
     */
    private void paintFullCache(int heroViewportX, int heroViewportY) {
        System.out.println(new StringBuffer().append("paint full cache:").append(heroViewportX).append(", ").append(heroViewportY).toString());

        cacheGraphics.setColor(0);
        cacheGraphics.fillRect(0, 0, 240, 320);

        int x = heroViewportX >> 4;
        int y = heroViewportY >> 4;

        int destX = 0;

        for (int cx = 0; cx < viewCols; cx++) {
            if (cx + x >= cellsX) {
                break;
            }
            int destY = 0;
            for (int cy = 0; cy < viewRows; cy++) {
                if (cy + y >= cellsY) {
                    break;
                }
                drawLayers(cacheGraphics, cx + x, cy + y, destX, destY);
                destY += tileSize;
            }
            destX += tileSize;
        }

        subOffsetX = heroViewportX - (x << 4);
        subOffsetY = heroViewportY - (y << 4);
        offsetX = 0;
        offsetY = 0;
    }

    /**
     * A full repaint happens when the cache is invalid, both axes moved, or a step exceeds one
     * tile, since shiftCache writes only one column or row; a single-axis step shifts; no movement
     * does nothing. While paused the cache is left as it is.
     */
    private void updateCache(int heroViewportX, int heroViewportY) {
        if (Clock.isPaused()) {
            return;
        }

        if (!cacheValid) {
            paintFullCache(heroViewportX, heroViewportY);
            cacheValid = true;
            return;
        }

        int stepX = Math.abs(heroViewportX - lastX);
        int stepY = Math.abs(heroViewportY - lastY);
        if (stepX != 0 && stepY != 0) {
            paintFullCache(heroViewportX, heroViewportY);
        } else if (stepX > tileSize || stepY > tileSize) {
            paintFullCache(heroViewportX, heroViewportY);
        } else if (stepX != 0 || stepY != 0) {
            shiftCache(heroViewportX, heroViewportY);
        }
    }

    /**
     * The caller's GridPoint is itself moved right by tileSize while an equal position is listed.
     * The entry goes before the first one with gridY greater or equal, so among equal gridY values
     * the newest comes first.
     */
    public final void addSprite(Effect2 sprite, GridPoint position) {
        while (spritePositions.contains(position)) {
            position.gridX += tileSize;
        }

        int insertAt = spritePositions.size();
        for (int i = 0; i < spritePositions.size(); i++) {
            GridPoint existing = (GridPoint) spritePositions.elementAt(i);
            if (existing.gridY >= position.gridY) {
                insertAt = i;
                break;
            }
        }

        spritePositions.insertElementAt(position, insertAt);
        sprites.insertElementAt(sprite, insertAt);
    }

    /**
     * Counts drawSprites calls that had sprites to draw.
     */
    private int tickCount = 0;

    /**
     * Draws sprites in list order, ascending gridY. On every tenth call with sprites, the first
     * sprite is added once to the player's bag, recorded in the log and removed from both lists,
     * so sprites leave one at a time, lowest gridY first.
     */
    public final void drawSprites(Graphics g, int cameraX, int cameraY) {
        if (this.sprites.size() == 0) {
            return;
        }
        Image shadowImage = Globals.images.getImage(265);
        for (int i = 0; i < this.sprites.size(); i++) {
            Effect2 sprite = (Effect2) this.sprites.elementAt(i);
            GridPoint pos = (GridPoint) this.spritePositions.elementAt(i);
            // Draw the shadow at the bottom of the sprite before the sprite frame
            g.drawImage(shadowImage, pos.gridX - cameraX + (sprite.width >> 1), pos.gridY - cameraY + sprite.height, Graphics.HCENTER | Graphics.BOTTOM);
            sprite.draw(g, pos.gridX - cameraX, pos.gridY - cameraY);
        }
        tickCount++;
        if (tickCount < 10) {
            return;
        }
        tickCount = 0;
        Globals.game.player.bag.addStack((Effect2) this.sprites.elementAt(0), 1);

        Globals.game.log.record((Effect2) this.sprites.elementAt(0));

        this.sprites.removeElementAt(0);
        this.spritePositions.removeElementAt(0);
    }

    /**
     * cells starts as a 0-by-0 array, which is what remains, with null layers, if loadMap returns
     * early while the clock is paused.
     */
    public Grid(String mapPath) {
        this.tileSize = 16;
        this.cellsX = 0;
        this.cellsY = 0;
        this.frontLayer = null;
        this.backLayer = null;
        this.objectLayer = null;
        this.pathGrid = null;
        this.widthPx = 0;
        this.heightPx = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.subOffsetX = 0;
        this.subOffsetY = 0;
        this.lastX = 0;
        this.lastY = 0;
        this.cells = new Scene[this.cellsX][this.cellsY];
        this.sprites = new Vector();
        this.spritePositions = new Vector();
        this.mapName = mapPath;
        loadMap(mapPath);
    }

    public String mapName;

    /**
     * Returns false when the hero is beyond the grid, the cell has no scene, or another script is
     * still running; otherwise the scene is reset, made the running script and stepped once. With
     * an empty cells array the first test already fails, so cells[0] is never read.
     */
    public final boolean moveHeroToCell() {
        int cellX = Globals.game.player.x / tileSize;
        int cellY = Globals.game.player.y / tileSize;
        if (cellX >= cells.length || cellY >= cells[0].length) {
            return false;
        }
        Scene entry;
        if ((entry = cells[Globals.game.player.x / this.tileSize][Globals.game.player.y / this.tileSize]) == null) {
            return false;
        }
        if (Globals.game.scene.runningScript != null && !Globals.game.scene.runningScript.isDone()) {
            return false;
        }
        entry.reset();
        Globals.game.scene.runningScript = entry;
        entry.step();
        return true;
    }

    /**
     * Per-frame work for both tile layers, skipped while paused; both layers must be loaded.
     */
    public void update() {
        if (Clock.isPaused()) {
            return;
        }

        this.frontLayer.releaseTile();
        this.backLayer.releaseTile();
    }

    public final void render(Graphics g, int newX, int newY) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);

        // Reset the layers' draw counters
        frontLayer.drawCount = 0;
        backLayer.drawCount = 0;

        // Refresh the tile cache for the new camera position
        updateCache(newX, newY);

        // Copy the cached tiles to the screen
        drawTiles(g);

        // Update last viewport coords for cache logic
        lastX = newX;
        // Stored only after updateCache, which needs the previous position to measure the step.
        lastY = newY;
    }

    /**
     * Heading is 3 right, 2 left, 0 up, 1 down; a vertical change overrides a horizontal one, and
     * no change counts as up. Moves are refused into row or column 0 or past the last one. A
     * one-cell change on either axis uses isTileClear, a move within a cell isEdgeOpen, and a
     * longer jump the path grid's segment test.
     */
    public final boolean canMove(int baseX, int baseY, int newX, int newY) {
        int bX = baseX / this.tileSize;
        int bY = baseY / this.tileSize;
        int nX = newX / this.tileSize;
        int nY = newY / this.tileSize;
        int heading = 0;

        if (baseX < newX) {
            heading = 3;
        }
        if (baseX > newX) {
            heading = 2;
        }
        if (baseY > newY) {
            heading = 0;
        }
        if (baseY < newY) {
            heading = 1;
        }

        if (heading == 0 && nY <= 0) {
            return false;
        }
        if (heading == 1 && nY >= this.cellsY) {
            return false;
        }
        if (heading == 2 && nX <= 0) {
            return false;
        }
        if (heading == 3 && nX >= this.cellsX) {
            return false;
        }

        int dx = bX - nX; // cell change in X
        int dy = bY - nY; // cell change in Y

        // Example with tileSize 16: base 20,40 to 20,36 stays in cell 1,2 with heading 0, so
        // isEdgeOpen decides.
        if (dx == 1 || dx == -1 || dy == 1 || dy == -1) {
            return isTileClear(heading, newX, newY);
        } else if (dx == 0 && dy == 0) {
            return isEdgeOpen(heading, newX, newY); // same cell
        } else {
            return this.pathGrid.isSegmentClear(bX, bY, nX, nY);
        }
    }

    /**
     * Blocks the move when the position is within 4 pixels of the side it heads toward and the
     * neighbouring cell there is not empty. Example with tileSize 16: heading 3 at x 46 gives tx 2
     * and x % 16 = 14 >= 12, so it is refused if cell 3 of that row is occupied.
     */
    private boolean isEdgeOpen(int heading, int x, int y) {
        if (pathGrid == null) {
            return false;
        }
        int tx = x / this.tileSize;
        int ty = y / this.tileSize;
        if (ty > 0 && !pathGrid.isEmpty(tx, ty - 1) && heading == 0 && y % this.tileSize <= 4) {
            return false;
        }
        if (ty < cellsY - 1 && !pathGrid.isEmpty(tx, ty + 1) && heading == 1 && y % this.tileSize >= this.tileSize - 4) {
            return false;
        }
        if (tx > 0 && !pathGrid.isEmpty(tx - 1, ty) && heading == 2 && x % this.tileSize <= 4) {
            return false;
        }
        if (tx < cellsX - 1 && !pathGrid.isEmpty(tx + 1, ty) && heading == 3 && x % this.tileSize >= this.tileSize - 4) {
            return false;
        }
        return true;
    }

    /**
     * Passes both the pixel position and its cell to the path grid's test for entering that tile.
     */
    public final boolean isTileClear(int heading, int x, int y) {
        int tx = x / this.tileSize;
        int ty = y / this.tileSize;
        return this.pathGrid.canMove(heading, x, y, tx, ty);
    }

    /**
     * Scans the two outermost rows or columns on each side: edge 0 top, 1 bottom, 2 left, 3 right.
     */
    public final void addBorders() {
        for (int k = 0; k < 2; k++) {
            addBorderObjects(0, k, 0);
            addBorderObjects(0, this.cellsY - 2 + k, 1);
            addBorderObjects(k, 0, 2);
            addBorderObjects(this.cellsX - 2 + k, 0, 3);
        }
    }

    /**
     * Adds one marker per run of adjacent cells holding scenes with equal path. Rows are copied
     * into a new array; a column is the cells[cellX] array itself, indexed by y.
     */
    private void addBorderObjects(int cellX, int cellY, int edge) {
        Scene[] line;
        if (edge < 2) {
            line = new Scene[this.cellsX];
            for (int i = 0; i < this.cellsX; i++) {
                line[i] = this.cells[i][cellY];
            }
        } else {
            line = this.cells[cellX];
        }

        for (int idx = 0; idx < line.length; idx++) {
            Scene startObj = line[idx];
            if (startObj == null) {
                continue;
            }

            int posX, posY;
            if (edge < 2) {
                posX = idx * this.tileSize + this.tileSize / 2;
                posY = cellY * this.tileSize + this.tileSize / 2;
            } else {
                posX = cellX * this.tileSize + this.tileSize / 2;
                posY = idx * this.tileSize + this.tileSize / 2;
            }

            // Center on a run of cells leading to the same scene, up to the end of the line
            int j = idx + 1;
            // j stops at the first empty or different cell or the line's end, and the marker moves
            // half a tile per extra cell to the run's middle. Example, tileSize 16, run over cells
            // 3 to 5: j is 6, so posX is 56 + 2 * 16 / 2 = 72, the centre of cell 4.
            while (j <= line.length) {
                Scene nextObj = j < line.length ? line[j] : null;
                if (nextObj != null && startObj.path.equals(nextObj.path)) {
                    j++;
                    continue;
                }
                if (edge < 2) {
                    posX += (j - idx - 1) * this.tileSize / 2;
                    posY = cellY * this.tileSize + this.tileSize / 2;
                } else {
                    posX = cellX * this.tileSize + this.tileSize / 2;
                    posY += (j - idx - 1) * this.tileSize / 2;
                }
                // Skips past the run so it yields a single marker.
                idx = j - 1;
                break;
            }

            // The edge selects the animation variant; widget and animator are linked both ways,
            // and bottom-edge markers are raised one tile before joining the game's events.
            Animator anim = Globals.animations.getAnimator(26, edge);
            Widget obj = new Widget(anim);
            anim.listener = obj;
            if (edge == 1) posY -= this.tileSize;
            obj.setPosition(posX, posY);
            Globals.game.events.addElement(obj);
        }
    }
}
