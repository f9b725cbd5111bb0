package com.rennolix.efw.screens;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

/**
 * The single registry of named screens. Names are looked up in the foreground table first, then
 * the background table.
 */
final class ScreenRegistry {
    private static final ScreenRegistry INSTANCE = new ScreenRegistry();

    private Hashtable foregroundScreens;
    private Hashtable backgroundScreens;

    private String currentName;

    private ScreenRegistry() {
        this.foregroundScreens = new Hashtable();
        this.backgroundScreens = new Hashtable();
    }

    public static ScreenRegistry getInstance() {
        return INSTANCE;
    }



    /**
     * Gets the name of the current screen.
     * @return screen name
     */
    public final String getCurrentName()
    {
        return this.currentName;
    }

    /**
     * Switching screens cancels the old screen's timer and runs its closed actions, then runs the
     * new one's shown actions. A screen that is not a ComponentContainer skips these callbacks via the caught
     * ClassCastException.
     */
    public final void show(String name)
    {
        /* if we are currently viewing a screen that is still registered */
        if(this.currentName != null && find(this.currentName) != null) {
            try {
                /* notify the current screen that we are exiting it */
                ComponentContainer current = (ComponentContainer)find(this.currentName);
                /* cancel any timers on the current screen */
                if(current.timer != null) {
                    current.timer.cancel();
                }
                current.timer = null;
                /* notify using current callback */
                if(current.actions != null) {
                    current.actions.runClosed();
                }
            } catch(ClassCastException e1) {

            }
        }

        /* set current screen */
        this.currentName = name;

        try {
            /* retrieve found current screen */
            ComponentContainer current = (ComponentContainer)find(this.currentName);

            /* notify it, if it is registered */
            if(current != null && current.actions != null)
                current.actions.runShown();
        } catch(ClassCastException e1) {

        }

        /* lookup current screen */
        Screen temp = find(name);

        /* if it is a composite screen then it can start a timer */
        if(temp instanceof ComponentContainer) {
            ComponentContainer current = (ComponentContainer)temp;

            /* if we should update composite screen */
            if(current.delay > 0) {
                /* it has a timer associated with it */
                current.timer = new Timer();
                current.timer.schedule(new ScreenUpdateTask(current), current.delay);
            }
        }
    }

    /**
     * Returns an enumeration of all of the registered Screens.
     *
     * @return screens
     */
    public final Enumeration elements()
    {
        return new CombinedEnumeration(this);
    }

    /**
     * Returns the Screen corresponding to the given name.
     *
     * @param name name of the screen hash to retrieve
     * @return screen with the given name
     */
    public synchronized final Screen find(String name)
    {
        if(this.foregroundScreens.containsKey(name))
        {
            return (Screen)this.foregroundScreens.get(name);
        }
        else if(this.backgroundScreens.containsKey(name))
        {
            return (Screen)this.backgroundScreens.get(name);
        }

        return null;
    }

    /**
     * Registers a screen.
     *
     * @param screen screen to register with the registry
     * @param foreground <code>true</code> to put the screen in the foreground table
     */
    public synchronized final void register(Screen screen, boolean foreground)
    {
        // Registering a name that already exists in the same table replaces the earlier screen.
        if(foreground)
            this.foregroundScreens.put(screen.getName(), screen);
        else
            this.backgroundScreens.put(screen.getName(), screen);
    }

    /**
     * Unregisters a screen. Only Screens in the foreground
     * table may be purged.
     *
     * @param name name of the screen hash to unregister with the registry
     */
    public final void unregister(String name)
    {
        // Background screens cannot be removed. Unknown names are ignored.
        if(this.backgroundScreens.containsKey(name))
            throw new IllegalArgumentException();

        if(this.foregroundScreens.containsKey(name))
            this.foregroundScreens.remove(name);
    }

    static Hashtable getForegroundScreens(ScreenRegistry registry)
    {
        return registry.foregroundScreens;
    }

    static Hashtable getBackgroundScreens(ScreenRegistry registry)
    {
        return registry.backgroundScreens;
    }

}
