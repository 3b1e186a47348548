// Stand-in for the host game's background music player (the game is not in this tree): it keeps the on/off state.
package celb;

import android.content.Context;

public class BackgroundMusic {
    private static BackgroundMusic instance;
    public boolean playing;

    public static BackgroundMusic getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundMusic();
        }
        return instance;
    }

    public void resumeBackgroundMusic() {
        playing = true;
    }

    public void pauseBackgroundMusic() {
        playing = false;
    }
}
