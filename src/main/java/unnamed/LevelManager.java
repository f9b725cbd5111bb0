package unnamed;

import java.util.Vector;

/**
 * The levels read from the game XML: level 0 is the level list, level 1 the game.
 */
public final class LevelManager {
    private static final LevelManager instance = new LevelManager();

    private final Vector levels = new Vector();
    /**
     * Starts at 0, the level list.
     */
    private int currentLevel;

    private LevelManager() {
    }

    public static LevelManager getInstance() {
        return instance;
    }

    public final void addLevel(HighScore level) {
        levels.addElement(level);
    }

    public final HighScore getLevel(int i) {
        return (HighScore) levels.elementAt(i);
    }

    /**
     * Makes level i current and loads its pictures and sounds in the background.
     */
    public final void loadLevel(int i) {
        currentLevel = i;
        // An index past the last level throws.
        getLevel(i).loadResources();
    }

    public final void nextLevel() {
        // There is no wrap; past the last level elementAt throws.
        loadLevel(currentLevel + 1);
    }

    public final int getCurrentLevel() {
        return currentLevel;
    }

    /**
     * The sum of the stored best scores.
     */
    public final int getTotalBestScore() {
        int total = 0;
        for (int i = 0; i < levels.size(); i++) {
            total += getLevel(i).readBestScore();
        }
        return total;
    }

    /**
     * The sum of the current scores.
     */
    public final int getTotalScore() {
        int total = 0;
        for (int i = 0; i < levels.size(); i++) {
            total += getLevel(i).getScore();
        }
        return total;
    }
}
