/*
 * Abstract base for native ad views that gathers content, builds extra child views and hands
 * itself to a host. When isReady is true, construction calls onLoad. onLoad uses a prebuilt ad
 * view or an icon bitmap, or else downloads a bitmap from the URL picked by getTitleText. Each
 * successful path sets the inherited dismissed flag, and render binds layout and calls loadContent
 * only once that flag is true; a finished download calls both itself. loadContent updates the
 * controller's state and then attaches the view to the given ViewHost or to the default
 * AdController layout.
 */
package app.ads.view;

import ad.manager.AdController;
import ad.manager.AdInfo;
import ad.manager.ViewHost;
import app.core.ad.nativead.AdViewHolder;
import app.core.ad.nativead.NativeAdBase;
import app.core.ad.nativead.NativeAdImpl;
import app.ui.text.ViewTextHelper;
import image.loader.cache.BitmapLoader;
import app.assetloader.LogUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yh.emkp.vivo.R;

import java.util.List;

public abstract class AdItemView extends BaseOverlayView {

    public AdItemView(@NonNull Context context, NativeAdImpl ad) {
        this(context, null, ad);
    }

    public AdItemView(@NonNull Context context, @Nullable AttributeSet attrs, NativeAdImpl ad) {
        this(context, attrs, 0, ad);
    }

    public AdItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, NativeAdImpl ad) {
        super(context, attrs, defStyleAttr, ad);
        // onLoad receives no host here, so a download finished from the constructor attaches
        // through the default AdController layout.
        if (isReady()) {
            onLoad(null);
        }
    }

    public ImageView createCloseView() {
        ImageView closeView = new ImageView(getContext());
        closeView.setImageResource(R.drawable.native_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClosed();
            }
        });
        return closeView;
    }

    public ImageView createImageView(Context context, Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(StringDecoder.decode(new byte[]{}, 240));
        // Without a bitmap the view still takes its place in the layout and shows a plain
        // background color instead.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 139)));
        }
        return imageView;
    }

    /**
     * 广告展示：更新状态后将当前视图绑定到宿主
     */
    @Override
    public void loadContent(ViewHost host, String placement) {
        // Controller work is skipped when there is no controller, but the view is still attached
        // below.
        if (controller != null) {
            controller.prepare();
            controller.reset();
            // A status of -1 replaces the retry logic with an informational toast built from one
            // of the controller's extras.
            if (controller.getStatus() == -1) {
                AdInfo.showToast(controller.getExtra(ByteXorDecoder.decode(new byte[]{}, 14)), AdInfo.ToastLevel.INFO, controller.getPlacement());
            } else {
                // 任一配置项命中时不重试
                if (!StringDecoder.decode(new byte[]{}, 95).equalsIgnoreCase(controller.getExtra(StringDecoder.decode(new byte[]{}, 248)))
                        && !StringDecoder.decode(new byte[]{}, 226).equalsIgnoreCase(controller.getExtra(ByteXorDecoder.decode(new byte[]{}, 228)))
                        && !StringDecoder.decode(new byte[]{}, 223).equalsIgnoreCase(controller.getExtra(StringDecoder.decode(new byte[]{}, 220)))) {
                    // equalsIgnoreCase is called on the constant, so an extra that is null simply
                    // fails to match, and the retry still runs when none of the three extras
                    // match.
                    controller.retry();
                }
            }
        }
        // Binding failures are logged and swallowed, so an error in the host does not propagate
        // out of onLoad's download callback or render.
        try {
            if (host != null) {
                host.bindView(this, placement);
            } else {
                // With no host the view goes to the shared default AdController layout under the
                // same placement.
                AdController.getDefault().addViewToAdLayout(this, placement);
            }
        } catch (Exception e) {
            LogUtils.debugWithThrowable(ByteXorDecoder.decode(new byte[]{}, 34), ByteXorDecoder.decode(new byte[]{}, 76), e);
        }
    }

    /**
     * Returns the first non-empty entry of the image URL list, or the title when the list is null,
     * empty or holds only empty strings; for example ["", "u"] gives "u". The result is what
     * onLoad passes to BitmapLoader.
     */
    public String getTitleText() {
        if (settings != null) {
            List<String> titles = settings.getImageUrls();
            if (titles != null && titles.size() > 0) {
                for (String title : titles) {
                    if (!TextUtils.isEmpty(title)) {
                        return title;
                    }
                }
            }
            return settings.getTitle();
        }
        return null;
    }

    @Override
    public void bind(AdViewHolder holder) {
        // Each layout step has its own try, so a failure in the first, such as layout params that
        // are not FrameLayout.LayoutParams, does not skip the second.
        try {
            settings.applyViewHolderLayout(holder, childViews, (FrameLayout.LayoutParams) holder.getView().getLayoutParams());
        } catch (Exception e) {
            LogUtils.debugWithThrowable(StringDecoder.decode(new byte[]{}, 194), StringDecoder.decode(new byte[]{}, 234), e);
        }

        try {
            // The cast requires the holder's view to be a ViewGroup; otherwise the
            // ClassCastException is logged.
            settings.applyLayoutParams((ViewGroup) holder.getView(), childViews, holder.getView().getLayoutParams());
        } catch (Exception e) {
            LogUtils.debugWithThrowable(StringDecoder.decode(new byte[]{}, 250), ByteXorDecoder.decode(new byte[]{}, 139), e);
        }
    }

    /**
     * 获取广告超时，未配置时为 1000
     */
    public int getTimeout(AdInfo adInfo) {
        int time = adInfo.getConfigInt(StringDecoder.decode(new byte[]{}, 183));
        // Only negative values fall back: -1 gives 1000, 0 is returned as 0 and 500 stays 500.
        return time < 0 ? 1000 : time;
    }

    public void requestAd(String words, BitmapLoader.LoadCallback callback) {
        // Delegates to the shared BitmapLoader, which reports the bitmap or the error through the
        // given callback.
        BitmapLoader.sharedInstance().load(getContext(), words, callback);
    }

    public void addSourceAndIcon(LinearLayout linearLayout) {
        // Without settings nothing is added, not even the fallback icon.
        if (settings == null){
            return;
        }
        // The brand label is optional, but the icon below is added after it whenever settings
        // exist.
        if (!TextUtils.isEmpty(settings.getBrandName())) {
            TextView sourceTV = new TextView(getContext());
            sourceTV.setId(R.id.tv_source);
            sourceTV.setBackgroundColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 20)));
            sourceTV.setText(settings.getBrandName());
            sourceTV.setPadding(ViewTextHelper.dpToPx(getContext(), 5), 0, ViewTextHelper.dpToPx(getContext(), 5), 0);
            sourceTV.setGravity(Gravity.CENTER);
            sourceTV.setTextColor(Color.WHITE);
            sourceTV.setTextSize(10f);
            sourceTV.setText(settings.getBrandName());

            LinearLayout.LayoutParams staticParms = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(sourceTV, staticParms);
        }

        // The icon keeps a fixed 15dp height and scales its width to the bitmap's aspect ratio; at
        // 3x density a 200x100 bitmap gives 45 * 200 / 100 = 90 px. Multiplying before dividing
        // keeps integer precision.
        int height = ViewTextHelper.dpToPx(getContext(), 15);
        ImageView imageView = new ImageView(getContext());
        int width;
        if (settings.getMediaBitmap() != null) {
            width = height * settings.getMediaBitmap().getWidth() / settings.getMediaBitmap().getHeight();
            imageView.setImageBitmap(settings.getMediaBitmap());
        } else {
            // Without a media bitmap a bundled drawable is shown at a fixed 30dp width.
            width = ViewTextHelper.dpToPx(getContext(), 30);
            imageView.setImageResource(R.drawable.c6v);
        }
        imageView.setId(R.id.lj);

        LinearLayout.LayoutParams iParms = new LinearLayout.LayoutParams(
                width,
                ViewTextHelper.dpToPx(getContext(), 15));
        // The left margin separates the icon from the brand label when one was added.
        iParms.leftMargin  = ViewTextHelper.dpToPx(getContext(), 10);
        linearLayout.addView(imageView, iParms);
    }

    /**
     * An anonymous subclass with no body compiles only because AdClickHandler declares no abstract
     * methods, so no callback is overridden.
     */
    public void attachListener(final TextView view) {
        // 注册一个空的点击处理器
        settings.setClickHandler(new NativeAdBase.AdClickHandler() {
        });
    }

    @Override
    public void onLoad(final ViewHost host) {
        View adView = settings.getAdView();
        if (adView != null) {
            // A view may have only one parent, so it is detached first; adding it elsewhere while
            // it is still attached would throw.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // The prebuilt view path and the icon path only set dismissed, and render later does
            // the binding and attachment.
            dismissed = true;
            attachView(adView);
        } else {
            String keywords = getTitleText();
            if (settings.getIconBitmap() != null) {
                dismissed = true;
                setBitmap(settings.getIconBitmap());
            } else {
                // With no URL there is nothing to download, so the failure is reported, or shown
                // as a toast when status is -1, and loading stops.
                if (TextUtils.isEmpty(keywords)) {
                    if (controller.getStatus() != -1) {
                        controller.reportError(StringDecoder.decode(new byte[]{}, 145), StringDecoder.decode(new byte[]{}, 19), "", "");
                    } else {
                        AdInfo.showToast(controller.getExtra(StringDecoder.decode(new byte[]{}, 35)), AdInfo.ToastLevel.ERROR, controller.getPlacement());
                    }
                    return;
                }
                requestAd(keywords, new BitmapLoader.LoadCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        // Without a controller there is nowhere to report, so the result is only
                        // logged.
                        if (controller == null) {
                            LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 49), StringDecoder.decode(new byte[]{}, 165));
                            return;
                        }
                        if (bitmap == null) {
                            controller.reportError(StringDecoder.decode(new byte[]{}, 231), ByteXorDecoder.decode(new byte[]{}, 162), "", "");
                            return;
                        }
                        // A recycled bitmap cannot be drawn, so it is reported as an error instead
                        // of being stored.
                        if (bitmap.isRecycled()) {
                            controller.reportError(StringDecoder.decode(new byte[]{}, 78), ByteXorDecoder.decode(new byte[]{}, 61), "", "");
                            return;
                        }

                        // The bitmap is stored in settings before binding, where getMediaBitmap
                        // later supplies it to addSourceAndIcon.
                        settings.setMediaBitmap(bitmap);
                        dismissed = true;
                        setBitmap(bitmap);
                        if (config != null) {
                            bind(config.build());
                        }
                        // Unlike the other onLoad paths, the download path attaches at once
                        // instead of waiting for render.
                        loadContent(host, getViewName());
                    }

                    @Override
                    public void onError(String url, String error) {
                        if (controller == null) {
                            LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 7), ByteXorDecoder.decode(new byte[]{}, 137));
                            return;
                        }
                        // Errors follow the same status rule as loadContent: -1 shows an error
                        // toast, and any other status reports the loader's message.
                        if (controller.getStatus() != -1) {
                            controller.reportError(ByteXorDecoder.decode(new byte[]{}, 17), error, "", "");
                        } else {
                            AdInfo.showToast(controller.getExtra(ByteXorDecoder.decode(new byte[]{}, 89)), AdInfo.ToastLevel.ERROR, controller.getPlacement());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void render(ViewHost host) {
        // Calling render before an onLoad path has set dismissed does nothing.
        if (dismissed) {
            if (config != null) {
                bind(config.build());
            }
            loadContent(host, getViewName());
        }
    }
}
