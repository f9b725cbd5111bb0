package unnamed;

/**
 * The logical screen size. Config sets the current and the default (designed-for) size; the game
 * canvas then sets the size it really has.
 */
public final class DisplayState {
    private static final DisplayState instance = new DisplayState();

    /**
     * 240 by 320 until Config or the canvas sets a size.
     */
    private int width = 240;
    private int height = 320;
    private int defaultWidth = 240;

    private DisplayState() {
    }

    public static DisplayState getInstance() {
        return instance;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Sets the same fields as setSize.
     */
    public final void setCurrentSize(int width, int height) {
        setSize(width, height);
    }

    /**
     * Only the width is kept; the height has no default.
     */
    public final void setDefaultSize(int width, int height) {
        this.defaultWidth = width;
    }

    /**
     * The widest a single line of text may grow to: the default width.
     */
    public final int getDefaultWidth() {
        return defaultWidth;
    }
}
