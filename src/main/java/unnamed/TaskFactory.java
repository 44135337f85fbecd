/*
 * Maps a stored task type from 0 to 5 to a new instance of the matching quest class; any other
 * number yields null.
 */
package unnamed;

public class TaskFactory {

    static {
        int[] kinds = {0, 1, 2, 3, 4, 5};
        String[] names = {"寻找物品的任务", "杀死NPC的任务", "找人对话的任务", "移动到某处的任务", "组合任务", "拥有真实物品的任务"};
    }

    public static Quest createTaskByType(int type) {
        switch (type) {
            case 0:
                return new CollectItemTask();
            case 1:
                return new ItemCountGoal();
            case 2:
                return new QuestEvent();
            case 3:
                return new QuestTask();
            case 4:
                return new CompositeEvent();
            case 5:
                return new ItemGoalTask();
            default:
                return null;
        }
    }
}
