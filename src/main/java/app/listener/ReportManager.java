/*
 * Lazily created singleton that forwards string-valued events to EventPipeline, then tells an
 * optional listener the event name. restoreState runs the pipeline's app-create step with the
 * Application held by AdSdkHolder.
 */
package app.listener;

import app.bootstrap.AdSdkHolder;
import app.remoteconfig.EventPipeline;

import java.util.HashMap;

public class ReportManager {
    private static ReportManager instance;
    private OnTextListener listener;

    public static ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public void restoreState() {
        EventPipeline.getInstance().onAppCreate(AdSdkHolder.getInstance().getApplication());
    }

    public void dispatchEvent(String eventName, HashMap<String, String> params) {
        EventPipeline.getInstance().reportStringProps(eventName, params);
        // The listener is called after the pipeline call returns and gets only the event name,
        // never the params.
        if (listener != null) {
            listener.onText(eventName);
        }
    }

    public void setListener(OnTextListener listener) {
        this.listener = listener;
    }
}
