/*
 * Records, in order, what the ad layer reports about one slot, as plain strings the tests compare
 * whole. The constructor builds the slot's AdInfo from an id, a key derived from it and a position
 * id. It then registers the slot with the HostAdManager singleton as both an overlay and an event
 * listener, so it must be built after a test's reset and before the load it watches.
 */
package ad.interstitial.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.manager.AdController;
import ad.manager.HostAdManager;
import ad.manager.AdError;
import ad.manager.AdInfo;
import ad.manager.OpenStatus;
import ad.manager.OverlayController;

// The host's side of one ad slot: what the ad layer tells the host about the slot's ad, in order.
public class HostSlot implements OverlayController, HostAdManager.AdEventListener {

    public final List<String> events = new ArrayList<>();
    public final AdInfo info;

    public HostSlot(int id, String posId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("adKey", "slot-" + id);
        params.put("posId", posId);
        info = new AdInfo(params);
        HostAdManager.getInstance().overlays.add(this);
        HostAdManager.getInstance().addListener(this);
    }

    public int errorCount() {
        // Counts only entries starting with "error", which notifyAction writes; the "show failed"
        // entries from notifyFailure are not counted.
        return (int) events.stream().filter(e -> e.startsWith("error")).count();
    }

    public Object getSession() { return info.getAdKey(); }
    public int getOrder() { return info.getSlotId(); }
    public void show() { events.add("show"); }
    public void close() { }
    public void dismiss() { }
    public void load(AdInfo info) { }
    public void ensureLoaded(AdInfo info) { }
    public void notifyError() { }
    public void notifyFailure(AdError error) { events.add("show failed " + error.getCode()); }
    public void notifyAction(AdError error) { events.add("error " + error.getCode()); }

    /**
     * Every registered slot hears every listener event from the singleton, so the identity check
     * keeps another slot's status out of this list.
     */
    public void onStatusChanged(AdInfo adInfo, int status) { if (adInfo == info) events.add("status " + status); }
    public void onClicked(AdInfo adInfo) { }
    public void onNativeLoaded(AdInfo adInfo) { }
    public void onOpenResult(AdInfo adInfo, OpenStatus status, AdError error) { if (adInfo == info) events.add("open " + status); }
}
