/*
 * One-shot component: on its first update it spawns a copy of each template projectile at the
 * owner's position and facing, scales each copy's power and hands it to the entity list, then
 * finishes.
 */
package unnamed;

public final class ProjectileVolley extends Component {
	private Projectile[] particles;

	public ProjectileVolley(Projectile[] particles) {
		this.particles = particles;
	}

	public final void update() {
		if(this.particles == null) {
			this.finish();
			return;
		}

		for(int i = 0; i < this.particles.length; ++i) {
			Projectile particle = this.particles[i].spawn();
			particle.setDirection(this.owner.direction);
			particle.setPosition(this.owner.x, this.owner.y);
			particle.sprite.target.setOrigin(this.owner.x - Globals.game.scene.cameraX, this.owner.y - Globals.game.scene.cameraY);
			// Power becomes power*8*attack/100, and the owner must be a Monster. Example: power 50
			// with attack 5 gives 50*40/100 = 20.
			particle.power *= (8 * ((Monster)this.owner).attack);
			particle.power /= 100;
			particle.start();
			Globals.game.entities.addParticle(particle);
		}
		// Clearing the list makes any later update only call finish.
		this.particles = null;
		this.finish();
	}

	public final boolean canProceed() {
		return false;
	}
}
