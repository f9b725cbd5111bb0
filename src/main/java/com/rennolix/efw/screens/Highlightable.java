package com.rennolix.efw.screens;

/**
 * Interface for marking components that can be highlighted.
 */
interface Highlightable {

    /**
     * Sets whether the component is highlighted or not.
     * @param value new highlight status
     */
    public void setHighlighted(boolean value);

    /**
     * Gets the highlight status.
     * @return <code>true</code> if the component is being highlighted
     */
    public boolean isHighlighted();

    /**
     * Sets whether the component is outlined or not.
     * @param value new outlined status
     */
    public void setOutlined(boolean value);

    /**
     * Gets the outline status.
     * @return <code>true</code> if the outline is being drawn
     */
    public boolean isOutlined();

    /**
     * Notifies the component of a keypress.
     * @param keyCode pressed key
     */
    public void handleKey(int keyCode);
}
