package unnamed;

/**
 * Product 9; applying it grants 3 龙骨 (dragon bone, Player.dragonBones) each time.
 */
public final class DragonBoneProduct extends SmsProduct {

    public DragonBoneProduct() {
        index = 9;
    }

    public final void apply() {
        // No cap is applied here; each purchase adds 3 more.
        Globals.game.player.dragonBones += 3;
    }
}
