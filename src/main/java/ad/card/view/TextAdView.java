/*
 * Renders a text ad as one white horizontal bar. The bar holds a title, with the description on a
 * second line when there is one, a blue call-to-action label and an 18dp close button; setBitmap
 * can add a 40dp icon at the front. onCreateContent registers the action label, whose id is
 * R.id.gpr, as the advertiser view of an AdViewHolderBuilder, attaches the inherited listener to
 * it and sets dismissed. isReady docks the bar at the bottom of its parent but returns false.
 */
package ad.card.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.view.AdItemView;
import app.core.ad.nativead.AdViewHolder;
import app.core.ad.nativead.NativeAdImpl;
import app.ui.text.ViewTextHelper;

import com.yh.emkp.vivo.R;

public class TextAdView extends AdItemView {
    /**
     * Children are title, action and close in that order; setBitmap and attachView insert at index
     * 0, so icons come before the title.
     */
    public LinearLayout contentLayout;
    /**
     * Call-to-action label. Its id R.id.gpr is the advertiser view id given to the holder builder.
     */
    public TextView actionView;

    public TextAdView(Context context, NativeAdImpl ad) {
        super(context, ad);
    }

    @Override
    public String getViewName() {
        return "TextAdView";
    }

    @Override
    public void onCreateContent() {
        // 8dp of padding is used around the row and, halved to 4dp, above and below the action
        // label.
        int padding = ViewTextHelper.dpToPx(getContext(), 8);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setPadding(padding, padding, padding, padding);
        contentLayout.setBackgroundColor(0xFFFFFFFF);
        TextView titleView = new TextView(getContext());
        // TextUtils.isEmpty is true for null and for "", and then only the title is shown;
        // otherwise the label reads title, a line break, then the description.
        titleView.setText(TextUtils.isEmpty(settings.getDescriptionText()) ? settings.getTitle()
                : settings.getTitle() + "\n" + settings.getDescriptionText());
        titleView.setTextColor(0xFF212121);
        // Zero width and weight 1 give the title all the space left over by the action and close
        // views, so a long title wraps instead of pushing them out.
        contentLayout.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        actionView = new TextView(getContext());
        actionView.setId(R.id.gpr);
        actionView.setText(settings.getCallToAction());
        actionView.setTextColor(0xFFFFFFFF);
        actionView.setBackgroundColor(0xFF1976D2);
        actionView.setPadding(padding, padding / 2, padding, padding / 2);
        contentLayout.addView(actionView);
        ImageView closeView = createCloseView();
        int closeSize = ViewTextHelper.dpToPx(getContext(), 18);
        contentLayout.addView(closeView, new LinearLayout.LayoutParams(closeSize, closeSize));
        addView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        config = new AdViewHolder.AdViewHolderBuilder(contentLayout).setAdvertiserViewId(R.id.gpr);
        childViews.add(contentLayout);
        attachListener(actionView);
        dismissed = true;
    }

    @Override
    public boolean isReady() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        setLayoutParams(params);
        // Sets the same full-width, bottom-docked params as BannerAdView, but returns false where
        // BannerAdView returns true.
        return false;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        ImageView iconView = new ImageView(getContext());
        iconView.setImageBitmap(bitmap);
        int size = ViewTextHelper.dpToPx(getContext(), 40);
        // Index 0 puts the 40dp icon before the title; calling setBitmap twice leaves two icons,
        // the newest first.
        contentLayout.addView(iconView, 0, new LinearLayout.LayoutParams(size, size));
    }

    @Override
    public void attachView(View view) {
        // Also inserts at index 0, before any icon already added, using default layout params.
        contentLayout.addView(view, 0);
    }
}
