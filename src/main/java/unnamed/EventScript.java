package unnamed;

import java.io.DataInputStream;

/**
 * One attack wave of a monster (Monster.waves): a list of conditions that must all hold, and the
 * steps that a SequentialRunner then runs in order. Read from the monster's /role file:
 * s8 n, n x (s8 condition type, payload); s8 m, m x (s8 step type, payload).
 */
public final class EventScript {
    public Monster owner;
    public BaseTrigger[] conditions;
    public Action2[] actions;

    /**
     * owner must be set before load, since each condition and step copies it as it is built.
     * Counts are signed bytes, so each list holds at most 127.
     */
    public final void load(DataInputStream dis) {
        try {
            this.conditions = new BaseTrigger[dis.readByte()];
            for (int i = 0; i < this.conditions.length; ++i) {
                this.conditions[i] = createCondition(dis.readByte());
                // The owner is set before load, since a condition's load may rely on it.
                this.conditions[i].owner = this.owner;
                this.conditions[i].load(dis);
            }
            this.actions = new Action2[dis.readByte()];
            for (int i = 0; i < this.actions.length; ++i) {
                this.actions[i] = createAction(dis.readByte());
                this.actions[i].owner = this.owner;
                this.actions[i].load(dis);
            }
        } catch (Exception e) {
            // A read error, a negative count or an unknown type ends loading here, leaving the
            // arrays filled only as far as they got.
            e.printStackTrace();
        }
    }

    /** True when every condition holds; a wave without steps never starts. */
    public final boolean checkConditions() {
        if (this.actions == null || this.actions.length == 0) {
            return false;
        }
        // With zero conditions, a wave that has steps always starts.
        for (int i = 0; i < this.conditions.length; ++i) {
            if (!this.conditions[i].check()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Condition types, in name order: 0 AlwaysCondition, 1 AnyCondition (any of its children),
     * 2 PlayerAttackingCondition, 3 PlayerIdleCondition, 4 HpCondition, 5 NotPausedCondition, 6 ProximityTrigger,
     * 7 PausedCondition, 8 ChanceCondition. Any other type gives null.
     */
    public static BaseTrigger createCondition(int type) {
        // These numbers are the /role file's encoding, so renumbering them changes what stored
        // files build.
        switch (type) {
            case 0: return new AlwaysCondition();
            case 1: return new AnyCondition();
            case 2: return new PlayerAttackingCondition();
            case 3: return new PlayerIdleCondition();
            case 4: return new HpCondition();
            case 5: return new NotPausedCondition();
            case 6: return new ProximityTrigger();
            case 7: return new PausedCondition();
            case 8: return new ChanceCondition();
        }
        return null;
    }

    /**
     * Step types, in name order: 0 WanderAction (wander), 1 InvincibleAction (invincible), 2
     * NpcStealthEvent (hide), 3 LookAroundAction (look around), 4 RandomTeleportEvent, 5 ShootAction
     * (shoot particles), 6 RoleSpawner (summon), 7 WalkAction (walk), 8 FleeAction (flee),
     * 9 StrikeAction (attack animation), 10 ChaseAction (chase the player), 11 WaitAction (stand
     * still s16 ms). Any other type gives null.
     */
    public static Action2 createAction(int type) {
        switch (type) {
            case 0: return new WanderAction();
            case 1: return new InvincibleAction();
            case 2: return new NpcStealthEvent();
            case 3: return new LookAroundAction();
            case 4: return new RandomTeleportEvent();
            case 5: return new ShootAction();
            case 6: return new RoleSpawner();
            case 7: return new WalkAction();
            case 8: return new FleeAction();
            case 9: return new StrikeAction();
            case 10: return new ChaseAction();
            case 11: return new WaitAction();
        }
        return null;
    }
}
