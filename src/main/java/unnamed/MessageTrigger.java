/*
 * Holds a message and a hint read from a stream; execute passes the message to the find call of
 * the game's entity manager.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 消息触发器类
 */
public final class MessageTrigger extends Action {
    private String message;
    private String hint;

    /**
     * 构造函数
     */
    public MessageTrigger() {
        this.message = "";
        this.hint = "";
    }

    /**
     * 从文件加载消息触发器属性
     * 
     * @param stream 数据输入流
     */
    @Override
    public final void load(DataInputStream stream) {
        try {
            // Message is read before hint; if a read throws, the error is ignored and any field
            // not yet read keeps the empty string set in the constructor.
            this.message = stream.readUTF();
            this.hint = stream.readUTF();
        } catch (Exception ex) {
        }
    }

    /**
     * 将消息交给界面管理器处理
     */
    public final void execute() {
        GameData gameData = Globals.game;
        EntityManager gameEntity = gameData.entities;
        gameEntity.find(this.message);
    }
}
