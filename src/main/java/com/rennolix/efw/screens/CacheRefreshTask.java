/*
 * When playback ends, stops and then closes the video at the stored URL through the shared
 * VideoManager, then fires the owner screen's closed event if a listener is set.
 */
package com.rennolix.efw.screens;

import unnamed.Positionable;
import unnamed.VideoManager;

final class CacheRefreshTask implements Positionable {
    private final String url;

    private final VideoScreen owner;

    CacheRefreshTask(VideoScreen owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public final void videoEnded() {
        VideoManager.getInstance().stop(url);

        VideoManager.getInstance().closeVideo(url);

        if (owner.listener != null) {
            owner.listener.fireClosed();
        }
    }
}
