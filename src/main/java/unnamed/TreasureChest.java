/*
 * A Monster that stays disabled and acts as a chest; two effects read from its resource file
 * supply the sprite for mode 2 and mode 7. onTalkStart arms the chest and sets a shared counter to
 * 0. The next onHit reads that counter: at 2 it logs the name and shows the chest, and at 1 it
 * switches to mode 7. save writes a record that load reads back from the label onward, then
 * restores the mode through onEvent.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class TreasureChest extends Monster {
   public Effect statusDataA;
   public Effect statusDataB;
   private boolean boxStatusPending;

   public TreasureChest() {
      this.enabled = false;
   }

   public TreasureChest(String path) {
      super(path);
      this.enabled = false;
      this.loadFromFile(path);
      // The chest's hit points are 1, and load sets them to 1 again.
      this.hp = 1;
   }

   public final void onTalkStart() {
      this.boxStatusPending = true;
      Globals.game.counters.set("宝箱状态", 0);
   }

   public final void tick() {
      this.attachSprite();
      if (!this.paused) {
         this.refresh();
      }

   }

   public final void onHit() {
      if (this.boxStatusPending) {
         // At value 2 the chest stays armed, so each later hit repeats the log and the unhide.
         if (Globals.game.counters.get("宝箱状态") == 2) {
            Globals.game.log.addText(this.name);
            this.setHidden(false);
            return;
         }

         // At value 1 the chest switches to mode 7 once; after that, or at any other value, the
         // chest is disarmed.
         if (this.moveMode != 7 && Globals.game.counters.get("宝箱状态") == 1) {
            this.onEvent(7);
         }

         this.boxStatusPending = false;
      }

   }

   public final int rollAttack() {
      // Chests never roll attack damage.
      return 0;
   }

   public final Scene getSkill(int index) {
      // Only mode 2 returns the requested skill; every other mode gives skills[1].
      return this.moveMode == 2 ? this.skills[index] : this.skills[1];
   }

   public final void save(DataOutputStream stream) {
      try {
         // The leading short 8 is written here but not read by load, which starts at the label.
         stream.writeShort(8);
         stream.writeUTF(this.label);
         stream.writeByte(this.skills.length);

         int i;
         for(i = 0; i < this.skills.length; ++i) {
            if (this.skills[i] != null) {
               stream.writeUTF(this.skills[i].path);
            } else {
               // An empty string marks a missing skill, and load turns it back into null.
               stream.writeUTF("");
            }
         }

         stream.writeUTF(this.name);
         // Coordinates are stored as shorts, so values outside -32768..32767 do not survive a save
         // and load.
         stream.writeShort(this.x);
         stream.writeShort(this.y);
         stream.writeByte(this.moveMode);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void load(DataInputStream stream) {
      try {
         this.label = stream.readUTF();
         this.loadFromFile(this.label);
         this.skills = new Scene[stream.readByte()];

         String skillPath;
         for(int i = 0; i < this.skills.length; ++i) {
            if ((skillPath = stream.readUTF()).length() > 0) {
               this.skills[i] = new Scene(skillPath);
            }
         }

         this.name = stream.readUTF();
         this.x = stream.readShort();
         this.y = stream.readShort();
         // The mode goes through onEvent so that the matching effect becomes the sprite source;
         // the position is applied afterwards.
         this.onEvent(stream.readByte());
         this.setPosition(this.x, this.y);
         this.hp = 1;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void onEvent(int mode) {
      // Entering the same mode again is ignored once a sprite source exists, so the animation
      // frame is not reset.
      if (this.moveMode != mode || this.spriteFactory == null) {
         this.frame = 0;
         this.moveMode = mode;
         switch(mode) {
         case 2:
            this.spriteFactory = this.statusDataA;
            break;
         case 7:
            // Other modes keep the previous sprite source but still reset the frame.
            this.spriteFactory = this.statusDataB;
         }

         this.refreshSprite();
      }

   }

   public final void loadFromFile(String path) {
      this.label = path;

      try {
         // 47 is '/', so only the part after the last slash names the archive entry; a path with
         // no slash is used whole.
         String fileName = path.substring(path.lastIndexOf(47) + 1);
         DataInputStream stream = EntityManager.resourceArchive.openStream(fileName);
         // Resource layout: a short for extraDamage, then the mode 2 effect, then the mode 7
         // effect.
         this.extraDamage = stream.readShort();
         this.statusDataA = Effect.readEffect(stream);
         this.statusDataB = Effect.readEffect(stream);
         this.setDirection(0);
         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
