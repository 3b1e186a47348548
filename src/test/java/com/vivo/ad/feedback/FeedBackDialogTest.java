/*
 * Checks that the feedback dialog opens when its builder is given the application context instead
 * of an activity, using ad data that holds one feedback entry with one child.
 */
package com.vivo.ad.feedback;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.ad.model.ADItemData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedBackDialogTest {

    @Test
    public void feedbackOpensFromAViewThatHoldsTheApplicationContext() throws Exception {
        // org.json's lenient parser accepts the unquoted keys and single-quoted strings.
        ADItemData ad = new ADItemData(new JSONObject().put("feedbacks", new JSONArray("[{id:'1', children:[{id:'2'}]}]")));

        new FeedBackDialog.Builder(RuntimeEnvironment.getApplication()).setAdItemData(ad).showFeedback();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
