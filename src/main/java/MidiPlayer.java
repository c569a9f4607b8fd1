/*
 * Plays game sounds through MIDP Players: five MIDI players are built from resource data, and
 * playSound stops the current one before starting the player for the requested id with the given
 * loop count. The enabled flag blocks new playback, and turning it off stops what is playing.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class MidiPlayer implements SoundManager, PlayerListener {
   private Player currentPlayer;
   private Player loopPlayer;
   private Player[] players;
   private boolean enabled = true;

   public MidiPlayer() {
      this.players = new Player[5];
   }

   /**
    * Fills all five slots from MIDI resources 18 to 22 on every call. A slot whose creation throws
    * keeps its previous player.
    */
   public void loadPlayers(int midiId) {
      for(int i = 0; i < this.players.length; ++i) {
         try {
            this.players[i] = Manager.createPlayer(new ByteArrayInputStream(StringTable.loadMidiData(18 + i)), "audio/midi");
         } catch (Exception e) {
         }
      }

   }

   public void setEnabled(boolean enabled) {
      // Only a change has any effect. Disabling stops both players but does not deallocate them.
      if (this.enabled != enabled) {
         this.enabled = enabled;
         try {
            if (!this.enabled) {
               if (this.loopPlayer != null) {
                  this.loopPlayer.stop();
               }

               if (this.currentPlayer != null) {
                  this.currentPlayer.stop();
               }
            }
         } catch (Exception e) {
         }

      }
   }

   public void playSound(int baseId, int loops) {
      try {
         if (this.enabled && baseId != -1) {
            // The low 15 bits of the id pick the slot, so 20 maps to index 2. The previous player
            // is stopped and deallocated first.
            this.stopCurrent();
            // sound ids start at 18
            this.currentPlayer = this.players[(baseId & 32767) - 18];
            // A count of -1 loops without end, as the game uses for music.
            this.currentPlayer.setLoopCount(loops);
            this.currentPlayer.start();
         }
      } catch (Exception e) {
      }
   }

   public void stopLoop() {
      try {
         if (this.loopPlayer != null) {
            this.loopPlayer.stop();
         }
      } catch (Exception e) {
      }
   }

   public void stopCurrent() {
      try {
         if (this.currentPlayer != null) {
            this.currentPlayer.stop();
            // deallocate frees the player's resources; the next start acquires them again.
            this.currentPlayer.deallocate();
         }
      } catch (Exception e) {
      }
   }

   public void stopAll() {
      this.stopCurrent();
      this.stopLoop();
   }

   public void playerUpdate(Player player, String event, Object data) {
   }
}
