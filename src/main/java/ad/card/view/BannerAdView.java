/*
 * Builds a banner-style native ad card on top of AdItemView: a white image strip 60dp tall, a
 * title label in the bottom-left corner and a 16dp close button in the top-right corner.
 * onCreateContent lays these out and hands the image strip, which carries the R.id.rki id, to an
 * AdViewHolderBuilder kept in config. setBitmap later fills that strip through attachView. isReady
 * docks the whole card at the bottom of its parent and reports true.
 */
package ad.card.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.view.AdItemView;
import app.core.ad.nativead.AdViewHolder;
import app.core.ad.nativead.NativeAdImpl;
import app.ui.text.ViewTextHelper;

import com.yh.emkp.vivo.R;

public class BannerAdView extends AdItemView {
    /**
     * Container for the ad image. It is created in onCreateContent, so setBitmap and attachView
     * need that method to have run first.
     */
    public FrameLayout imageLayout;

    public BannerAdView(Context context, NativeAdImpl ad) {
        super(context, ad);
    }

    @Override
    public String getViewName() {
        return "BannerAdView";
    }

    @Override
    public void onCreateContent() {
        imageLayout = new FrameLayout(getContext());
        imageLayout.setId(R.id.rki);
        imageLayout.setBackgroundColor(0xFFFFFFFF);
        // The strip's height is fixed at 60dp in pixels, so setBitmap's FIT_CENTER scales the
        // image to fit this strip instead of growing the card.
        addView(imageLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewTextHelper.dpToPx(getContext(), 60)));
        TextView titleView = new TextView(getContext());
        titleView.setText(settings.getTitle());
        titleView.setTextColor(0xFFFFFFFF);
        // 0x80000000 is black at about half alpha, which keeps the white title readable over any
        // image.
        titleView.setBackgroundColor(0x80000000);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        addView(titleView, titleParams);
        ImageView closeView = createCloseView();
        int closeSize = ViewTextHelper.dpToPx(getContext(), 16);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(closeView, closeParams);
        // The image strip is the holder's root, and its own id R.id.rki is also passed as the
        // title view id.
        config = new AdViewHolder.AdViewHolderBuilder(imageLayout).setTitleViewId(R.id.rki);
        childViews.add(imageLayout);
    }

    @Override
    public boolean isReady() {
        // Replaces whatever layout params the host gave: full width, wrapped height, bottom
        // gravity.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        setLayoutParams(params);
        return true;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        ImageView imageView = createImageView(getContext(), bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        attachView(imageView);
    }

    @Override
    public void attachView(View view) {
        // Index 0 puts the new view at the back of the strip, so views already inside stay drawn
        // above it; it is stretched to fill the strip on both axes.
        imageLayout.addView(view, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
