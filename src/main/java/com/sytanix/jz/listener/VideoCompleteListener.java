package com.sytanix.jz.listener;

/** The player reached the end of the video. */
public interface VideoCompleteListener {
    /**
     * Called before the finished node or time is reported to the presenter.
     */
    void onComplete();
}
