package unnamed;

/**
 * 事件工厂类
 * 根据事件类型创建对应的事件对象
 * 
 */
public final class EventFactory
{
    /**
     * 根据类型创建事件对象
     * @param type 事件类型
     * @return 创建的事件对象
     */
    public static Action create(int type)
    {
        // Types not listed here give null; the caller then fails when it assigns the scene.
        Action action = null;
        
        // 根据类型创建不同的事件对象
        switch (type)
        {
        case 2:
            action = new SceneSwitchEvent();
            break;
        case 3:
            action = new SendMessage();
            break;
        case 4:
            action = new Event4();
            break;
        case 5:
            action = new WarpTrigger();
            break;
        case 6:
            action = new RoleRemoveAction();
            break;
        case 7:
            action = new TriggerBatchEvent();
            break;
        case 8:
            action = new MapTextLayer();
            break;
        case 9:
            action = new AutoModeAction();
            break;
        case 10:
            action = new FlagAction();
            break;
        case 11:
            action = new NameRecord();
            break;
        case 12:
            action = new Event12();
            break;
        case 13:
            action = new ConditionalAction();
            break;
        case 14:
            action = new ToggleEvent();
            break;
        case 15:
            action = new GameStateHandler();
            break;
        case 16:
            action = new MessageEvent();
            break;
        case 17:
            action = new VariableEvent();
            break;
        case 18:
            action = new DialogTrigger();
            break;
        case 19:
            action = new EnemyRoleAction();
            break;
        case 20:
            action = new MapEntryTrigger();
            break;
        case 21:
            action = new TileSetAction();
            break;
        case 22:
            action = new ScriptCallAction();
            break;
        case 23:
            action = new SoundStopTask();
            break;
        case 24:
            action = new MessageTrigger();
            break;
        case 25:
            action = new GetQuestAction();
            break;
        case 26:
            action = new CounterAddEvent();
            break;
        case 27:
            action = new ReconnectAction();
            break;
        case 28:
            action = new DialogEvent();
            break;
        case 29:
            action = new SceneEndEvent();
            break;
        case 30:
            action = new EnterStageAction();
            break;
        case 31:
            action = new ShowTextAction();
            break;
        case 32:
            action = new TreasureBoxEvent();
            break;
        case 33:
            action = new ReturnToTitleAction();
            break;
        case 34:
            action = new SkillUnlockAction();
            break;
        case 35:
            action = new LevelUpEvent();
            break;
        case 36:
            action = new Event36();
            break;
        case 37:
            action = new MidiPlayAction();
            break;
        case 38:
            action = new Event38();
            break;
        case 39:
            action = new SpriteResetEvent();
            break;
        case 40:
            action = new AnimationEvent();
            break;
        case 41:
            action = new Construction();
            break;
        case 42:
            action = new DelayEvent();
            break;
        case 43:
            action = new StatChangeItem();
            break;
        case 44:
            action = new Event44();
            break;
        case 45:
            action = new TextTrigger();
            break;
        case 46:
            action = new Event46();
            break;
        case 47:
            action = new MoveEntitiesAction();
            break;
        case 48:
            action = new Event48();
            break;
        case 49:
            action = new FlagSetter();
            break;
        case 50:
            action = new ListAction();
            break;
        case 51:
            action = new SpawnAction();
            break;
        case 52:
            action = new ClearEvent();
            break;
        case 53:
            action = new RequirementList();
            break;
        case 54:
            action = new ShowDialogAction();
            break;
        case 55:
            action = new TextBlockEvent();
            break;
        case 56:
            action = new RemoveEntityAction();
            break;
        case 57:
            action = new SuspendEvent();
            break;
        case 58:
            action = new ValueAction();
            break;
        case 59:
            action = new ToggleSoundAction();
            break;
        case 60:
            action = new ItemAction();
            break;
        case 61:
            action = new SmsAction();
            break;
        }
        
        // 设置事件类型
        if (action != null)
        {
            // The type is stored so Scene can recognise branch events of types 12 to 15 by their
            // number.
            action.type = type;
        }
        
        return action;
    }
}
