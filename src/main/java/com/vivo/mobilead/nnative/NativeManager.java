/*
 * Maps a view to a numeric area by checking which marker interface it implements, S1View through
 * S9View or S14View. Any other view, and null, gives 0. handlerJump formats that area as a string
 * and gives an empty string for 0. One shared instance is reached through from().
 */
package com.vivo.mobilead.nnative;

import android.view.View;

import com.vivo.mobilead.nnative.viewcallback.S14View;
import com.vivo.mobilead.nnative.viewcallback.S1View;
import com.vivo.mobilead.nnative.viewcallback.S2View;
import com.vivo.mobilead.nnative.viewcallback.S3View;
import com.vivo.mobilead.nnative.viewcallback.S4View;
import com.vivo.mobilead.nnative.viewcallback.S5View;
import com.vivo.mobilead.nnative.viewcallback.S6View;
import com.vivo.mobilead.nnative.viewcallback.S7View;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.nnative.viewcallback.S9View;

public class NativeManager {

    private static final NativeManager INSTANCE = new NativeManager();

    public static NativeManager from() {
        return INSTANCE;
    }

    /**
     * Checks run in order and stop at the first match. A view implementing both S2View and S14View
     * yields 2, and since instanceof is false for null, a null view yields 0.
     */
    public int getArea(View view) {
        if (view instanceof S1View) {
            return 1;
        } else if (view instanceof S2View) {
            return 2;
        } else if (view instanceof S3View) {
            return 3;
        } else if (view instanceof S4View) {
            return 4;
        } else if (view instanceof S5View) {
            return 5;
        } else if (view instanceof S6View) {
            return 6;
        } else if (view instanceof S7View) {
            return 7;
        } else if (view instanceof S8View) {
            return 8;
        } else if (view instanceof S9View) {
            return 9;
        } else if (view instanceof S14View) {
            return 14;
        }
        return 0;
    }

    public String handlerJump(View view) {
        int area = getArea(view);
        // For example, an S7View gives "7", and a view with no marker gives an empty string.
        return area == 0 ? "" : String.valueOf(area);
    }
}
