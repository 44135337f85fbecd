/*
 * A purchasable product with index 1 that sets the player's gold multiplier to 2 and then saves
 * the settings.
 */
package unnamed;

/**
 * 新游戏初始化成就
 * 
 */
public final class DoubleGoldProduct extends SmsProduct
{
    public DoubleGoldProduct()
    {
        index = 1;
    }

    public final void apply()
    {
        Player.goldMultiplier = 2;
        SaveSlotStore.saveSettings();
    }
}
