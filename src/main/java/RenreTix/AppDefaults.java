package RenreTix;

import unnamed.GameSettings;

public final class AppDefaults {

    /**
     * Constructing this class sets where the game panel draws the level number.
     */
    public AppDefaults() {
        GameSettings.levelDigitsX = 80;
        GameSettings.levelDigitsY = 307;
    }
}
