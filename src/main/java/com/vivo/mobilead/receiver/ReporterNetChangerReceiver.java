/*
 * Listens for broadcasts. The first time the privacy helper reports a connection type other than
 * zero, it unregisters the report manager's network listener and starts retrying reports.
 */
package com.vivo.mobilead.receiver;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.mobilead.manager.ReportManager;
import com.vivo.mobilead.util.PrivacyHelper;
import com.vivo.mobilead.util.VADLog;

public class ReporterNetChangerReceiver extends BroadcastReceiver {

    private static final String TAG = null;

    /**
     * Set once the retry has started, so later broadcasts to this receiver instance are ignored.
     */
    private boolean mHasDeal = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        VADLog.i(StringDecoder.decode(new byte[]{}, 242), StringDecoder.decode(new byte[]{}, 10));
        if (mHasDeal) {
            VADLog.w(StringDecoder.decode(new byte[]{}, 96), ByteXorDecoder.decode(new byte[]{}, 177));
            return;
        }

        // A type of zero leaves the flag unset, so the next broadcast checks again.
        if (PrivacyHelper.from().getVivoConnectType() != 0) {
            VADLog.i(StringDecoder.decode(new byte[]{}, 144), StringDecoder.decode(new byte[]{}, 112));
            mHasDeal = true;
            ReportManager.getInstance().unRegisterReporterNetworkChangeListener();
            ReportManager.getInstance().beginToRetryReporter();
        }
    }
}
