/*
 * Full-screen activity that plays an interstitial video ad. onCreate reads the ad item, back-URL
 * info, request id and two strings from intent extras. If the item is not an ADItemData it
 * finishes at once. Otherwise it builds an InterstitalVideoAdView with the callbacks registered
 * under the request id, shows its video view and starts playback. Resume, pause, back and release
 * are forwarded to the view, and onDestroy drops the request id's callbacks from
 * RewardVideoCallbackManager.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.interstitial.video.InterstitalVideoAdView;
import com.vivo.mobilead.video.RewardVideoCallbackManager;

import java.io.Serializable;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

public class InterstitialVideoActivity extends Activity {

    private InterstitalVideoAdView mAdView;
    private String mReqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Serializable item = intent.getSerializableExtra(StringDecoder.decode(new byte[]{}, 93));
        Serializable backUrlInfo = intent.getSerializableExtra(ByteXorDecoder.decode(new byte[]{}, 140));
        mReqId = intent.getStringExtra(StringDecoder.decode(new byte[]{}, 128));
        // instanceof also rejects a missing extra; the activity closes without a view, so the
        // lifecycle methods see a null mAdView.
        if (!(item instanceof ADItemData)) {
            finish();
            return;
        }
        RewardVideoCallbackManager manager = RewardVideoCallbackManager.from();
        // A back-URL extra of any other type becomes null instead of failing the cast.
        mAdView = new InterstitalVideoAdView(this, (ADItemData) item,
                intent.getStringExtra(StringDecoder.decode(new byte[]{}, 246)),
                intent.getStringExtra(StringDecoder.decode(new byte[]{}, 226)),
                backUrlInfo instanceof BackUrlInfo ? (BackUrlInfo) backUrlInfo : null, 1,
                manager.getInterstitialCallBack(mReqId), manager.getMediaListener(mReqId));
        setContentView(mAdView.getVideoView());
        mAdView.startVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // The view gets the first chance to handle back; normal back handling runs only when it
        // declines or no view exists.
        if (mAdView == null || !mAdView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.onRelease();
        }
        // Also runs when onCreate finished early, so the callbacks stored for this request are
        // removed on that path too.
        RewardVideoCallbackManager.from().remove(mReqId);
    }
}
