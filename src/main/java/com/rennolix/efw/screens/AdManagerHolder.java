/*
 * Holds one AdManager, created once in a static initializer and returned by getInstance.
 */
package com.rennolix.efw.screens;

final class AdManagerHolder {
    private static final AdManager instance;

    private AdManagerHolder() {
    }

    static {
        instance = new AdManager();
    }

    static AdManager getInstance() {
        return instance;
    }
}
