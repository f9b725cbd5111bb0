/*
 * Tests three things against the game started by Host: toggling sound from the options screen,
 * reading an animations block into effects, and placing the share screen's buttons on an ellipse.
 */
package com.rennolix.efw.screens;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import java.io.StringReader;
import java.lang.reflect.Method;

import unnamed.Effect;
import unnamed.SoundPlayer;
import unnamed.TimelineManager;
import unnamed.XmlReader;

public class MediaTest {

    @Before
    public void start() throws Exception {
        Host.start();
    }

    /** The sound option button switches sound off and on. */
    @Test
    public void soundOptionButtonSwitchesSound() throws Exception {
        Host.show("options");
        CyclingLabel sound = (CyclingLabel) Host.screen("options").getComponent("sound");
        // Starts the label at its first entry, so the two presses below give off and then on
        // whatever an earlier test left. The test ends with sound back on.
        sound.setIndex(0);
        new ActionRunner(null, "SETSELECTED", "options|sound").execute();
        // -5 is the key that MenuTest marks as fire. Here it acts on the focused sound label.
        Host.key(-5);
        assertEquals(Boolean.FALSE, Host.get(SoundPlayer.getInstance(), "enabled"));
        assertEquals("Sound: Off", sound.text);
        Host.key(-5);
        assertEquals(Boolean.TRUE, Host.get(SoundPlayer.getInstance(), "enabled"));
    }

    /** Each animation of a block gets its own loop count, delay and repeat mode, and its own action or none. */
    @Test
    public void animationBlockGivesEachAnimationItsOwnSettings() throws Exception {
        // A bare container, not registered as a screen. It only has to hold "w", the target that
        // both animations name.
        ComponentContainer screen = new ComponentContainer("animated");
        screen.addComponent(new ImageView("w", null));
        XmlReader reader = new XmlReader();
        reader.open(new StringReader("<animations period=\"0\"><animation name=\"blink\" target=\"w\" frameTime=\"100\">"
                + "<anim_param>0,1</anim_param><interval start=\"0\" end=\"900000\"/><loop_count>2</loop_count>"
                + "<repeat_mode>1</repeat_mode><action name=\"SETANIMATIONENABLED\"><param>blink|false</param></action></animation>"
                + "<animation name=\"wait\" target=\"w\" frameTime=\"100\"><anim_param>0,1,1</anim_param>"
                + "<loop_delay>300</loop_delay></animation></animations>"));
        // Moves the reader onto the root element before readAnimations reads it. readAnimations is
        // private, so it is reached by reflection.
        reader.next();
        Method read = AdLoader.class.getDeclaredMethod("readAnimations", ComponentContainer.class, XmlReader.class);
        read.setAccessible(true);
        read.invoke(new AdLoader(), screen, reader);
        Effect blink = TimelineManager.getInstance().getEffect("blink");
        Effect wait = TimelineManager.getInstance().getEffect("wait");
        // blink has an action, so it comes back as the toggle subclass. wait has none and stays a
        // plain Effect.
        assertEquals(AnimationToggleItem.class, blink.getClass());
        assertEquals(new Integer(2), Host.get(blink, "loopCount"));
        assertEquals(new Integer(1), Host.get(blink, "repeatMode"));
        assertEquals(Effect.class, wait.getClass());
        assertEquals(new Integer(300), Host.get(wait, "loopDelay"));
    }

    /** The share screen lays its buttons on the ellipse of the menu XML: centre 120,160, radii 80 and 60, 0 to 180 degrees. */
    @Test
    public void ellipticalLayoutPlacesWidgetsOnTheEllipse() throws Exception {
        ComponentContainer share = Host.screen("share");
        // Painting once lays the buttons out, so their positions are read after it.
        share.paint(Host.graphics());
        // Angle 0 gives 120+80, 160. Angle 90 gives 120, 160-60, which is higher on screen. Angle
        // 180 gives 120-80, 160.
        int[][] centres = {{200, 160}, {120, 100}, {40, 160}};
        String[] names = {"facebook", "twitter", "vk"};
        for (int i = 0; i < names.length; i++) {
            Widget w = share.getComponent(names[i]);
            // Compares each widget's centre, not its corner, so the check holds whatever the
            // button sizes are.
            assertEquals(names[i], centres[i][0], w.x + w.width / 2);
            assertEquals(names[i], centres[i][1], w.y + w.height / 2);
        }
    }
}
