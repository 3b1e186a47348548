/*
 * Lays the carousel's images out as a fixed row with no scrolling: createImageRow returns the bare
 * row instead of a scroll view, and each image gets zero width, weight 1 and 80dp of height, so
 * three images each take a third of the row width.
 */
package ad.card.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.ad.nativead.NativeAdImpl;
import app.ui.text.ViewTextHelper;

public class GroupImageAdView extends CarouselAdView {

    public GroupImageAdView(Context context, NativeAdImpl ad) {
        super(context, ad);
    }

    @Override
    public String getViewName() {
        return "GroupImageAdView";
    }

    @Override
    public ViewGroup createImageRow() {
        return imageRow;
    }

    @Override
    public LinearLayout.LayoutParams imageParams() {
        return new LinearLayout.LayoutParams(0, ViewTextHelper.dpToPx(getContext(), 80), 1);
    }
}
