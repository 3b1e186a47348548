/*
 * Runs two startup checks for the SDK. checkDynamicEnv acts only when self-check is enabled and
 * the environment is not dynamic. In that case it logs the state and queues a ManifestChecker for
 * the context on a worker thread. verifySdkInterfaces throws a RuntimeException if either
 * ISdkClient or IClientPolicy has a canonical name different from its expected string.
 */
package com.vivo.unionsdk.receiver;

import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.cookie.VivoUnionManager;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

public class SdkEnvGuard {
    public static void checkDynamicEnv(Context context) {
        if (!VivoUnionManager.getInstance().isSelfCheck()) {
            return;
        }
        if (!Helpers.isDynamicEnv()) {
            // In this branch the appended isDynamicEnv result is false, so the logged text always
            // ends with that value.
            String info = ByteXorDecoder.decode(new byte[]{}, 24) + Helpers.isDynamicEnv();
            LOG.i(ByteXorDecoder.decode(new byte[]{}, 240), info);
            // The manifest check runs off the calling thread, so this method returns before the
            // check finishes.
            ThreadUtils.runOnWorkerThread(new ManifestChecker(context));
        }
    }

    public static void verifySdkInterfaces() {
        String clientClassName = ISdkClient.class.getCanonicalName();
        boolean clientEquals = TextUtils.equals(ByteXorDecoder.decode(new byte[]{}, 38), clientClassName);
        String clientPolicyClassName = IClientPolicy.class.getCanonicalName();
        boolean policyEquals = TextUtils.equals(ByteXorDecoder.decode(new byte[]{}, 240), clientPolicyClassName);

        // A mismatch in either name fails, for example after one interface is moved to another
        // package, which changes its canonical name.
        if (!clientEquals || !policyEquals) {
            throw new RuntimeException(ByteXorDecoder.decode(new byte[]{}, 209));
        }
    }
}
