package com.rennolix.efw.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    /** Config, loading bar, menu XML, levels, then "intro"; the video cannot play here and ends. */
    @Test
    public void startReachesIntroThenMainMenu() throws Exception {
        Host.start();
        // Holds as soon as start returns, since start waits for loading to end.
        assertFalse(EMidlet.getInstance().gameScreen.loading);
        assertTrue(ScreenRegistry.getInstance().find("intro") instanceof VideoScreen);
        // The intro video cannot play in the headless host, so the screen is expected to close
        // itself and move on.
        Host.await("the intro's on_close", () -> ScreenRegistry.getInstance().find("mainmenuscreen") != null
                && !"intro".equals(Host.current()));
    }

    /** A video screen the host cannot play runs its on_close. */
    @Test
    public void videoScreenWithoutVideoRunsOnClose() throws Exception {
        Host.start();
        Host.show("mainmenuscreen");
        VideoScreen video = new VideoScreen("clip", "/res/intro.3gp", EMidlet.getInstance().gameScreen);
        video.listener = new SimpleEventDispatcher();
        // Event 6 is the screen's on_close, as in MenuTest.
        video.listener.addListener(6, new ActionRunner(video, "CHANGESCREENTO", "help"));
        ScreenRegistry.getInstance().register(video, true);
        ScreenRegistry.getInstance().show("clip");
        video.paint(Host.graphics());
        Host.await("help after the video", () -> "help".equals(Host.current()));
    }
}
