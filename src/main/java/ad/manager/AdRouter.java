/*
 * Forwards a click to the AdInfo that AdController registered under the id; an unknown id is
 * ignored.
 */
package ad.manager;

public class AdRouter {
    private static final AdRouter INSTANCE = new AdRouter();

    public static AdRouter getInstance() {
        return INSTANCE;
    }

    public void openAd(int id) {
        AdInfo info = AdController.getDefault().getAdInfo(id);
        if (info != null) {
            info.notifyClick();
        }
    }
}
