/*
 * Checks QuotaManager's payment limit. With no channel stored, no amount is limited. With a
 * channel stored, the tier and the recorded paid usage decide whether a new amount is refused, and
 * a refusal shows a dialog. ChannelBridge's static map and the startup flags are cleared before
 * and after each test.
 */
package app.ui.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.channel.ChannelBridge;
import com.yh.emkp.vivo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.bootstrap.Started;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuotaManagerTest {

    @Before
    @After
    public void tearDown() {
        ChannelBridge.values.clear();
        Started.reset();
    }

    @Test
    public void withoutAChannelOrForcedUpdateNothingIsLimited() {
        Started.app();

        // Even 100000 passes and shows no dialog while no channel is stored.
        assertFalse(new QuotaManager().checkAndShowLimit(100000));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aMinorsPaymentOverTheMonthlyLimitIsRefused() {
        Started.app();
        // Stores a channel name so the limit checks apply to this manager.
        ChannelBridge.values.put("", "vivo");
        QuotaManager quota = new QuotaManager();
        // The player's age is read under hidden keys; with none stored the read stops at its hidden default.
        assertThrows(NumberFormatException.class, () -> quota.checkAndShowLimit(100));
        // The tier is set directly because the age read above throws; initPrefs then loads the
        // usage kept for this channel.
        quota.tier = 12;
        quota.initPrefs("vivo");

        // A default PayParams adds nothing to the total. Only the one with error code 0 and amount
        // 17000 counts, so the used amount is 17000.
        quota.recordUsage(new PayParams());
        PayParams paid = new PayParams();
        paid.setErrorCode(0);
        paid.setAmount(17000);
        quota.recordUsage(paid);
        assertEquals(17000, quota.getUsedAmount());

        // With 17000 used, 3000 more (20000 in all) is allowed and 4000 more (21000) is refused.
        // For tier 12, the limit therefore lies between 20000 and 20999.
        assertFalse(quota.checkAndShowLimit(3000));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(quota.checkAndShowLimit(4000));
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertEquals("30", ((TextView) refusal.findViewById(R.id.tv_content)).getText().toString());
    }
}
