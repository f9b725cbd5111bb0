package com.rennolix.efw.screens;

import unnamed.Positionable;
import unnamed.VideoManager;

final class CacheRefreshTask implements Positionable {
    private final String cacheKey;

    private final VideoScreen owner;

    CacheRefreshTask(VideoScreen owner, String cacheKey) {
        this.owner = owner;
        this.cacheKey = cacheKey;
    }

    /**
     * Playback is stopped before the video is closed; the owner's listener is told afterwards,
     * only if one is set.
     */
    public final void refresh() {
        VideoManager.getInstance().stop(cacheKey);

        VideoManager.getInstance().closeVideo(cacheKey);

        if (owner.listener != null) {
            owner.listener.fireClosed();
        }
    }
}
