/*
 * Builds a GIF-style native ad card with a fixed-ratio content container, an action row, an
 * optional border overlay and a close button. onCreateContent creates the root frame, the
 * container and the action row, registers their ids, and reads a transparency setting that sets
 * the card's alpha and the opaque flag. isReady then reads the left, top, width and height config
 * values, lays out the children in drawing order, and places the card with margins. attachView and
 * setBitmap put ad content into the container, so onCreateContent must run before the other
 * overrides.
 */
package ad.card.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.core.ad.nativead.AdViewHolder.AdViewHolderBuilder;
import app.core.ad.nativead.ConfigStore;
import app.core.ad.nativead.NativeAdImpl;
import app.ads.view.AdItemView;
import app.ui.text.ViewTextHelper;
import app.assetloader.LogUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.widget.AspectRatioLayout;
import com.yh.emkp.vivo.R;

import pl.droidsonroids.gif.GifImageView;

public class NativeGifView extends AdItemView {
    public LinearLayout actionLayout;
    public FrameLayout rootLayout;
    public AspectRatioLayout gifView;
    /**
     * Set in onCreateContent and read in isReady to decide whether the border overlay is drawn.
     */
    public boolean opaque;//是否不透明
    
    
    public NativeGifView(@NonNull Context context, @NonNull NativeAdImpl ad) {
        super(context, ad);
    }
    
    
    @Override
    public void attachView(View adView) {
        // Ad content fills the content container.
        gifView.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
    
    @Override
    public boolean isReady() {
        // Each config value is parsed as an integer in pixels.
        int left = Integer.parseInt(ConfigStore.resolveConfig(StringDecoder.decode(new byte[]{}, 72)));
        int top = Integer.parseInt(ConfigStore.resolveConfig(ByteXorDecoder.decode(new byte[]{}, 208)));
        int width = Integer.parseInt(ConfigStore.resolveConfig(ByteXorDecoder.decode(new byte[]{}, 167)));
        int height = Integer.parseInt(ConfigStore.resolveConfig(StringDecoder.decode(new byte[]{}, 146)));
        int padding = ViewTextHelper.dpToPx(getContext(), 2.0F);
        int size = ViewTextHelper.dpToPx(getContext(), 15.0F);//关闭按钮的大小
        // The container is as wide as the card and 6/5 as tall, using integer division; for
        // example, width 300 gives 360. It is centered with a 2dp margin on every side.
        FrameLayout.LayoutParams gifLayoutParams = new FrameLayout.LayoutParams(width, width * 6 / 5);
        gifLayoutParams.gravity = Gravity.CENTER;
        gifLayoutParams.setMargins(padding, padding, padding, padding);//padding
        rootLayout.addView(gifView, gifLayoutParams);
        
        FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        actionParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        rootLayout.addView(actionLayout, actionParams);
        this.addSourceAndIcon(actionLayout);
        // The border overlay covers the whole root and is added after the container and the action
        // row, so it draws over both.
        if (opaque) {
            GifImageView fg_gif = new GifImageView(getContext());
            fg_gif.setScaleType(ImageView.ScaleType.FIT_XY);
            fg_gif.setBackgroundResource(R.drawable.native_msg_gif_border);
            rootLayout.addView(fg_gif, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The 15dp close button is added last, so it sits above the overlay in the top-right
        // corner; a tap calls onAdClosed.
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.native_close);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.setMargins(padding, padding, padding, padding);//padding
        rootLayout.addView(imageView, params);
        
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeGifView.this.onAdClosed();
            }
        });
        
        // The card takes the configured size and is offset by the left and top margins inside its
        // parent, on an opaque white background.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.topMargin = top;
        layoutParams.leftMargin = left;
        setLayoutParams(layoutParams);
        setBackgroundColor(0xffffffff);
        return true;
    }
    
    
    @Override
    public void setBitmap(Bitmap bitmap) {
        // Each bitmap becomes a new image view that is centered and scaled to fit inside the
        // container.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        gifView.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
    
    
    @Override
    public String getViewName() {
        return StringDecoder.decode(new byte[]{}, 195);
    }
    
    @Override
    public void onCreateContent() {
        
        // The card stays opaque when no transparency value is set or when parsing it fails.
        opaque = true;
        rootLayout = new FrameLayout(getContext());
        gifView = new AspectRatioLayout(getContext());
        actionLayout = new LinearLayout(this.getContext());
        actionLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setId(R.id.gvx);
        gifView.setId(R.id.rki);
        actionLayout.setId(R.id.re9);
        this.addView(rootLayout);
        this.childViews.add(rootLayout);
        
        AdViewHolderBuilder adViewHolderBuilder = new AdViewHolderBuilder(rootLayout);
        adViewHolderBuilder.setTitleViewId(R.id.rki);
        adViewHolderBuilder.setLayoutId(R.id.re9);
        
        this.config = adViewHolderBuilder;
        try {
            //透明度
            String transparency = ConfigStore.resolveConfig(StringDecoder.decode(new byte[]{}, 25));
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 134), StringDecoder.decode(new byte[]{}, 230) + transparency);
            if (transparency != null && !transparency.isEmpty()) {
                // The setting is a percentage: "40" gives alpha 0.4, which is not opaque, and "75"
                // gives 0.75, which is opaque. A value of "0" is treated as fully visible.
                float alpha = Float.parseFloat(transparency) / 100.0F;
                if (alpha == 0.0F) {
                    alpha = 1.0F;
                }
                opaque = alpha >= 0.5f;     //50% 透明度以上则视为不透明
                setAlpha(alpha);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
}
