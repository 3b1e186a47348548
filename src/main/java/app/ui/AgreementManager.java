/*
 * Records the user's privacy consent. Accepting sets the ad SDK holder's agreed flag and tells the
 * login manager, while reset only clears the flag. One shared instance is built from the first
 * caller's context.
 */
package app.ui;

import android.content.Context;

import app.bootstrap.AdSdkHolder;
import app.login.core.LoginManager;

public class AgreementManager {
    private static AgreementManager instance;

    public final Context context;
    public Session session;

    public AgreementManager(Context context) {
        this.context = context;
    }

    public static AgreementManager from(Context context) {
        if (instance == null) {
            // The application context is stored so the singleton never holds an activity, and
            // later calls ignore their argument.
            instance = new AgreementManager(context.getApplicationContext());
        }
        return instance;
    }

    public void accept() {
        AdSdkHolder.getInstance().privacyAgreed = true;
        LoginManager.getInstance().agreePrivacy(context);
    }

    public void reset() {
        AdSdkHolder.getInstance().privacyAgreed = false;
    }

    public interface Session {
        void dismiss();

        void close();
    }
}
