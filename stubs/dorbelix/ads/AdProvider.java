// Stand-in for the host game's ad provider interface (the game hands an implementation in; none is in this tree).
package dorbelix.ads;

import android.app.Activity;
import android.app.Application;

public interface AdProvider {
    void init(Application application);

    boolean isReady(AdType type);

    void refresh();

    void requestAd(AdType type);

    void showAd(AdType type);

    void showPopup(Activity activity, int activateTime, boolean activateState);
}
