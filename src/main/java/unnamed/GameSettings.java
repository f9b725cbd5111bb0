package unnamed;

/**
 * Values shared by the game canvas and the midlet.
 */
public final class GameSettings {
    /** Where the level number's digits are drawn. */
    public static int levelDigitsX;
    /**
     * Pairs with levelDigitsX above.
     */
    public static int levelDigitsY;
    /** The score reached with the last level cleared. */
    public static int score;
    /** True while the midlet is paused; the game ignores input then. */
    public static boolean paused;
    public static boolean soundOn;
}
