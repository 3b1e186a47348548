/*
 * Callbacks for close, mute, the interupt close and resume clicks, and dialog show and hide.
 */
package com.vivo.mobilead.unified.base.callback;

public interface RewardClickListener {
    void playCloseClick();

    void muteClick();

    void interuptCloseClick();

    void interuptResumeClick();

    void dialogShow();

    void dialogHide();
}
