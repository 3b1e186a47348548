/*
 * Builds the view for a native express ad and hands it to a render callback. The dynamic view from
 * DynamicInfo is used when present. Otherwise a built-in template is made from the ad's material:
 * an image, a title, an optional summary, an install button, an optional action view and a close
 * glyph. A RuntimeException during building is logged and passed to the callback as a null view,
 * so that path still ends in one onRender call.
 */
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.view.VivoActionViewManager;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.DynamicInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.ExposureListener;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.AdRoundImageView;
import com.vivo.mobilead.unified.base.view.area.BtnAdInstallView;
import com.vivo.mobilead.unified.base.view.nativeexpress.BaseNativeExpressView;
import com.vivo.mobilead.unified.base.view.splash.InteractionListener;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.appstore.DetachedListener;

import java.util.List;

public class NativeAdTemplateFactory {

    private static final String TAG = "NativeAdTemplateFactory";

    /**
     * renderCallcack must be non-null; it receives the built view, or null after a failure.
     */
    public static void getNativeAdTemplate(Context context, ADItemData adItemData, AdParams adParams,
                                           View.OnClickListener closeListener,
                                           OnADWidgetItemClickListener clickListener,
                                           ExposureListener exposureListener,
                                           BaseNativeExpressView.RenderCallcack renderCallcack,
                                           InteractionListener interactionListener, DynamicInfo dynamicInfo,
                                           DetachedListener detachedListener) {
        BaseNativeExpressView view;
        try {
            view = new BaseNativeExpressView(context);
            // A dynamic view counts only if DynamicInfo exists and actually holds one; otherwise
            // the built-in template is used.
            if (dynamicInfo != null && dynamicInfo.getDynamicView() != null) {
                view.addView(dynamicInfo.getDynamicView());
            } else {
                view.addView(nativeTemplate(context, adItemData, adParams, closeListener, clickListener,
                        interactionListener));
            }
            view.setExposureListener(exposureListener);
            view.setDetachedListener(detachedListener);
        } catch (RuntimeException e) {
            VADLog.e(TAG, "native express render failed", e);
            view = null;
        }
        // Called outside the try block, so an exception thrown by the callback itself is not
        // caught here.
        renderCallcack.onRender(view);
    }

    /**
     * Lays out a vertical white card with 8 dp padding inside a frame, so the close glyph can sit
     * over its top-end corner. Elements go in a fixed order: image, title, summary, install
     * button, action view.
     */
    private static View nativeTemplate(Context context, ADItemData adItemData, AdParams adParams,
                                       View.OnClickListener closeListener, OnADWidgetItemClickListener clickListener,
                                       InteractionListener interactionListener) {
        int padding = DensityUtils.dip2px(context, 8);
        FrameLayout frame = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.WHITE);
        AdMaterial material = adItemData.getAdMaterial();
        List<String> images = material == null ? null : material.getImageUrls();
        // Uses the first material image. With no material, or a null or empty image list, it falls
        // back to the app icon URL.
        String imageUrl = images == null || images.isEmpty() ? AdItemDataUtil.getIconUrl(adItemData) : images.get(0);
        Bitmap bitmap = MaterialHelper.from().getBitmap(imageUrl);
        // When getBitmap returns null, the image row is left out and the card starts with the
        // title.
        if (bitmap != null) {
            AdRoundImageView imageView = new AdRoundImageView(context, DensityUtils.dip2px(context, 8));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            imageView.setOnADWidgetClickListener(clickListener);
            // The height comes from the params in dp when positive, e.g. 120 becomes
            // dip2px(context, 120); zero or a negative value keeps wrap_content.
            content.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    adParams.getNativeExpressHegiht() > 0 ? DensityUtils.dip2px(context, adParams.getNativeExpressHegiht())
                            : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        title.setTextColor(Color.BLACK);
        // Falls back to the icon name when there is no material or its title is empty.
        title.setText(material == null || TextUtils.isEmpty(material.getTitle())
                ? AdItemDataUtil.getIconName(adItemData) : material.getTitle());
        content.addView(title);
        // The summary row is added only when there is a non-empty summary.
        if (material != null && !TextUtils.isEmpty(material.getSummary())) {
            TextView summary = new TextView(context);
            summary.setTextColor(Color.DKGRAY);
            summary.setText(material.getSummary());
            content.addView(summary);
        }
        BtnAdInstallView installView = new BtnAdInstallView(context);
        installView.setText(adItemData);
        installView.setOnAWClickListener(clickListener);
        content.addView(installView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The action view is optional, and nothing is added when the manager returns null.
        View actionView = new VivoActionViewManager(context, adItemData, clickListener, interactionListener).getActionView();
        if (actionView != null) {
            content.addView(actionView);
        }
        frame.addView(content);
        TextView close = new TextView(context);
        close.setText("×");
        close.setPadding(padding, 0, padding, 0);
        // The close listener is attached as given, so closing behaviour belongs to the caller.
        close.setOnClickListener(closeListener);
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }
}
