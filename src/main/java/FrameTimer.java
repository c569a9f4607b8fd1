/**
 * Type of GameMIDlet's timer field; the loop times its frames itself.
 */
public interface FrameTimer {
}
