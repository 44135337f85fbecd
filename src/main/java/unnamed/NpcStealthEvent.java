/*
 * An action bound to an owner that reads one boolean. When run, it sets the owner's hidden state
 * to that boolean.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * NPC隐身事件
 * 控制NPC的隐身状态
 * 
 */
public final class NpcStealthEvent extends Action2
{
    private boolean hidden; // 是否隐身

    public final void load(DataInputStream inputStream)
    {
        try
        {
            // readBoolean treats any nonzero byte as true.
            hidden = inputStream.readBoolean();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void execute()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("NPC隐身");
        buffer.append(hidden);
        buffer.toString();
        owner.setHidden(hidden);
    }
}
