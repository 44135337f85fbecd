package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Placeholder element: it reads nothing from the stream and draws nothing.
 */
public final class NoStatusEffect extends Element {
    /**
     * 无需读取任何属性
     * 
     * @param stream 数据输入流
     */
    @Override
    public final void load(DataInputStream stream) {
    }

    /**
     * 创建当前屏幕的副本
     * 
     * @return 屏幕副本
     */
    @Override
    public final Element copy() {
        // It carries no state, so a fresh instance serves as a full copy.
        return new NoStatusEffect();
    }

    /**
     * 不绘制任何内容
     * 
     * @param graphics 图形对象
     */
    @Override
    public final void paint(Graphics graphics) {
    }

    /** Has no effect on its carrier. */
    public final void enter(Entity entity) {
    }
}
