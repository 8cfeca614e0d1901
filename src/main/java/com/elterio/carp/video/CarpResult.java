package com.elterio.carp.video;

/**
 * How a shown video ended.
 */
public class CarpResult {
    private final boolean completed;

    public CarpResult(boolean completed) {
        this.completed = completed;
    }

    /**
     * 视频是否完整播放
     */
    public boolean isCompleted() {
        return completed;
    }
}
