// Stand-in for the host game's menu activity (the game is not in this tree): it holds the music switch icon.
package com.yyxx.buin.activity;

import android.app.Activity;
import android.view.View;

public class MyMainActivity extends Activity {
    public static MusicIcon MusicSwIcon;

    public static class MusicIcon {
        public final View view;

        public MusicIcon(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }
}
