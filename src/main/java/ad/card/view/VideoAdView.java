/*
 * Hosts a media ad in a black box with a 16:9 aspect ratio and an 18dp close button in the
 * top-right corner. onCreateContent builds the box, gives it the R.id.rki id and registers that id
 * as the media view of an AdViewHolderBuilder. setBitmap shows a still image in the same box
 * through attachView. isReady centers the card in its parent and reports true.
 */
package ad.card.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ads.view.AdItemView;
import app.core.ad.nativead.AdViewHolder;
import app.core.ad.nativead.NativeAdImpl;
import app.ui.text.ViewTextHelper;

import com.widget.AspectRatioLayout;
import com.yh.emkp.vivo.R;

public class VideoAdView extends AdItemView {
    public AspectRatioLayout mediaLayout;

    public VideoAdView(Context context, NativeAdImpl ad) {
        super(context, ad);
    }

    @Override
    public String getViewName() {
        return "VideoAdView";
    }

    @Override
    public void onCreateContent() {
        mediaLayout = new AspectRatioLayout(getContext());
        mediaLayout.setId(R.id.rki);
        // The ratio is passed as width divided by height, 16f / 9f, which is about 1.78.
        mediaLayout.setAspectRatio(16f / 9f);
        mediaLayout.setBackgroundColor(0xFF000000);
        // The box spans the full width and wraps its height.
        addView(mediaLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        ImageView closeView = createCloseView();
        int closeSize = ViewTextHelper.dpToPx(getContext(), 18);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(closeView, closeParams);
        config = new AdViewHolder.AdViewHolderBuilder(mediaLayout).setMediaViewId(R.id.rki);
        childViews.add(mediaLayout);
    }

    @Override
    public boolean isReady() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        return true;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        attachView(createImageView(getContext(), bitmap));
    }

    @Override
    public void attachView(View view) {
        // Every attached view fills the whole box, so several attached views overlap with the
        // latest one on top.
        mediaLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
