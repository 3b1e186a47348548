/*
 * Result of an ad request: the items with a remaining time, or an error.
 */
package com.vivo.mobilead.unified.base.callback;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import java.util.List;

public interface RequestCallback {
    void onSuccess(List<ADItemData> list, long leftTime);

    void onFailed(AdError error);
}
