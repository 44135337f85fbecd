/*
 * A scene action that loads text paragraphs, a list of coordinate triples and an image id. When
 * run, it pauses the scene, rewraps the paragraphs into lines and passes them to the game's text
 * view with this action as the callback. The callback releases the image tile and resumes the
 * scene.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * 显示大段文本的事件。
 * 
 */
public final class TextBlockEvent extends Action implements Callback
{
    private String[] strings;   // 文本行数组
    private int[][] coords;
    private int mapId;          // 图片资源ID

    public final void load(DataInputStream dataInputStream)
    {
        try
        {
            // 读取文本行
            strings = new String[dataInputStream.readByte()];
            for (int i = 0; i < strings.length; i++)
            {
                strings[i] = dataInputStream.readUTF();
            }
            coords = new int[dataInputStream.readByte()][3];
            for (int i = 0; i < coords.length; i++)
            {
                // Each triple holds two signed 16-bit values followed by a 32-bit int.
                coords[i][0] = dataInputStream.readShort();
                coords[i][1] = dataInputStream.readShort();
                coords[i][2] = dataInputStream.readInt();
            }
            // 读取图片资源ID
            mapId = dataInputStream.readShort();
        }
        catch (Exception e)
        {
        }
    }
    
    public final void execute()
    {
        scene.pause();
        java.util.Vector vector = new java.util.Vector();
        for (int i = 0; i < strings.length; i++)
        {
            // Each paragraph is split at width 208, so one paragraph can become several lines.
            String[] lines = ScreenUtil.splitLines(strings[i], 208);
            for (int j = 0; j < lines.length; j++)
            {
                vector.addElement(lines[j]);
            }
        }
        int totalLength = 0;
        // The loaded paragraphs are replaced by the wrapped lines.
        strings = new String[vector.size()];
        for (int i = 0; i < strings.length; i++)
        {
            strings[i] = (String)vector.elementAt(i);
            // totalLength counts the characters across all wrapped lines; for example, lines of 10
            // and 4 characters give 14.
            totalLength += strings[i].length();
        }
        Globals.game.scene.showText(this, strings, coords, mapId, totalLength);
    }
    
    public final void handle(int event, int param1, Object param2)
    {
        Globals.images.releaseTile(mapId);
        scene.resume();
    }
}
