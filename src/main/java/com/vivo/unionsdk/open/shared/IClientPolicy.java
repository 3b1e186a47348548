/*
 * Factory for ISdkClient: a degrade client from a Context alone, or a named client given
 * ActivityInfo entries and an appType.
 */
package com.vivo.unionsdk.open.shared;

import android.content.Context;
import android.util.SparseArray;

public interface IClientPolicy {

    ISdkClient createDegradeClient(Context context);

    ISdkClient createClient(Context context, String clientName, SparseArray<ActivityInfo> activityInfos, int appType);
}
