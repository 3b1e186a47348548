package ad.card.view;

import app.core.ad.nativead.AdViewHolder;
import app.core.ad.nativead.NativeAdImpl;
import app.ads.view.AdItemView;
import ad.manager.ViewHost;
import app.ui.text.ViewTextHelper;
import image.loader.cache.BitmapLoader;
import app.assetloader.LogUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.widget.AspectRatioLayout;
import com.yh.emkp.vivo.R;

/**
 * Ad card view that builds one of two layouts from the controller's layout style. Styles 9, 10 and
 * 11 get a bare frame holding the supplied media view and a close icon. Every other style inflates
 * a text card with a title, a description, a call-to-action button and an aspect-ratio media
 * container.
 */
public class NativeAdView extends AdItemView {
    public ImageView closeButton;
    public AspectRatioLayout mediaContainer;
    public TextView titleView;
    public TextView descView;
    public TextView ctaButton;
    public ViewGroup contentLayout;
    /**
     * Despite its name, this holds the whole card height in pixels, which isReady derives from the
     * layout style and applies as the card's layout height.
     */
    public int buttonHeight;
    /**
     * Read once in onCreateContent. The builders, isReady's switch and the button choice all
     * branch on it, so onCreateContent must run before them.
     */
    public int layoutStyle;
    /**
     * Bitmap owned by this view: either the RGB_565 copy made in setBitmap or the bitmap delivered
     * by the asynchronous load in populateMedia. onAdClosed recycles it and clears the field.
     */
    public Bitmap mainImage;

    public LinearLayout footerLayout;

    public NativeAdView(Context context, NativeAdImpl nativeAdImpl) {
        super(context, nativeAdImpl);
        ByteXorDecoder.decode(new byte[]{}, 129);
    }


    @Override
    public String getViewName() {
        return ByteXorDecoder.decode(new byte[]{}, 114);
    }

    @Override
    public void onCreateContent() {
        // The style must be stored before building, because buildTextLayout and the later isReady
        // call read the field rather than asking the controller again.
        this.layoutStyle = controller.getLayoutStyle();
        if (layoutStyle == 9
                || layoutStyle == 10
                || layoutStyle == 11) {
            buildImageLayout();
        } else {
            buildTextLayout();
        }
        // The card adds itself to childViews only after its layout exists. Listeners come last
        // because bindClickListeners needs the closeButton and ctaButton that the chosen builder
        // assigned.
        childViews.add(this);
        bindClickListeners();
    }

    /**
     * 初始化广告本体的View
     */
    public final void buildTextLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated without a parent, so its root's own layout attributes are not
        // applied. Explicit MATCH_PARENT parameters are therefore passed to addView.
        contentLayout = (ViewGroup) inflater.inflate(R.layout.ff, null);
        addView(contentLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = findViewById(R.id.mhz);
        descView = findViewById(R.id.zx7);
        closeButton = findViewById(R.id.yug);
        footerLayout = findViewById(R.id.re9);
        mediaContainer = findViewById(R.id.rki);
        View clickableContainer = findViewById(R.id.qfd);

        // The holder builder wraps the inflated layout and is kept in config. onAdBound builds it
        // later and passes the result to bind.
        AdViewHolder.AdViewHolderBuilder builder = new AdViewHolder.AdViewHolderBuilder(contentLayout);
        builder.setTitleViewId(R.id.rki);
        builder.setLayoutId(R.id.re9);
        config = builder;
        // The fixed default button text is replaced by the settings' call to action whenever that
        // value is non-empty.
        String actionButtonText = StringDecoder.decode(new byte[]{}, 142);
        if (!TextUtils.isEmpty(settings.getCallToAction())) {
            actionButtonText = settings.getCallToAction();
        }
        // The title view shows getImageUrl's text. When that is empty, the view is first hidden
        // and then made visible again below with a fixed fallback text, so the title ends up
        // visible either way.
        if (!TextUtils.isEmpty(settings.getImageUrl())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(settings.getImageUrl());
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(settings.getBrandName())) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(settings.getBrandName());
        } else {
            descView.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(settings.getImageUrl())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(StringDecoder.decode(new byte[]{}, 33));
        }

        // The container's width follows the chosen button. Style 4 uses the bjl button at full
        // width, and every other text style uses gpr with wrap-content width. The chosen id is
        // also registered as the holder's advertiser view id.
        ViewGroup.LayoutParams buttonLayoutParams = clickableContainer.getLayoutParams();
        if (layoutStyle == 4) {
            ctaButton = (TextView) findViewById(R.id.bjl);
            config.setAdvertiserViewId(R.id.bjl);
            buttonLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            ctaButton = (TextView) findViewById(R.id.gpr);
            config.setAdvertiserViewId(R.id.gpr);
            buttonLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ctaButton.setVisibility(View.VISIBLE);
        ctaButton.setText(actionButtonText);
        clickableContainer.setLayoutParams(buttonLayoutParams);
        String styleName = controller.getStyleName();
        // Only when the style name matches a fixed value is the close button given
        // ALIGN_PARENT_RIGHT. The params object is changed in place, so the rule takes effect on
        // the next layout pass.
        if (!TextUtils.isEmpty(styleName) && ByteXorDecoder.decode(new byte[]{}, 90).equals(styleName)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, closeButton.getId());
        }
    }

    public final void buildImageLayout() {
        // The image variant inflates nothing: it builds a plain frame, so titleView, descView,
        // mediaContainer and ctaButton stay unassigned in this path.
        this.contentLayout = new FrameLayout(getContext());
        addView(contentLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        AdViewHolder.AdViewHolderBuilder builder = new AdViewHolder.AdViewHolderBuilder(contentLayout);
        builder.setTitleViewId(R.id.rki);
        config = builder;
        // The 18 dp close size also sets the media offset. Half of it, 9 dp, becomes the holder's
        // left and top margin, so the close icon at top-left overlaps the media's corner.
        int closeButtonSize = ViewTextHelper.dpToPx(getContext(), 18);

        if (settings.getAdView() != null) {

            View mediaView = settings.getAdView();
            // A View can have only one parent, and addView throws IllegalStateException for a view
            // that still has one. The media view is therefore detached first, and any failure here
            // is printed and ignored.
            try {
                if (mediaView.getParent() != null) {
                    ((ViewGroup)mediaView.getParent()).removeView(mediaView);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            FrameLayout mediaViewHolder = new FrameLayout(getContext());
            // The holder takes id rki, the same id the builder registers as its title view id, so
            // the built holder can find it. The holder is placed top-left with 2 dp by 2 dp
            // params.
            mediaViewHolder.setId(R.id.rki);
            int size = ViewTextHelper.dpToPx(getContext(), 2);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    size,
                    size);
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            int margin = closeButtonSize / 2;
            layoutParams.leftMargin = margin;
            layoutParams.topMargin = margin;
            mediaViewHolder.addView(mediaView);
            contentLayout.addView(mediaViewHolder, layoutParams);
        }
        // The close icon is added after the media holder, so the FrameLayout draws it on top.
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.native_close);
        FrameLayout.LayoutParams titleLParams = new FrameLayout.LayoutParams(
                closeButtonSize, closeButtonSize);
        titleLParams.gravity = Gravity.LEFT | Gravity.TOP;

        contentLayout.addView(closeButton, titleLParams);
    }

    /**
     * 添加点击事件。
     */
    public final void bindClickListeners() {
        // Closing goes through onAdClosed, which also recycles mainImage. The null check covers a
        // layout that has no view for the close id.
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClosed();
                }
            });
        }
        // Setting any listener also marks the card clickable, so taps on its empty areas stop here
        // instead of reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks on the card itself
            }
        });
        // ctaButton is only set by buildTextLayout, so image layouts never attach the
        // call-to-action listener.
        if (ctaButton != null) {
            attachListener(ctaButton);
        }
    }

    @Override
    public void attachView(View view) {
        // A fixed 1.6 ratio means a 320 px wide container becomes 200 px tall. populateMedia adds
        // its image layers before the passed view, so the view sits above them. This method relies
        // on mediaContainer and footerLayout, which only buildTextLayout assigns.
        mediaContainer.setAspectRatio(1.6f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ViewTextHelper.dpToPx(getContext(), 4);
        layoutParams.gravity = Gravity.CENTER;
        populateMedia(mediaContainer, settings.getMediaBitmap());
        mediaContainer.addView(view, layoutParams);
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 196), StringDecoder.decode(new byte[]{}, 48));
        addSourceAndIcon(footerLayout);
    }

    @Override
    public void loadContent(ViewHost app, String posId) {
        // Image layouts have no ctaButton and skip the animation. Otherwise two animators run
        // together, each going 1.0, 0.8, 1.0 over 1000 ms and repeating indefinitely. The set is
        // kept in the inherited animator field.
        super.loadContent(app, posId);
        if (ctaButton == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(ctaButton, ByteXorDecoder.decode(new byte[]{}, 221), 1.0f, 0.8f, 1.0f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(ctaButton, ByteXorDecoder.decode(new byte[]{}, 32), 1.0f, 0.8f, 1.0f);
        anim1.setRepeatCount(Animation.INFINITE);
        anim2.setRepeatCount(Animation.INFINITE);
        animatorSet.setDuration(1000);
        animatorSet.play(anim1).with(anim2);
        this.animator = animatorSet;
        animatorSet.start();
    }

    @Override
    public void onAdBound(ViewHost app) {

        // A view that already has a parent is not bound again. The call logs, reports an error
        // through the controller and returns without rendering or loading.
        if (getParent() != null) {
            LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 77), StringDecoder.decode(new byte[]{}, 237) + this);
            controller.reportError(
                    StringDecoder.decode(new byte[]{}, 118),
                    StringDecoder.decode(new byte[]{}, 246),
                    "", "");
            return;
        }
        // isReady has side effects: it sets line counts and the card's layout params. It returns
        // true for text styles, which render at once. For styles 9, 10 and 11 it returns false, so
        // the card is marked dismissed, the built holder is bound, and content is loaded under the
        // view name.
        if (isReady()) {
            render(app);
        } else {

            this.dismissed = true;
            if (config != null) {
                bind(config.build());
            }
            loadContent(app, getViewName());
        }
    }

    @Override
    public boolean isReady() {
        boolean success = false;
        int height = 100;
        // The cases for 9, 10 and 11 touch no text views, which matters because the image layout
        // never assigns titleView or descView. For example, style 3 gets three description lines
        // and 120 dp, style 2 keeps the 100 dp default, and unknown styles get single lines and 50
        // dp.
        switch (layoutStyle) {
            case 1:
                descView.setLines(2);
                success = true;
                height = 80;
                break;
            case 3:
                descView.setLines(3);
                success = true;
                height = 120;
                break;
            case 2:
                descView.setLines(2);
                success = true;
                break;
            case 4:
                descView.setLines(3);
                success = true;
                height = 150;
                break;
            case 11:
                break;
            case 9:
                height = 50;
                break;
            case 10:
                height = 80;
                break;
            default:
                titleView.setLines(1);
                descView.setLines(1);
                success = true;
                height = 50;
                break;
        }
        buttonHeight = ViewTextHelper.dpToPx(getContext(), height);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                buttonHeight));
        return success;
    }

    @Override
    public void setBitmap(final Bitmap bitmap) {
        final ImageView mainImageView = new ImageView(getContext());
        mainImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mainImageView.setImageBitmap(bitmap);
        mainImageView.setId(R.id.n3t);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The ratio is width over height, so a 1200 by 750 bitmap gives 1.6. A zero height yields
        // Infinity in float division rather than an exception.
        float aspectRatio = (float) width / height;
        mediaContainer.setAspectRatio(aspectRatio);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // A mutable RGB_565 copy becomes mainImage and the cropped background layer. The original
        // bitmap is shown by mainImageView, which is added afterwards and so sits on top. Only the
        // copy is recycled on close.
        mainImage = bitmap.copy(Bitmap.Config.RGB_565, true);
        populateMedia(mediaContainer, mainImage);

        mediaContainer.addView(mainImageView, layoutParams);
        int childCount = mediaContainer.getChildCount();
        LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 205), StringDecoder.decode(new byte[]{}, 72) + childCount);

        addSourceAndIcon(footerLayout);
    }

    /**
     * 图片设置。
     */
    public final void populateMedia(final AspectRatioLayout pmediaContainer, Bitmap bitmap) {
        // With a bitmap, the image is added center-cropped and then covered by a full-size d4g
        // overlay stretched with FIT_XY.
        if (bitmap != null) {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 222), StringDecoder.decode(new byte[]{}, 215));
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            ImageView imageView = createImageView(getContext(), bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pmediaContainer.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.d4g);
            pmediaContainer.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {

            // This local String, taken from getTitleText, is the load key for requestAd and
            // shadows the field. That is why the callback writes NativeAdView.this.mainImage.
            final String mainImage = getTitleText();
            if (!TextUtils.isEmpty(mainImage)) {
                LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 101), StringDecoder.decode(new byte[]{}, 144));
                // A placeholder with no bitmap is added now, with the overlay above it. The
                // asynchronous load later fills this placeholder, or the container falls back to a
                // background color on error or a null bitmap.
                final ImageView imageView = createImageView(getContext(), null);
                FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lps.gravity = Gravity.CENTER;
                pmediaContainer.addView(imageView, lps);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageView fullImg = new ImageView(getContext());
                fullImg.setScaleType(ImageView.ScaleType.FIT_XY);
                fullImg.setImageResource(R.drawable.d4g);
                pmediaContainer.addView(fullImg, layoutParams);
                requestAd(mainImage, new BitmapLoader.LoadCallback() {
                    @Override
                    public void onError(String adTag, String mainImage) {
                        // Callbacks can arrive after the controller has been cleared. In that case
                        // they only log and leave the views untouched.
                        if (controller == null) {
                            LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 9), StringDecoder.decode(new byte[]{}, 211));
                            return;
                        }
                        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 237), ByteXorDecoder.decode(new byte[]{}, 209) + mainImage);
                        pmediaContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 229)));
                    }

                    @Override
                    public void onSuccess(String adTag, Bitmap bitmap) {
                        if (controller == null) {
                            LogUtils.debugDetail(StringDecoder.decode(new byte[]{},  105), ByteXorDecoder.decode(new byte[]{}, 233));
                            return;
                        }
                        if (bitmap == null) {
                            LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 96), ByteXorDecoder.decode(new byte[]{}, 128));
                            pmediaContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 116)));
                        } else {
                            LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 79), ByteXorDecoder.decode(new byte[]{}, 191));
                            // The loaded bitmap becomes mainImage, so onAdClosed recycles it like
                            // the copy from setBitmap.
                            NativeAdView.this.mainImage = bitmap;
                            imageView.setImageBitmap(NativeAdView.this.mainImage);
                        }
                    }
                });
            } else {
                // With neither a bitmap nor title text, no image is requested and only a
                // background color is set.
                LogUtils.debug(StringDecoder.decode(new byte[]{}, 10), StringDecoder.decode(new byte[]{}, 217));
                pmediaContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 202)));
            }
        }
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 200), StringDecoder.decode(new byte[]{}, 26));
    }

    @Override
    public void onAdClosed() {
        // The field is nulled after recycling, and the isRecycled check also stops a second close
        // from recycling the same bitmap twice.
        super.onAdClosed();
        if (mainImage != null && !mainImage.isRecycled()) {
            mainImage.recycle();
            mainImage = null;
        }
    }
}
