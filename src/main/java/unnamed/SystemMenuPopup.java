/*
 * A menu wrapper that creates a system menu, makes it the current view and passes painting and key
 * events to it. Both paths do nothing while the view is null. clearAll resets the system menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏画布类2
 * 扩展Menu类，提供游戏主视图
 * 
 */
public final class SystemMenuPopup extends Menu
{
    private LabelPanel view = null;      // 当前视图
    public SystemMenu systemMenu = null;      // 系统菜单
    
    /**
     * 更新游戏状态
     */
    public final void clearAll()
    {
        systemMenu.reset();
    }
    
    /**
     * 构造函数
     */
    public SystemMenuPopup()
    {
        systemMenu = new SystemMenu();
        view = systemMenu;
    }
    
    /**
     * 绘制游戏
     */
    public final void paint(Graphics graphics)
    {
        if (view == null)
        {
            return;
        }
        view.paint(graphics);
    }
    
    /**
     * 按键事件处理
     * @param event 按键事件代码
     */
    public final void handleKey(int event)
    {
        if (view == null)
        {
            return;
        }
        view.handleKey(event);
    }
}
