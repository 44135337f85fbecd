/*
 * load must run before validate or execute, because both walk the array it builds. execute hands
 * that array to the owner by setting a new volley as the owner's wait condition.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * Loads a list of role files and passes them to the owner as a ProjectileVolley.
 */
public final class ShootAction extends Action2 {
    private Projectile[] roleFiles;

    public final void load(DataInputStream in) {
        try {
            // The count is a signed byte, so a negative value throws here; the exception is caught
            // below and the array stays null.
            this.roleFiles = new Projectile[in.readByte()];
            for (int i = 0; i < this.roleFiles.length; ++i) {
                // Each short id becomes a resource path, so id 12 loads "/role/role12.dat".
                this.roleFiles[i] = new Projectile(new StringBuffer().append("/role/role").append(in.readShort()).append(".dat").toString());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void validate() {
        for (int i = 0; i < this.roleFiles.length; ++i) {
            Globals.animations.unload(this.roleFiles[i].sprite.target.animation.mapId);
        }
    }

    public final void execute() {
        ProjectileVolley burst = new ProjectileVolley(this.roleFiles);
        burst.owner = this.owner;
        this.owner.waitCondition = burst;
    }
}
