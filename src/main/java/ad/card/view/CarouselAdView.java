/*
 * Shows a row of ad images with an 18dp close button in the top-right corner. onCreateContent
 * builds a horizontal LinearLayout, wraps it through createImageRow (here a HorizontalScrollView)
 * and places it in a white FrameLayout together with the close button. setBitmap adds the first
 * bitmap it is given, then requests every further URL from settings.getImageUrls and appends each
 * image that loads. createImageRow and imageParams are the hooks GroupImageAdView overrides to
 * drop scrolling and share the row width.
 */
package ad.card.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import app.ads.view.AdItemView;
import app.core.ad.nativead.AdViewHolder;
import app.core.ad.nativead.NativeAdImpl;
import app.ui.text.ViewTextHelper;
import image.loader.cache.BitmapLoader;

import com.yh.emkp.vivo.R;

public class CarouselAdView extends AdItemView {
    /**
     * Holds the image views in the order they are attached. It is created in onCreateContent,
     * which has to run before createImageRow, setBitmap or attachView.
     */
    public LinearLayout imageRow;

    public CarouselAdView(Context context, NativeAdImpl ad) {
        super(context, ad);
    }

    @Override
    public String getViewName() {
        return "CarouselAdView";
    }

    public ViewGroup createImageRow() {
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        // Needs imageRow to be built already; onCreateContent creates it just before calling this
        // method.
        scrollView.addView(imageRow);
        return scrollView;
    }

    public LinearLayout.LayoutParams imageParams() {
        // Each image is a fixed 160 by 100dp. Three images need 480dp, so on a narrower screen the
        // row is wider than the view and the scroll view lets the user pan.
        return new LinearLayout.LayoutParams(ViewTextHelper.dpToPx(getContext(), 160), ViewTextHelper.dpToPx(getContext(), 100));
    }

    @Override
    public void onCreateContent() {
        imageRow = new LinearLayout(getContext());
        imageRow.setId(R.id.rki);
        imageRow.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(createImageRow(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        ImageView closeView = createCloseView();
        int closeSize = ViewTextHelper.dpToPx(getContext(), 18);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        root.addView(closeView, closeParams);
        addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The FrameLayout holding the row and the close button is the holder's root, while the
        // image row's id R.id.rki is passed as the title view id.
        config = new AdViewHolder.AdViewHolderBuilder(root).setTitleViewId(R.id.rki);
        childViews.add(imageRow);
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
        List<String> urls = settings.getImageUrls();
        // The loop starts at index 1 because the bitmap passed in stands for the first URL. With
        // zero or one URL no request is made.
        for (int i = 1; i < urls.size(); i++) {
            requestAd(urls.get(i), new BitmapLoader.LoadCallback() {
                @Override
                public void onSuccess(String url, Bitmap image) {
                    // A loaded image is appended only while settings is non-null and the bitmap is
                    // non-null. Failed loads are dropped in the empty onError. Each attachView
                    // appends at the end, so the order in which loads finish decides the order of
                    // the images, not the order of the URLs.
                    if (settings != null && image != null) {
                        attachView(createImageView(getContext(), image));
                    }
                }

                @Override
                public void onError(String url, String msg) {
                }
            });
        }
    }

    @Override
    public void attachView(View view) {
        imageRow.addView(view, imageParams());
    }
}
