/*
 * Builds a native banner ad card whose pieces are placed at absolute positions read from a JSON
 * layout config. onCreateContent creates an image frame, a background view and a label inside a
 * root frame, and maps their ids onto an ad view holder builder. isReady reads the config, sizes
 * the card so it encloses all three rectangles, and positions each child relative to the card.
 * attachView and setBitmap then put ad content into the image frame, so all of these rely on the
 * fields that onCreateContent fills in first.
 */
package ad.card.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.ad.nativead.AdViewHolder.AdViewHolderBuilder;
import app.core.ad.nativead.ConfigStore;
import app.core.ad.nativead.NativeAdImpl;
import app.ads.view.AdItemView;
import app.assetloader.LogUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.yh.emkp.vivo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card with an image frame, a background view and a text label whose positions and colors come
 * from the config read in isReady.
 */
public class NativeBannerView extends AdItemView {
    
    /**
     * These are null until onCreateContent runs, so every other override depends on it being
     * called first.
     */
    public FrameLayout imageLayout;
    public TextView labelView;
    public LinearLayout actionLayout;
    public View backgroundView;
    public FrameLayout rootLayout;
    
    public NativeBannerView(@NonNull Context context, NativeAdImpl ad) {
        super(context, ad);
        // Logs the ad object each time a card is built.
        LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 254), ByteXorDecoder.decode(new byte[]{}, 125) + ad);
    }
    
    @Override
    public void attachView(View adView) {
        // The ad view fills the image frame and is centered, and it stacks over anything setBitmap
        // added earlier.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;
        imageLayout.addView(adView, param);
    }
    
    @Override
    public boolean isReady() {
        // A config that fails to parse as JSON is only printed; the absolute layout is skipped,
        // but the action row is still added and true is returned.
        try {
            String json = ConfigStore.resolveConfig(ByteXorDecoder.decode(new byte[]{}, 199));
            JSONObject jsonObject = new JSONObject(json);
            LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 143), ByteXorDecoder.decode(new byte[]{}, 24) + json);
            JSONObject layoutObj = jsonObject.optJSONObject(StringDecoder.decode(new byte[]{}, 109));
            JSONArray arrays = jsonObject.optJSONArray(ByteXorDecoder.decode(new byte[]{}, 203));
            
            // Placement needs at least one array entry, which describes the background, plus the
            // layout object, which describes the image; otherwise the views keep the sizes they
            // got in onCreateContent.
            if (arrays != null && arrays.length() > 0 && layoutObj != null) {
                JSONObject backObj = arrays.optJSONObject(0);
                JSONObject tipObj = null;
                // The second array entry is optional and describes the label; only its background
                // color is styled here.
                if (arrays.length() > 1) {
                    tipObj = arrays.optJSONObject(1);
                    if (tipObj != null) {
                        String tipBgColor = tipObj.optString(StringDecoder.decode(new byte[]{}, 90));
                        // The color is parsed only when the string is non-empty and contains the
                        // decoded marker text, so an empty value leaves the transparent default.
                        if (!TextUtils.isEmpty(tipBgColor) && tipBgColor.contains(StringDecoder.decode(new byte[]{}, 44))) {
                            labelView.setBackgroundColor(Color.parseColor(tipBgColor));
                        }
                    }
                }
                
                String backgroundColor = backObj.optString(StringDecoder.decode(new byte[]{}, 99));
                if (!TextUtils.isEmpty(backgroundColor) && backgroundColor.contains(StringDecoder.decode(new byte[]{}, 44))) {
                    backgroundView.setBackgroundColor(Color.parseColor(backgroundColor));
                }
                int backX, backY, labelX, labelY, imageX, imageY;//坐标
                int backWidth = 0, backHeight = 0, labelWidth = 0, labelHeight = 0, imageWidth = 0, imageHeight = 0;//宽高
                
                // optInt yields 0 for a missing key, so an absent coordinate or size collapses to
                // 0.
                backX = backObj.optInt(ByteXorDecoder.decode(new byte[]{}, 7));
                backY = backObj.optInt(StringDecoder.decode(new byte[]{}, 166));
                backWidth = backObj.optInt(StringDecoder.decode(new byte[]{}, 240));
                backHeight = backObj.optInt(ByteXorDecoder.decode(new byte[]{}, 159));
                int backEndX = backX + backWidth;
                int backEndY = backY + backHeight;
                
                int labelEndX = backEndX;
                int labelEndY = backEndY;
                if (tipObj != null) {
                    labelX = tipObj.optInt(ByteXorDecoder.decode(new byte[]{}, 211));
                    labelY = tipObj.optInt(ByteXorDecoder.decode(new byte[]{}, 90));
                    labelWidth = tipObj.optInt(ByteXorDecoder.decode(new byte[]{}, 1));
                    labelHeight = tipObj.optInt(ByteXorDecoder.decode(new byte[]{}, 69));
                    labelEndX = labelX + labelWidth;
                    labelEndY = labelY + labelHeight;
                    
                } else {
                    // With no label entry, the label takes the background's rectangle, so it
                    // exactly covers the background.
                    labelX = backX;
                    labelY = backY;
                    labelWidth = backWidth;
                    labelHeight = backHeight;
                    labelEndX = labelX + labelWidth;
                    labelEndY = labelY + labelHeight;
                }
                
                imageX = layoutObj.optInt(ByteXorDecoder.decode(new byte[]{}, 183));
                imageY = layoutObj.optInt(ByteXorDecoder.decode(new byte[]{}, 26));
                imageWidth = layoutObj.optInt(StringDecoder.decode(new byte[]{}, 161));
                imageHeight = layoutObj.optInt(ByteXorDecoder.decode(new byte[]{}, 121));
                int imageEndX = imageX + imageWidth;
                int imageEndY = imageY + imageHeight;
                
                // The view's bounds enclose the background, label and image rectangles
                int rootX = Math.min(Math.min(backX, labelX), imageX);
                int rootY = Math.min(Math.min(backY, labelY), imageY);
                // For example, background (10,20) 100x50 ends at (110,70), label (100,10) 30x15
                // ends at (130,25), and image (0,30) 80x40 ends at (80,70); that gives rootX 0,
                // rootY 10, rootW 130 and rootH 60.
                int rootW = Math.max(Math.max(backEndX, labelEndX), imageEndX) - rootX;
                int rootH = Math.max(Math.max(backEndY, labelEndY), imageEndY) - rootY;
                
                // The card itself sits at the enclosing box's corner through margins in its
                // parent's frame params.
                FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(rootW, rootH);
                rootParams.topMargin = rootY;
                rootParams.leftMargin = rootX;
                setLayoutParams(rootParams);
                
                FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(backWidth, backHeight);
                // Child margins are offsets from that corner; in the example the background gets
                // left 10 and top 10, and the image gets left 0 and top 20.
                backParams.topMargin = backY - rootY;
                backParams.leftMargin = backX - rootX;
                backgroundView.setLayoutParams(backParams);
                
                FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(labelWidth, labelHeight);
                labelParams.topMargin = labelY - rootY;
                labelParams.leftMargin = labelX - rootX;
                labelView.setLayoutParams(labelParams);
                
                FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(imageWidth, imageHeight);
                imageParam.topMargin = imageY - rootY;
                imageParam.leftMargin = imageX - rootX;
                imageLayout.setLayoutParams(imageParam);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This step runs whether or not the JSON step succeeded: the action row is pinned to the
        // bottom-right of the image frame and filled by addSourceAndIcon.
        FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(-2, -2);
        actionParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        imageLayout.addView(actionLayout, actionParams);
        this.addSourceAndIcon(actionLayout);
        // The three views are registered in childViews, which AdItemView uses for the ad's child
        // views.
        childViews.add(backgroundView);
        childViews.add(imageLayout);
        childViews.add(labelView);
        return true;
    }
    
    @Override
    public void setBitmap(Bitmap bitmap) {
        // Each call adds a new image view, which is centered and scaled to fit inside the image
        // frame.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setId(R.id.n3t);
        imageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;
        imageLayout.addView(imageView, param);
    }
    
    @Override
    public String getViewName() {
        // Fixed name for this card type, built from a decoded constant.
        return ByteXorDecoder.decode(new byte[]{}, 232);
    }
    
    @Override
    public void onCreateContent() {
        // Child order inside the root frame sets the drawing order: the image frame is at the
        // bottom, the background is above it, and the label is on top.
        imageLayout = new FrameLayout(getContext());
        backgroundView = new View(getContext());
        labelView = new TextView(getContext());
        rootLayout = new FrameLayout(getContext());
        actionLayout = new LinearLayout(this.getContext());
        actionLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        rootLayout.addView(imageLayout);
        rootLayout.addView(backgroundView);
        rootLayout.addView(labelView);
        this.addView(rootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        imageLayout.setId(R.id.rki);
        backgroundView.setId(R.id.gvx);
        labelView.setId(R.id.gpr);
        // Both views start fully transparent until isReady applies the configured colors.
        backgroundView.setBackgroundColor(0);
        labelView.setBackgroundColor(0);
        actionLayout.setId(R.id.re9);
        // The label is bound as the advertiser view, the image frame as the title view, and the
        // action row as the layout id; the builder is stored in config.
        AdViewHolderBuilder adViewHolderBuilder = new AdViewHolderBuilder(rootLayout);
        adViewHolderBuilder.setAdvertiserViewId(R.id.gpr);
        adViewHolderBuilder.setTitleViewId(R.id.rki);
        adViewHolderBuilder.setLayoutId(R.id.re9);
        
        this.config = adViewHolderBuilder;
    }
}
