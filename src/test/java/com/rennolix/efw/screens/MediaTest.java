package com.rennolix.efw.screens;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import unnamed.SoundPlayer;

public class MediaTest {

    @Before
    public void start() throws Exception {
        Host.start();
    }

    /** Job 8: the sound option button switches sound off and on. */
    @Test
    public void soundOptionButtonSwitchesSound() throws Exception {
        Host.show("options");
        CyclingLabel sound = (CyclingLabel) Host.screen("options").getComponent("sound");
        sound.setIndex(0);
        new ActionRunner(null, "SETSELECTED", "options|sound").execute();
        Host.key(-5);
        assertEquals(Boolean.FALSE, Host.get(SoundPlayer.getInstance(), "enabled"));
        assertEquals("Sound: Off", sound.text);
        Host.key(-5);
        assertEquals(Boolean.TRUE, Host.get(SoundPlayer.getInstance(), "enabled"));
    }

    /** The share screen lays its buttons on the ellipse of the menu XML: centre 120,160, radii 80 and 60, 0 to 180 degrees. */
    @Test
    public void ellipticalLayoutPlacesWidgetsOnTheEllipse() throws Exception {
        ComponentContainer share = Host.screen("share");
        share.paint(Host.graphics());
        int[][] centres = {{200, 160}, {120, 100}, {40, 160}};
        String[] names = {"facebook", "twitter", "vk"};
        for (int i = 0; i < names.length; i++) {
            Widget w = share.getComponent(names[i]);
            assertEquals(names[i], centres[i][0], w.x + w.width / 2);
            assertEquals(names[i], centres[i][1], w.y + w.height / 2);
        }
    }
}
