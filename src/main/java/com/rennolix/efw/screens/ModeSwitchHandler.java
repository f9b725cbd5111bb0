/*
 * Both methods build the activated screen and switch to it through a CHANGESCREENTO action;
 * activateWithMode first saves the Mode entry as "f" in the game record store, sets the ad
 * manager's mode to 1 and builds the screen with true instead of false.
 */
package com.rennolix.efw.screens;

import unnamed.Callback;
import unnamed.KeyValuePair;
import unnamed.SaveStore;

final class ModeSwitchHandler implements Callback {
    public final void activate() {
        ScreenFlow.createActivatedScreen(false);
        new ActionRunner(this, "CHANGESCREENTO", "activatedscreen")
                .execute();
    }

    public final void activateWithMode() {
        SaveStore store = SaveStore.getInstance();
        store.openStore(EMidlet.getInstance().getGameRecName());
        KeyValuePair entry = new KeyValuePair("Mode", "f");
        SaveStore.getInstance().saveEntry(entry);
        SaveStore.getInstance().closeStore();
        AdManager.getInstance().mode = 1;

        ScreenFlow.createActivatedScreen(true);
        new ActionRunner(this, "CHANGESCREENTO", "activatedscreen")
                .execute();
    }
}
