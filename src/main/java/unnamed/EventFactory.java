/*
 * Turns the one-byte type that begins each scene-file record into a new Action and stores that
 * type on it. Scene.loadScene calls create once per record and then has the returned action read
 * its own payload, so each case must match the byte layout that its class's load expects. The
 * stored type is what Scene's branch skipping compares against.
 */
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
        // Unlisted types give null, as do 10 (InvincibleAction is a monster AI step, not a scene event) and
        // the types that nothing in the code explains (4, 18, 19, 36, 38, 41, 45, 46, 48, 51,
        // 53); Scene then stops loading at that record.
        Action action = null;
        
        // 根据类型创建不同的事件对象
        switch (type)
        {
        case 2:
            // Each case only constructs the action; the payload is read later by that action's own
            // load, which Scene calls.
            action = new SceneSwitchEvent();
            break;
        case 3:
            action = new SpawnMonsterAction();
            break;
        case 4:
            break;
        case 5:
            action = new WarpTrigger();
            break;
        case 6:
            action = new RoleRemoveAction();
            break;
        case 7:
            // Type 7 moves named entities and holds the scene until every one of them reports
            // back.
            action = new WalkToEvent();
            break;
        case 8:
            action = new TalkEvent();
            break;
        case 9:
            action = new AutoModeAction();
            break;
        case 10:
            break;
        case 11:
            action = new LoadMapAction();
            break;
        case 12:
            // Types 12 to 15 are the if, else-if, else and end-if markers of a conditional block.
            // Scene.skipToNextBranch and skipToMatchingEnd search for these exact numbers, so they
            // must stay fixed.
            action = new IfEvent();
            break;
        case 13:
            action = new ElseIfEvent();
            break;
        case 14:
            action = new ElseEvent();
            break;
        case 15:
            action = new EndIfEvent();
            break;
        case 16:
            action = new SetCounterEvent();
            break;
        case 17:
            action = new VariableEvent();
            break;
        case 18:
            break;
        case 19:
            break;
        case 20:
            action = new EntityAnimationEvent();
            break;
        case 21:
            action = new CellScriptAction();
            break;
        case 22:
            action = new SetScriptAction();
            break;
        case 23:
            action = new RefreshQuestsEvent();
            break;
        case 24:
            action = new MessageTrigger();
            break;
        case 25:
            action = new GetQuestAction();
            break;
        case 26:
            action = new MissionItemAddEvent();
            break;
        case 27:
            action = new LoadLevelAction();
            break;
        case 28:
            action = new ChoiceEvent();
            break;
        case 29:
            // Type 29 stops the rest of the scene by setting the scene's index to its event count.
            action = new SceneEndEvent();
            break;
        case 30:
            action = new ItemChangeAction();
            break;
        case 31:
            action = new SpawnObjectAction();
            break;
        case 32:
            action = new TreasureBoxEvent();
            break;
        case 33:
            action = new LoadingScreenAction();
            break;
        case 34:
            action = new SkillUnlockAction();
            break;
        case 35:
            action = new LevelUpEvent();
            break;
        case 36:
            break;
        case 37:
            action = new MidiPlayAction();
            break;
        case 38:
            break;
        case 39:
            action = new SpriteResetEvent();
            break;
        case 40:
            action = new AnimationEvent();
            break;
        case 41:
            break;
        case 42:
            // Type 42 is the timed wait: it pauses the scene until the delay calls back.
            action = new DelayEvent();
            break;
        case 43:
            action = new StatChangeAction();
            break;
        case 44:
            action = new QuestMarkAction();
            break;
        case 45:
            break;
        case 46:
            break;
        case 47:
            action = new MoveEntitiesAction();
            break;
        case 48:
            break;
        case 49:
            action = new FlagSetter();
            break;
        case 50:
            action = new TradeAction();
            break;
        case 51:
            break;
        case 52:
            action = new ClearEvent();
            break;
        case 53:
            break;
        case 54:
            action = new SaveGameAction();
            break;
        case 55:
            // Type 55 shows a long block of text and keeps the scene paused until the text view
            // calls back.
            action = new TextBlockEvent();
            break;
        case 56:
            action = new ReviveEntityAction();
            break;
        case 57:
            // Type 57 switches entity refreshing on or off, and clears or refills the entity cache
            // to match.
            action = new SuspendEvent();
            break;
        case 58:
            action = new HandInQuestAction();
            break;
        case 59:
            action = new SkillsUsableAction();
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
            // The type is written only on a created action. Scene compares it by number when it
            // skips over branches, so it must be the record's own type.
            action.type = type;
        }
        
        return action;
    }
}
