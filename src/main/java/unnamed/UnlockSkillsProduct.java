package unnamed;

public final class UnlockSkillsProduct extends SmsProduct {
    public UnlockSkillsProduct() {
        this.index = 4;
    }

    /**
     * Skills 0 and 1 are unlocked before rebuildQuickSlots(), and allSkillsUnlocked is set before the
     * settings are saved.
     */
    public final void apply() {
        // The player must have at least two skills.
        Globals.game.player.skills[0].usable = true;  // Unlock skill 0
        Globals.game.player.skills[1].usable = true;  // Unlock skill 1
        Globals.game.player.rebuildQuickSlots();          // Rebuild the skill quick slots
        Player.allSkillsUnlocked = true;           // Keep the two skills unlocked (saved setting)
        SaveSlotStore.saveSettings();                 // Save initial game settings
    }
}
