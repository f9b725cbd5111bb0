/*
 * Shows a prefix followed by one of several localized options. Each highlight moves to the next
 * option, wrapping at the end, and notifies the listener of the change.
 */
package com.rennolix.efw.screens;

import unnamed.Drawable;
import unnamed.Localizer;

public final class CyclingLabel extends SelectableLabel {

    private String[] options, rawOptions;
    private int index;
    private String prefix;
    private String key;

    public CyclingLabel(String s) {
        super(s);
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
        setText(prefix);
    }

    public final String getKey() {
        return key;
    }

    /**
     * The shown text is the prefix, a space and the current option, so options must be set before
     * this runs.
     */
    public final void setText(String prefix) {
        this.prefix = prefix;
        super.setText(this.prefix + " " + options[index]);
        // When the new text leaves the widget wider than a nonzero savedWidth, the width is cut
        // back to savedWidth.
        if (savedWidth < this.width && savedWidth != 0) {
            setSize(savedWidth, height);
        }
    }

    public final void setTextKey(String key, boolean push) {
        this.key = key;
        setText(Localizer.localize(this.key));
    }

    public final String[] getOptions() {
        return options;
    }

    /**
     * The raw keys are kept for getRawOptions while the displayed list holds their localized
     * forms.
     */
    public final void setOptions(String[] options, boolean push) {
        this.rawOptions = options;
        String[] o = new String[this.rawOptions.length];
        for (int i = 0; i < options.length; i++) {
            o[i] = Localizer.localize(this.rawOptions[i]);
        }
        this.options = o;
        setText(prefix);
    }

    public final String[] getRawOptions() {
        return rawOptions;
    }

    public final void setHighlighted(boolean b) {
        super.setHighlighted(b);
        // The index wraps around: with three options, index 2 goes back to 0.
        index = (index + 1) % options.length;
        if (options != null) {
            setText(prefix);
            if (listener != null) listener.fireValueChanged();
        } else {
            setSelectedBackground((Drawable) ((Object[]) null)[index]);
        }
    }
}
