// Stand-in for the host game's ad manager (the game is not in this tree): it has no ad ready and shows none.
package celb.work;

import android.util.Log;

import java.util.EnumMap;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private final SKU defaultSku = new SKU();

    public static AdManager instance() {
        return INSTANCE;
    }

    public boolean isVideoReady(String pos) {
        return false;
    }

    public SKU getDefaultSKU() {
        return defaultSku;
    }

    public void showPosAds(String pos, String label) {
        Log.i("AdManager", "no ad for " + pos + " " + label);
    }

    public static class SKU {
        private final EnumMap<ADType, Adpos.AdTypeImpl> impls = new EnumMap<>(ADType.class);

        public Adpos.AdTypeImpl getAdTypeImpl(ADType type) {
            if (!impls.containsKey(type)) {
                impls.put(type, new Adpos.AdTypeImpl());
            }
            return impls.get(type);
        }
    }
}
