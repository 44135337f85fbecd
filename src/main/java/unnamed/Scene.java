/*
 * Holds the ordered actions loaded from one scene resource and runs them in order. An action that
 * must wait calls pause in execute and resume in its callback. resume only clears the flag, so
 * execution continues only on a later call to step. Conditional actions keep one flag per depth
 * through pushDepth and popDepth, and the two skip methods move index across if/else blocks by the
 * type numbers 12 to 15. isDone also releases the player's target each time it finds the list
 * finished.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 场景类
 * 负责管理和执行游戏中的事件流程
 * 
 */
public final class Scene
{
    /**
     * 事件数组
     */
    public Action[] events = null;
    
    /**
     * 是否暂停等待（事件回调前阻止继续执行）
     */
    public boolean paused = false;
    
    /**
     * 当前事件索引
     */
    public int index = 0;
    
    /**
     * 当前嵌套深度
     */
    public int depth = 0;
    
    /**
     * 深度标志数组
     */
    public boolean[] flags = new boolean[3];
    
    /**
     * 场景文件路径
     */
    public String path;
    
    /**
     * 当前执行的事件
     */
    public Action current;

    /**
     * 重置场景状态
     */
    public final void reset()
    {
        flags = new boolean[3];
        paused = false;
        index = 0;
        depth = 0;
    }

    /**
     * 将事件索引移到末尾之后
     */
    public final void updateDepth()
    {
        if (events != null)
        {
            // Moving index past the end makes isDone report true and ends step's loop.
            // SceneEndEvent uses length instead, and both values count as finished.
            index = events.length + 1;
        }
    }

    /**
     * 创建空场景
     */
    public Scene()
    {
    }

    /**
     * 创建场景并加载指定路径的资源
     * @param scenePath 资源路径
     */
    public Scene(String scenePath)
    {
        this.loadScene(scenePath);
    }

    /**
     * 加载场景数据
     * @param scenePath 场景文件路径
     */
    private void loadScene(String scenePath)
    {
        this.path = scenePath;
        try
        {
            int prefixPos;
            // 如果路径包含"/scene/"前缀,移除它
            if ((prefixPos = scenePath.indexOf("/scene/")) != -1)
            {
                // Drops the first seven characters, the length of "/scene/"; for example,
                // "/scene/a.bin" becomes "a.bin".
                scenePath = scenePath.substring(7);
            }

            DataInputStream stream;
            // 读取事件数量
            short count = (stream = ResourceFactory.resourcePack.openStream(scenePath)).readShort();
            this.events = new Action[count];

            // 读取并创建每个事件
            for (int i = 0; i < count; i++)
            {
                // Each record is an unsigned type byte followed by the payload that the new
                // action's load reads. A load that reads the wrong length shifts every later
                // record.
                int eventType = stream.read() & 255; // 读取事件类型
                this.events[i] = EventFactory.create(eventType);
                if (this.events[i] != null)
                {
                    this.events[i].load(stream);
                }
                // An unknown type has no known payload, so loading stops there; step skips the
                // null slots.
                if (this.events[i] == null) break;
                // This back-reference is how actions reach their scene to call pause, resume and
                // the skip methods.
                this.events[i].scene = this;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 暂停事件执行
     */
    public final void pause()
    {
        this.paused = true;
    }

    /**
     * 恢复事件执行
     */
    public final void resume()
    {
        this.paused = false;
    }

    /**
     * 从头开始执行场景
     */
    public final void start()
    {
        // reset clears the wait, the index, the depth and the flags, so the same scene can be
        // replayed from its first action.
        reset();
        step();
    }

    /**
     * 执行下一个事件
     */
    public final void step()
    {
        // Events run one after another until one of them calls pause to wait for a callback.
        if (!this.paused && !this.isDone())
        {
            while (index < events.length)
            {
                current = events[index];
                if (current != null) current.execute();
                // index moves on after execute. Any action that sets index itself therefore
                // continues from the slot after the position it chose. Examples are SceneEndEvent,
                // and a branch skip that has already run the marker it stopped on.
                index++;
                if (paused)
                {
                    // index already points past the waiting action, so the next step starts with
                    // the action after it.
                    return;
                }
            }
        }
    }

    /**
     * 判断场景是否执行完毕
     * @return 是否完成
     */
    public final boolean isDone()
    {
        if (events == null)
        {
            return true;
        }
        else
        {
            boolean done;
            // A scene counts as done only when the end is reached and no wait is pending. A last
            // action that paused keeps the scene running until its callback.
            if (done = this.index >= this.events.length && !this.paused)
            {
                Globals.game.player.releaseTarget();
            }
            return done;
        }
    }

    /**
     * 增加嵌套深度
     * @return 新的深度值
     */
    public final int pushDepth()
    {
        // depth indexes flags, which has three slots. setFlag and getFlag therefore work only for
        // depth 0 to 2.
        this.depth++;
        return this.depth;
    }

    /**
     * 减少嵌套深度
     * @return 新的深度值
     */
    public final int popDepth()
    {
        this.depth--;
        return this.depth;
    }

    /**
     * 跳转到下一个分支
     */
    public final void skipToNextBranch()
    {
        // Scans forward to the next event of type 13, 14 or 15 at this level and executes it;
        // branches nested in the skipped arm are passed over whole.
        int nesting = 0;
        // The scan starts one past the calling action, so its own if is not counted. Example: from
        // position 4 with 5 = if, 6 = end-if and 7 = else, nesting rises to 1 at 5 and drops back
        // to 0 at 6 without running anything, then the else at 7 is run.
        index++;
        while (index < events.length)
        {
            if (this.events[index].type == 12)
            {
                nesting++;
            }
            if (this.events[index].type == 13 && nesting == 0)
            {
                this.events[index].execute();
                return;
            }
            if (this.events[index].type == 14 && nesting == 0)
            {
                this.events[index].execute();
                return;
            }
            // Because of the &&, the post-decrement happens only on end-if markers. An end-if seen
            // at nesting 0 is run; a deeper one only lowers nesting.
            if (this.events[index].type == 15 && nesting-- == 0)
            {
                this.events[index].execute();
                return;
            }
            // If no marker is found, index ends at events.length and the scene finishes.
            index++;
        }
    }

    /**
     * 跳转到匹配的结束事件
     */
    public final void skipToMatchingEnd()
    {
        int nesting = 0;
        index++;
        while (index < events.length)
        {
            if (this.events[index].type == 12)
            {
                nesting++;
            }
            // Example: after the calling action come 5 = if, 6 = end-if and 7 = end-if. nesting
            // becomes 1 at 5 and 0 at 6, which is skipped because 0 >= 0. It becomes -1 at 7,
            // which is run. Else and else-if markers are passed over.
            if (this.events[index].type == 15)
            {
                nesting--;
                if (nesting >= 0)
                {
                    index++;
                    continue;
                }
                this.events[index].execute();
                return;
            }
            index++;
        }
    }

    /**
     * 设置当前深度的标志
     * @param value 标志值
     */
    public final void setFlag(boolean value)
    {
        this.flags[this.depth] = value;
    }

    /**
     * 获取当前深度的标志
     * @return 标志值
     */
    public final boolean getFlag()
    {
        return this.flags[this.depth];
    }
}
