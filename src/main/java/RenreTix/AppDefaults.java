package RenreTix;

import unnamed.GameSettings;

public final class AppDefaults {

    /**
     * Constructing this class overwrites the shared GameSettings level and score fields.
     */
    public AppDefaults() {
        GameSettings.currentLevel = 80;
        GameSettings.score = 307;
    }
}
