/**
 * Music playback by sound id (18 to 22).
 */
public interface SoundManager {
	void loadPlayers(int midiId);

	void setEnabled(boolean enabled);

	void playSound(int baseId, int loops);

	void stopAll();
}
