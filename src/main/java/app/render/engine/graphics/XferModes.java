// Stand-in for the render engine's blend-mode table (the engine is not in this tree): a PorterDuff
// mode by name ("src_in", "SRC_IN" or "srcIn"); null for no or an unknown name.
package app.render.engine.graphics;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

public class XferModes {

    public static Xfermode fromName(String name) {
        if (name == null) {
            return null;
        }
        for (PorterDuff.Mode mode : PorterDuff.Mode.values()) {
            if (mode.name().replace("_", "").equalsIgnoreCase(name.replace("_", ""))) {
                return new PorterDuffXfermode(mode);
            }
        }
        return null;
    }
}
