/*
 * Drives the menus of the running game: moving focus and firing, actions run when a screen is
 * shown and closed, a screen that moves on after a delay, and a language switch that relabels
 * other screens. Each test begins on the main menu.
 */
package com.rennolix.efw.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import unnamed.SoundPlayer;

public class MenuTest {

    @Before
    public void mainMenu() throws Exception {
        Host.start();
        Host.show("mainmenuscreen");
    }

    /** The keys move the focus and fire runs the focused button's actions. */
    @Test
    public void keysMoveFocusAndFireRunsTheButton() throws Exception {
        ComponentContainer menu = Host.screen("mainmenuscreen");
        // Focus is set on play first, so the key presses start from a known button.
        new ActionRunner(null, "SETSELECTED", "mainmenuscreen|play").execute();
        Host.key(-2); // down
        assertTrue(((SelectableLabel) menu.getComponent("options")).isOutlined());
        assertFalse(((SelectableLabel) menu.getComponent("play")).isOutlined());
        Host.key(-1); // up
        // Up then down lands back on options, so the fire below runs that button's actions.
        Host.key(-2);
        Host.key(-5); // fire
        Host.await("options", () -> "options".equals(Host.current()));
    }

    @Test
    public void showRunsOnShownAndOnClose() throws Exception {
        ComponentContainer screen = new ComponentContainer("lifecycle");
        // Id 5 holds the action run when the screen is shown and id 6 the one run when it closes.
        // Each sets sound to a different value, so the test can tell which one ran.
        screen.actions = new ActionRegistry();
        screen.actions.register(5, new ActionRunner(screen, "SETSOUND", "false"));
        screen.actions.register(6, new ActionRunner(screen, "SETSOUND", "true"));
        ScreenRegistry.getInstance().register(screen, true);
        Host.show("lifecycle");
        assertEquals(Boolean.FALSE, Host.get(SoundPlayer.getInstance(), "enabled"));
        Host.show("mainmenuscreen");
        assertEquals(Boolean.TRUE, Host.get(SoundPlayer.getInstance(), "enabled"));
        // a screen that is not registered is shown as nothing, and the next switch goes through
        ScreenRegistry.getInstance().show("nosuchscreen");
        Host.show("mainmenuscreen");
    }

    /** A screen with a delay runs its performed actions once the delay has passed (about: help). */
    @Test
    public void delayedScreenRunsItsPerformedActions() throws Exception {
        Host.show("about");
        // After a second the screen must still be about, so the delay is longer than that. await
        // then allows up to 20 s more.
        Thread.sleep(1000);
        assertEquals("about", Host.current());
        Host.await("help after the delay", () -> "help".equals(Host.current()));
    }

    @Test
    public void changeLanguageRereadsEveryLabel() throws Exception {
        Host.show("options");
        ComponentContainer options = Host.screen("options");
        CyclingLabel language = (CyclingLabel) options.getComponent("language");
        new ActionRunner(null, "SETSELECTED", "options|language").execute();
        try {
            // With the language label focused, fire moves it to the next language, German here.
            // Every label is reread, including those on screens not being shown.
            Host.key(-5);
            assertEquals("Spielen", ((SelectableLabel) Host.screen("mainmenuscreen").getComponent("play")).text);
            assertEquals("Optionen", ((TextPanel) options.getComponent("title")).getText());
            assertEquals("Sprache: Deutsch", language.text);
        } finally {
            // Put back in finally, so later tests and the check below see English text even if an
            // assertion fails.
            language.setIndex(0);
            new ActionRunner(language, "CHANGELANGUAGE", "hex|en|hex|de").execute();
        }
        assertEquals("Play", ((SelectableLabel) Host.screen("mainmenuscreen").getComponent("play")).text);
    }
}
