/*
 * Creates SDK clients, in each case first storing the context in ClientHolder so later code can
 * reach the application context. The degraded path returns a plain UnionSdkImpl. The full path
 * also initialises StateDispatcher with the given activity infos before returning a
 * DefaultSdkClient, so that dispatcher is ready before the client exists.
 */
package com.vivo.unionsdk.dynamic.client.internal;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.unionsdk.client.DefaultSdkClient;
import com.vivo.unionsdk.client.UnionSdkImpl;
import com.vivo.unionsdk.cookie.state.StateDispatcher;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;

public class ClientPolicyImpl implements IClientPolicy {

    @Override
    public ISdkClient createDegradeClient(Context context) {
        ClientHolder.set(context);
        return new UnionSdkImpl();
    }

    @Override
    public ISdkClient createClient(Context context, String clientName, SparseArray<ActivityInfo> activityInfos, int appType) {
        ClientHolder.set(context);
        StateDispatcher.getInstance().init(context, activityInfos);
        return new DefaultSdkClient();
    }
}
