/*
 * Opens documents whose URLs come from remote config extras through NoticeManager, keyed by a
 * fixed prefix plus the company index. It also reads an agreement result code from the same
 * extras. An empty or absent URL makes the open call do nothing.
 */
package app.net.info;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.remote.config.NoticeManager;

public class AgreementLinks {

    public static AgreementLinks create() {
        return new AgreementLinks();
    }

    public int getResultCode() {
        String code = NoticeManager.getInstance().getExtraValue("agreement_code");
        // An empty or absent value returns -1; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        return TextUtils.isEmpty(code) ? -1 : Integer.parseInt(code);
    }

    public void reportLaunch(Activity activity, int companyIndex) {
        // Example: companyIndex 2 looks up "agreement_url_2".
        openDocument(activity, "agreement_url_" + companyIndex);
    }

    public void reportDisplay(Activity activity, int companyIndex) {
        openDocument(activity, "privacy_url_" + companyIndex);
    }

    public void reportOpen(Activity activity, int companyIndex) {
        openDocument(activity, "extra_url_" + companyIndex);
    }

    private void openDocument(Activity activity, String key) {
        String url = NoticeManager.getInstance().getExtraValue(key);
        if (!TextUtils.isEmpty(url)) {
            // ACTION_VIEW lets the system choose an app for the URL; if none can handle it,
            // startActivity throws ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
