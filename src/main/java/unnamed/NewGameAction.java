package unnamed;

public final class NewGameAction extends TimedAction {
    public NewGameAction() {
        this.duration = 4;
    }

    /**
     * Zones 0 and 1 are unlocked before resetSession(), and the started flag is set before the
     * settings are saved.
     */
    public final void apply() {
        Game.game.game.zones[0].unlocked = true;  // Unlock zone 0
        Game.game.game.zones[1].unlocked = true;  // Unlock zone 1
        Game.game.game.resetSession();                  // Reset game to default state
        PlayerData.started = true;                // Mark that player has started the game
        SaveSlotStore.saveSettings();                 // Save initial game settings
    }
}
