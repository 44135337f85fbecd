/*
 * One tile layer of a grid map. It reads a tile-sheet id and one packed 24-bit value per cell,
 * then draws single cells from the sheet image when asked. The high byte of a cell is the source
 * column, the middle byte the source row and the low byte the drawRegion transform; 255 in the
 * column or row marks an empty cell. releaseTile hands the sheet back to the image store by the id
 * that readData read.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 地图图层类
 * 负责存储和渲染地图的单元格数据
 * 
 */
public final class TileCell
{
    /**
     * 使用的图像
     */
    public Image image = null;
    
    /**
     * 单元格数据数组
     */
    public int[][] cells = (int[][])null;
    
    /**
     * 单元格列数
     */
    public int cols = 0;
    
    /**
     * 单元格行数
     */
    public int rows = 0;
    
    /**
     * 单元格尺寸
     */
    public int cellSize = 0;
    
    /**
     * 所属地图
     */
    public Grid map = null;

    /**
     * 图块ID
     */
    public int tileId;
    
    /**
     * 已绘制单元格计数
     */
    public int drawCount;
    
    /**
     * 构造函数，初始化地图单元格
     * @param map 所属地图
     */
    public TileCell(Grid map)
    {
        // The array is sized [cellsX][cellsY], because rows takes cellsX and cols takes cellsY.
        // drawCell indexes cells[col][row] with col below cellsX, which matches this layout.
        this.cols = map.cellsY;
        this.rows = map.cellsX;
        this.cellSize = map.tileSize;
        this.map = map;
        cells = new int[this.rows][this.cols];
    }
    
    /**
     * 释放图像资源
     */
    public final void releaseTile()
    {
        Globals.images.releaseTile(tileId);
    }
    
    /**
     * 读取单元格数据
     * @param stream 数据输入流
     * @throws IOException 读取异常
     */
    public final void readData(DataInputStream stream) throws IOException
    {
        tileId = stream.readShort();
        image = Globals.images.getImage(tileId);
        for (int i = 0; i < this.rows; i++)
        {
            for (int j = 0; j < this.cols; j++)
            {
                // Each cell takes three bytes, high byte first. Example: bytes 2, 5, 0 pack to
                // 0x020500, which is column 2, row 5 and transform 0. At the end of the stream,
                // read returns -1 and the mask turns it into 255, which drawCell treats as empty.
                int v1 = stream.read() & 0xFF;
                int v2 = stream.read() & 0xFF;
                int v3 = stream.read() & 0xFF;
                this.cells[i][j] = v1 << 16 | v2 << 8 | v3;
            }
        }
    }
    
    /**
     * 绘制单元格
     * @param graphics 图形对象
     * @param col 列索引
     * @param row 行索引
     * @param x 绘制X坐标
     * @param y 绘制Y坐标
     */
    public final void drawCell(Graphics graphics, int col, int row, int x, int y)
    {
        // A cell outside the map is logged and skipped instead of throwing.
        if (col >= this.map.cellsX || row >= map.cellsY)
        {
            System.out.println("绘制地图越界 col:" + col + 
                " row:" + row + 
                " x:" + x + 
                " y:" + y + 
                " mapCols:" + this.map.cellsX + 
                " mapRows:" + this.map.cellsY);
            return;
        }
        
        int srcX = 0;
        int srcY = 0;
        try
        {
            int cellData;
            int imgCol = ((cellData = this.cells[col][row]) >> 16) & 0xFF;
            int imgRow = (cellData >> 8) & 0xFF;
            
            if (imgCol < 0 || imgRow < 0 ||
                imgCol == 255 || imgRow == 255)
            {
                return;
            }
            
            int transform = cellData & 0xFF;
            // Source offsets step 16 pixels per sheet column and row, and the width and height
            // come from cellSize. Example: column 3, row 2 reads from (48, 32).
            srcX = imgCol << 4;
            srcY = imgRow << 4;
            // Anchor 20 is TOP|LEFT, so x and y give the cell's top-left corner on screen.
            graphics.drawRegion(this.image,
                srcX,
                srcY,
                this.cellSize,
                this.cellSize,
                transform,
                x, y,
                20);
            
            // drawCount rises only for cells that were actually drawn, and nothing in this class
            // resets it.
            drawCount++;
        }
        catch (Exception e)
        {
            // A failed draw, such as a source region outside the image, is logged with its offsets
            // and the cell is skipped.
            System.out.println("srcX=" + srcX + ";srcY=" + srcY);
            System.out.println("col:" + col + 
                    " row:" + row + 
                    " x:" + x + 
                    " y:" + y);
        }
    }
}
