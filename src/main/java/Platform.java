/**
 * Creates the device-facing parts: the canvas, the music and the high-score table.
 */
public class Platform {
	public static GameDisplay createCanvas() {
		return new DisplayCanvas();
	}

	public static SoundManager createSoundManager() {
		return new MidiPlayer();
	}

	public static Leaderboard createLeaderboard() {
		return new Leaderboard();
	}
}
