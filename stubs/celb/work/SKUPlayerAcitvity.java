// Stand-in for the host game's main activity (the game is not in this tree).
package celb.work;

import android.app.Activity;

public class SKUPlayerAcitvity extends Activity {
    public static SKUPlayerAcitvity sInstance;
}
