package unnamed;

/**
 * Values shared by the game canvas and the midlet.
 */
public final class GameSettings {
    public static int currentLevel;
    public static int score;
    public static int bestScore;
    /** True while the midlet is paused; the game ignores input then. */
    public static boolean musicOn;
    public static boolean soundOn;
}
