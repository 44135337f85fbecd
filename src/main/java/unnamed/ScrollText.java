/*
 * Base class for boxed text panels. The constructor wraps the text to the box width, and draw
 * paints the subclass background and then the lines. Text that fits the box height is drawn still.
 * Taller text is clipped to the box and scrolls up one pixel per draw call, looping once it has
 * passed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 滚动文本类
 * 负责处理长文本的滚动显示
 * 
 */
public abstract class ScrollText
{
    /**
     * 显示区域坐标和尺寸
     */
    public int x, y, width, height;
    
    /**
     * 文本行数组
     */
    public String[] lines;
    
    /**
     * 当前滚动位置
     */
    public int scroll;
    
    public ScrollText()
    {
    }
    
    /**
     * 构造函数
     * @param text 显示的文本
     * @param x 显示区域X坐标
     * @param y 显示区域Y坐标
     * @param width 显示区域宽度
     * @param height 显示区域高度
     */
    public ScrollText(String text, int x, int y,
                     int width, int height)
    {
        new TextUtil();
        this.lines = TextUtil.wrapText(
            text,
            width);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Scrolling starts half a box height down, so the text enters from the middle of the box.
        this.scroll = height >> 1;
    }
    
    /**
     * 绘制滚动文本
     * @param graphics 图形对象
     */
    private void drawScrolling(Graphics graphics)
    {
        // The row pitch is the small font's height plus 2 pixels.
        int limit = BitmapFont.smallFont.getHeight() + 2;

        // Example: 5 lines with a 12-pixel font give a pitch of 14 and 70 pixels in total. That
        // fits an 80-pixel box, so the lines are drawn without a clip or scrolling.
        if (lines.length * limit <= height)
        {
            // 如果文本可以完整显示,直接绘制
            for (int i = 0; i < lines.length; i++)
            {
                graphics.drawString(
                    lines[i],
                    x,
                    y + i * limit,
                    0);
            }
            return;
        }

        // 设置裁剪区域
        graphics.setClip(x, y, width, height);

        // 绘制文本行
        for (int i = 0; i < lines.length; i++)
        {
            graphics.drawString(
                lines[i],
                x,
                y + i * limit + scroll,
                0);
        }

        // 恢复裁剪区域
        graphics.setClip(0, 0, 240, 320);

        // 更新滚动位置
        scroll--;

        // 检查是否需要重置滚动
        if (scroll <= -lines.length * limit + (height >> 1))
        {
            scroll = height >> 1;
            return;
        }
    }
    
    /**
     * 绘制文本，包括背景和滚动文本
     * @param graphics 图形对象
     */
    public void draw(Graphics graphics)
    {
        drawBackground(graphics);
        drawScrolling(graphics);
    }

    /**
     * 绘制背景（由子类实现）
     * @param graphics 图形对象
     */
    public abstract void drawBackground(Graphics graphics);
}
