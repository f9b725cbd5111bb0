/*
 * Holds one advertisement's content, kind, link and display time in seconds, filled in as the
 * asynchronous loader delivers text or an image.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Image;

import unnamed.AsyncLoader;

final class TimedContent extends AsyncLoader {

    private int type;
    private Object content;
    private String url;
    private int duration;

    public TimedContent() {
        super();
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final int getDuration() {
        return duration;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final Object getContent() {
        return content;
    }

    /**
     * The type follows the value: a String makes it 0 (text), and anything else, null included,
     * makes it 1 (image).
     */
    public final void setContent(Object content) {
        this.content = content;
        if (content instanceof String) {
            this.type = 0;
        } else {
            this.type = 1;
        }
    }

    /**
     * Unlike setContent, this leaves the type as it was.
     */
    public final void onTextLoaded(String text) {
        content = text;
    }

    public final void onImageLoaded(Image texture) {
        content = texture;
    }
}
