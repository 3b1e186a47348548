/*
 * Process-wide singleton holding the flag that blocks a second reward video while one is playing.
 * Its fields are volatile, so a write made on one thread is seen by the others.
 */
package com.vivo.mobilead.unified.reward;

public class RequestLimit {

    private static final RequestLimit INSTANCE = new RequestLimit();

    private volatile boolean playing;
    private volatile long lastRequestTime;

    public static RequestLimit from() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }
}
