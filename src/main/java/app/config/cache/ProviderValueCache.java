/*
 * Caches query results by integer id: each request asks UriQueryHelper for a value and stores it,
 * replacing any earlier value for that id.
 */
package app.config.cache;

import android.content.Context;
import android.util.SparseArray;

public class ProviderValueCache {
    public final UriQueryHelper queryHelper;
    public final SparseArray<String> values = new SparseArray<>();

    public ProviderValueCache(Context context) {
        queryHelper = new UriQueryHelper(context);
    }

    public void request(int queryId, String key) {
        values.put(queryId, queryHelper.queryValue(queryId, key));
    }
}
