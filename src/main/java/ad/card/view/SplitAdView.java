/*
 * Stacks several ads as slices of equal height in a vertical list, built directly in the
 * constructor from a JSON list rather than from one NativeAdImpl. Each parsed AdInfo is replaced
 * by the controller's stored AdInfo with the same id when one exists. It is then shown as its icon
 * bitmap, or otherwise as its title in centered text. Tapping a slice opens that id through
 * AdRouter. The content hooks of AdItemView are left empty here, and onAdBound attaches the view
 * to a host only while it has no parent.
 */
package ad.card.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ad.manager.AdController;
import ad.manager.AdInfo;
import ad.manager.AdRouter;
import ad.manager.ViewHost;
import app.ads.view.AdItemView;
import app.core.ad.nativead.NativeAdBase;
import app.ui.text.ViewTextHelper;

import com.yh.emkp.vivo.R;

public class SplitAdView extends AdItemView {
    public LinearLayout splitLayout;

    public SplitAdView(Context context, String json) {
        // The ad argument is null, so this card's content comes only from the JSON list.
        super(context, null);
        splitLayout = new LinearLayout(context);
        splitLayout.setOrientation(LinearLayout.VERTICAL);
        splitLayout.setBackgroundColor(0xFFFFFFFF);
        addView(splitLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        List<AdInfo> infos = AdController.getDefault().parseAdList(json);
        for (AdInfo info : infos) {
            // Uses the AdInfo already registered under the same id and falls back to the newly
            // parsed one, so each slice uses the controller's current record for that ad.
            AdInfo shown = AdController.getDefault().getAdInfo(info.getId());
            addHalf(shown != null ? shown : info);
        }
        // The close button is added after the slices, so it is drawn over the top-right corner of
        // the first slice.
        ImageView closeView = createCloseView();
        int closeSize = ViewTextHelper.dpToPx(context, 24);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(closeView, closeParams);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void addHalf(final AdInfo info) {
        View half;
        NativeAdBase nativeAd = AdController.getDefault().getAdView(info);
        // An icon is used only when a native ad is found and has an icon bitmap. With no native ad
        // the text slice is set to the empty string.
        if (nativeAd != null && nativeAd.getIconBitmap() != null) {
            half = createImageView(getContext(), nativeAd.getIconBitmap());
        } else {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(nativeAd != null ? nativeAd.getTitle() : "");
            half = textView;
        }
        half.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdRouter.getInstance().openAd(info.getId());
            }
        });
        // Zero height and weight 1 share the height equally: three ads in a 900px-tall view get
        // 300px each.
        splitLayout.addView(half, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    public String getViewName() {
        return "SplashAdView2";
    }

    @Override
    public void onAdBound(ViewHost host) {
        // Binds only while the view has no parent, so repeated onAdBound calls leave an attached
        // view where it is. The view name is passed as the binding name.
        if (getParent() == null) {
            host.bindView(this, getViewName());
        }
    }

    @Override
    public void onCreateContent() {
    }

    @Override
    public boolean isReady() {
        // Unlike the single-ad cards, this returns false and keeps the layout params set in the
        // constructor.
        return false;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
    }

    @Override
    public void attachView(View view) {
        // Appends at the end of the slice list with default params, not the weighted params that
        // addHalf uses.
        splitLayout.addView(view);
    }
}
