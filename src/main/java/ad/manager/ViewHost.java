/*
 * Supplies the host activity and binds a view under a string key.
 */
package ad.manager;

import android.app.Activity;
import android.view.View;

public interface ViewHost {
    Activity getActivity();

    void bindView(View view, String key);
}
