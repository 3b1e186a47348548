/*
 * Builds, sizes and places a popup advertisement on top of the ad framework's item view.
 * onCreateContent creates the views first: either a bare white frame holding an AspectRatioLayout,
 * or an inflated layout with container, close, corner, touch, progress and reopen views. It then
 * binds their listeners and adds the root. isReady later reads size and position extras from the
 * controller and picks layout parameters by display mode, ad type and lowercased layout type; it
 * returns false to refuse display. displayMode is set from the placement in onCreateContent and
 * read by isReady and onClick, so onCreateContent must run before either.
 */
package ad.card.view;

import app.core.ad.nativead.AdViewHolder;
import app.core.ad.nativead.NativeAdImpl;
import app.ads.view.AdItemView;
import app.ads.config.LayoutUtils;
import ad.manager.AdController;
import app.assetloader.DeviceUtils;
import app.assetloader.IntPair;
import app.assetloader.LogUtils;
import app.bootstrap.AdSdkHolder;
import app.click.InstallHandlerHolder;
import app.click.install.InstallAdHandler;
import app.remote.config.NoticeManager;
import app.ui.text.ViewTextHelper;
import app.sdk.toast.ViewUtil;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.widget.AspectRatioLayout;
import com.yh.emkp.vivo.R;

public class PopupAdView extends AdItemView {
    public AspectRatioLayout contentView;
    public ViewGroup rootView;
    public ImageView closeImage;
    public RelativeLayout containerLayout;
    public ImageView cornerImage;
    /**
     * Holds the controller's placement, set in onCreateContent. The positioned branch of isReady
     * overwrites it, which changes what onClick later matches against.
     */
    public String displayMode;
    public ImageView touchImage;
    public ImageView progressImage;
    public ImageView reopenButton;
    /**
     * Log tag for most debug lines here; the anonymous listeners read it through getReportKey.
     */
    public String reportKey = StringDecoder.decode(new byte[]{}, 152);

    public PopupAdView(@NonNull Context context, NativeAdImpl ad) {
        super(context, ad);
    }

    public static String getReportKey(PopupAdView view) {
        return view.reportKey;
    }

    @Override
    public void attachView(View view) {
        // Wrap-content in both directions with gravity 17 (Gravity.CENTER), so the attached view
        // keeps its own size, centered inside contentView. contentView only exists after
        // onCreateContent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        contentView.addView(view, layoutParams);
        LayoutUtils.observeWidth(view);
    }

    @Override
    public boolean isReady() {
        final IntPair p = DeviceUtils.getScreenSize(AdController.getDefault().getApplication());
        // These four parses sit outside the try, so a missing or non-numeric extra makes
        // Integer.parseInt throw NumberFormatException straight out of isReady rather than being
        // reported below.
        int width = Integer.parseInt(controller.getExtra(ByteXorDecoder.decode(new byte[]{}, 26)));
        int height = Integer.parseInt(controller.getExtra(StringDecoder.decode(new byte[]{}, 63)));
        int x = Integer.parseInt(controller.getExtra(StringDecoder.decode(new byte[]{}, 194)));
        int y = Integer.parseInt(controller.getExtra(ByteXorDecoder.decode(new byte[]{}, 102)));
        FrameLayout.LayoutParams lp;
        // Two decoded ad types start with wrap-content width and every other type starts
        // full-width. Height is wrap-content either way, and the branches below may replace or
        // adjust this lp.
        if (controller.getAdType().equalsIgnoreCase(ByteXorDecoder.decode(new byte[]{}, 181))
                || controller.getAdType().equalsIgnoreCase(ByteXorDecoder.decode(new byte[]{}, 180))) {
            lp = new FrameLayout.LayoutParams(-2, -2);
        } else {
            lp = new FrameLayout.LayoutParams(-1, -2);
        }
        LogUtils.debugTagged(reportKey, StringDecoder.decode(new byte[]{}, 242) + controller.getId());
        try {
            // A null or empty layout type becomes an empty string, and any other value is
            // lowercased so the comparisons below ignore case.
            String layoutType = "";
            if (!TextUtils.isEmpty(controller.getLayoutType())) {
                layoutType = controller.getLayoutType().toLowerCase();
            }
            // The layout depends on the display mode of the placement
            if (displayMode.equals(ByteXorDecoder.decode(new byte[]{}, 95))) {
                lp = new FrameLayout.LayoutParams(-1, -2);
                lp.gravity = 17;
            } else if (displayMode.equals(ByteXorDecoder.decode(new byte[]{}, 193))) {
                // A 10dp padding, used only by the framed layout types further down in this
                // branch.
                int padding = ViewTextHelper.dpToPx(getContext(), 10f);
                LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 14), StringDecoder.decode(new byte[]{}, 126) + controller.getAdType());
                // Two ad types keep wrap height and are centered. Every other type gets a parsed
                // background color on this view and match-parent height.
                if (controller.getAdType().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 168))
                        || controller.getAdType().equalsIgnoreCase(ByteXorDecoder.decode(new byte[]{}, 189))) {
                    lp.height = -2;
                    lp.gravity = 17;
                } else {
                    setBackgroundColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 128)));
                    lp.height = -1;
                }
                // Makes containerLayout a square whose side equals the screen's horizontal size
                // (p.getFirst(), as the centering math below shows).
                if (TextUtils.equals(layoutType, StringDecoder.decode(new byte[]{}, 183))) {
                    ViewGroup.LayoutParams l = containerLayout.getLayoutParams();
                    l.width = p.getFirst();
                    l.height = p.getFirst();
                    containerLayout.setLayoutParams(l);
                }

                String extraInfo = controller.getExtraInfo();
                // Orientation comes from the SDK holder's current activity, not from this view's
                // own context.
                int ori = AdSdkHolder.getInstance().getActivity().getResources().getConfiguration().orientation;
                // Landscape only: the container becomes three quarters of the screen width with a
                // 4:3 shape. For example, a width of 2400 gives 1800 x 1350.
                if (TextUtils.equals(layoutType, StringDecoder.decode(new byte[]{}, 83)) && extraInfo.contains(StringDecoder.decode(new byte[]{}, 183)) && ori == Configuration.ORIENTATION_LANDSCAPE) {
                    ViewGroup.LayoutParams l = containerLayout.getLayoutParams();
                    l.width = 3 * p.getFirst() / 4;
                    l.height = 3 * l.width / 4;
                    containerLayout.setLayoutParams(l);
                }

                // These three layout types get a framed card. Tab index 0 shows the corner image;
                // any other tab shows a separate view plus the close image instead.
                if (TextUtils.equals(layoutType, StringDecoder.decode(new byte[]{}, 166))
                        || TextUtils.equals(layoutType, StringDecoder.decode(new byte[]{}, 30))
                        || TextUtils.equals(layoutType, ByteXorDecoder.decode(new byte[]{}, 121))) {
                    containerLayout.setPadding(padding, padding, padding, padding);
                    containerLayout.setBackgroundResource(R.drawable.d4b);
                    if (NoticeManager.getInstance().getTabIndex() == 0) {
                        cornerImage.setVisibility(VISIBLE);
                    } else {
                        rootView.findViewById(R.id.jen).setVisibility(VISIBLE);
                        closeImage.setVisibility(VISIBLE);
                    }
                }
                if (TextUtils.equals(layoutType, ByteXorDecoder.decode(new byte[]{}, 215))) {
                    // A non-positive fsize adds nothing. A positive one shows the touch, progress
                    // and reopen views and clamps the reopen size to 10..20 dp: 25 gives 20, 5
                    // gives 10, and 14 stays 14.
                    int fsize = controller.getConfigInt(StringDecoder.decode(new byte[]{}, 94));
                    LogUtils.debug(reportKey, StringDecoder.decode(new byte[]{}, 15) + fsize);
                    if (fsize > 0) {
                        touchImage.setVisibility(VISIBLE);
                        progressImage.setVisibility(VISIBLE);
                        reopenButton.setVisibility(VISIBLE);
                        setCloseButtonSize(fsize >= 20 ? 20 : fsize < 10 ? 10 : fsize);
                    }

                }
            } else {
                // Positioned branch. displayMode is replaced here, so onClick's mode check
                // compares against this value from now on.
                displayMode = StringDecoder.decode(new byte[]{}, 200);
                // A box that starts on screen but runs past the bottom becomes a square of the
                // remaining height, centered horizontally. For example, on a 1080x1920 screen,
                // y=1500 and height=600 give a side of 420 and x=330. A box starting below the
                // screen is reported and refused.
                if (y + height > p.getSecond() && y <= p.getSecond()) {
                    height = width = p.getSecond() - y;
                    x = (p.getFirst() - width) / 2;
                } else if (y > p.getSecond()) {
                    controller.reportError(ByteXorDecoder.decode(new byte[]{}, 8),
                            StringDecoder.decode(new byte[]{}, 89), "", "");
                    return false;

                }
                // For this layout type, a width under 240dp is raised to a 240dp square, which
                // also discards the given height.
                if (TextUtils.equals(layoutType, StringDecoder.decode(new byte[]{}, 53))
                        && width < ViewTextHelper.dpToPx(AdSdkHolder.getInstance().getContext(), 240.0F)) {
                    height = width = ViewTextHelper.dpToPx(AdSdkHolder.getInstance().getContext(), 240.0F);
                }

                // For matching ad types, when an install handler exists and reports not installed,
                // the box is replaced by a top-centered square one third of the screen width. A
                // width of 1080 gives side 360 at x=360, y=0.
                if (controller.getAdType().contains(ByteXorDecoder.decode(new byte[]{}, 250))) {
                    InstallAdHandler installHandler = InstallHandlerHolder.installHandler;
                    if (installHandler != null
                            && !installHandler.isInstalled(controller.getAdType(), controller.getPlacement(), true, true, false)) {
                        LogUtils.debug(reportKey, ByteXorDecoder.decode(new byte[]{}, 93));

                        width = p.getFirst() / 3;
                        x = p.getFirst() / 2 - width / 2;
                        height = width;
                        y = 0;
                    }
                }

                // Position is expressed as top and left margins on lp, since this branch sets no
                // gravity.
                lp.width = width;
                lp.height = height;
                lp.topMargin = y;
                lp.leftMargin = x;
                // The cast holds because onCreateContent adds rootView with FrameLayout params.
                // Height becomes 90% of width on both lp and rootView, so width 400 gives 360.
                if (TextUtils.equals(layoutType, ByteXorDecoder.decode(new byte[]{}, 115))) {
                    FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                    lp.height = l.height = (int) (width * 0.9);
                    rootView.setLayoutParams(l);
                }
                // The adjusted geometry is written back to the controller as strings, so later
                // readers of these keys see the clamped values.
                controller.putExtra(StringDecoder.decode(new byte[]{}, 1), "" + width);
                controller.putExtra(ByteXorDecoder.decode(new byte[]{}, 77), "" + height);
                controller.putExtra(StringDecoder.decode(new byte[]{}, 85), "" + x);
                controller.putExtra(StringDecoder.decode(new byte[]{}, 79), "" + y);
                // A lighter frame with 5dp padding and the corner image for these two layout
                // types.
                if (TextUtils.equals(layoutType, StringDecoder.decode(new byte[]{}, 60))
                        || TextUtils.equals(layoutType, ByteXorDecoder.decode(new byte[]{}, 97))) {
                    int padding = ViewTextHelper.dpToPx(getContext(), 5f);
                    containerLayout.setPadding(padding, padding, padding, padding);
                    containerLayout.setBackgroundResource(R.drawable.d4b);
                    cornerImage.setVisibility(VISIBLE);
                }

                // contentView fills the width either way. Only when the activity is not
                // full-screen is it also forced to a 1:1 aspect with square corners.
                ViewGroup.LayoutParams l = contentView.getLayoutParams();
                if (!ViewUtil.isFullScreen(AdSdkHolder.getInstance().getActivity())) {
                    l.width = -1;
                    contentView.setAspectRatio(1.0F);
                    contentView.setCornerRadius(0);
                } else {
                    l.width = -1;
                }

                contentView.setLayoutParams(l);
            }
            // Every path that reaches here applies lp to this view itself and approves display.
            setLayoutParams(lp);
            return true;
        } catch (Exception e) {
            controller.reportError(StringDecoder.decode(new byte[]{}, 120),
                    StringDecoder.decode(new byte[]{}, 116), "", "");
            LogUtils.debugWithThrowable(reportKey, ByteXorDecoder.decode(new byte[]{}, 119) + controller.getId() + StringDecoder.decode(new byte[]{}, 107), e);
            return false;
        }
    }

    /**
     * The null checks matter because the white-frame mode creates none of these views. Close,
     * corner and reopen all end in onAdClosed, while touchImage returns true and so consumes every
     * touch after logging.
     */
    public final void bindClickListeners() {
        if (closeImage != null) {
            closeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClosed();
                }
            });
        }

        if (cornerImage != null) {
            cornerImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClosed();
                }
            });
        }

        if (touchImage != null) {
            touchImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtils.debug(PopupAdView.getReportKey(PopupAdView.this), ByteXorDecoder.decode(new byte[]{}, 21));
                    return true;
                }

            });
        }
        if (reopenButton != null) {
            reopenButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.debug(PopupAdView.getReportKey(PopupAdView.this), StringDecoder.decode(new byte[]{}, 40));
                    onAdClosed();
                }
            });
        }

        // Consumes clicks on the popup background
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Each call adds another ImageView to contentView; earlier children are kept. It is full
        // width and wrap height, with FIT_CENTER scaling that keeps the bitmap's aspect ratio.
        ImageView imageView = new ImageView(getContext());

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-1, -2);
        contentParams.gravity = Gravity.CENTER;
        contentView.addView(imageView, contentParams);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public String getViewName() {
        // The placement doubles as the view name; it is the same value onCreateContent stores in
        // displayMode.
        return controller.getPlacement();
    }

    @Override
    public void onCreateContent() {
        displayMode = controller.getPlacement();
        FrameLayout.LayoutParams layoutParams;
        // In this mode only rootView and contentView are created; every other view field keeps its
        // previous value.
        if (TextUtils.equals(displayMode, StringDecoder.decode(new byte[]{}, 159))) {
            rootView = new FrameLayout(getContext());
            rootView.setBackgroundColor(Color.WHITE);
            contentView = new AspectRatioLayout(getContext());
            rootView.addView(contentView);
            layoutParams = new FrameLayout.LayoutParams(-2, -2);
        } else {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.rbp, null);
            containerLayout = rootView.findViewById(R.id.gvx);
            contentView = rootView.findViewById(R.id.rki);
            closeImage = rootView.findViewById(R.id.r0w);
            cornerImage = rootView.findViewById(R.id.fzu);
            touchImage = rootView.findViewById(R.id.r21);
            progressImage = rootView.findViewById(R.id.beu);
            reopenButton = rootView.findViewById(R.id.r5t);
            layoutParams = new FrameLayout.LayoutParams(-2, -2);
        }
        // The builder wraps rootView and uses contentView's id as the title view; the result goes
        // into the inherited config.
        AdViewHolder.AdViewHolderBuilder builder = new AdViewHolder.AdViewHolderBuilder(rootView);
        builder.setTitleViewId(R.id.rki);
        config = builder;
        // Listeners are bound only after the views are looked up, so the null checks inside
        // reflect which mode ran.
        bindClickListeners();
        childViews.add(containerLayout);
        childViews.add(contentView);
        layoutParams.gravity = Gravity.CENTER;
        addView(rootView, layoutParams);
    }

    /**
     * value is in dp. At 10 or below, the button first gets fresh RelativeLayout params with
     * 22-pixel top and left margins, since setMargins takes pixels. It needs reopenButton, which
     * only the inflated layout provides.
     */
    public final void setCloseButtonSize(float value) {
        if (value <= 10) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(reopenButton.getLayoutParams());
            layoutParams.setMargins(22, 22, 0, 0);
            reopenButton.setLayoutParams(layoutParams);
        }
        // The existing params are changed in place, so requestLayout is needed for the new size to
        // take effect.
        reopenButton.getLayoutParams().width = ViewTextHelper.dpToPx(AdSdkHolder.getInstance().getApplication(), value);
        reopenButton.getLayoutParams().height = ViewTextHelper.dpToPx(AdSdkHolder.getInstance().getApplication(), value);
        reopenButton.requestLayout();
    }

    @Override
    public void onClick() {
        // After the base click handling, a matching layout type together with the decoded display
        // mode grows the reopen button to the 20dp maximum.
        super.onClick();
        String layoutType = "";
        if (!TextUtils.isEmpty(controller.getLayoutType())) {
            layoutType = controller.getLayoutType().toLowerCase();
        }
        if (TextUtils.equals(layoutType, StringDecoder.decode(new byte[]{}, 52)) && StringDecoder.decode(new byte[]{}, 238).equals(displayMode)) {
            LogUtils.debug(reportKey, ByteXorDecoder.decode(new byte[]{}, 95));
            setCloseButtonSize(20.0F);
        }
    }
}
