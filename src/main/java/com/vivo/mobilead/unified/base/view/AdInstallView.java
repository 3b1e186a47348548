/*
 * An ad action button built on TextView that shows the button text, registers itself with
 * AdDownloadManager, and runs up to three decorative effects: a text shimmer made by sliding a
 * LinearGradient shader, a breathing scale, and a light bitmap that sweeps across a pill-shaped
 * clip. Callers configure it through setText(ADItemData), renderDeployClickView or setInstallText,
 * which set text, color, background and size. Attach and visibility callbacks start the effects,
 * and detach or clear stops them and unregisters the download. onTouchEvent records the ACTION_UP
 * coordinates, and onClick hands them to mListener in an Analysis.
 */
package com.vivo.mobilead.unified.base.view;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.DeployClickBtnInfo;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.download.AdDownloadManager;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.util.ADECommerceMarkUtils;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.DensityUtils;

public class AdInstallView extends TextView implements View.OnClickListener{
    private String mText;
    public ADItemData mAdItemData;
    public OnADWidgetItemClickListener mListener;
    /**
     * Text color the current gradient was built from; onDraw rebuilds the gradient when the live
     * text color differs.
     */
    private int mCurrentColor;
    private Paint mPaint;
    /**
     * Shimmer offset in pixels, advanced by mDelta on each animator repeat and wrapped into [0, 2
     * * mViewWidth).
     */
    private int mTranslateX = 0;
    /**
     * Measured width recorded in onSizeChanged; while it is 0 the shimmer offset never advances.
     */
    private int mViewWidth = 0;
    private LinearGradient mLinearGradient;
    private Matrix mGradientMatrix;
    /**
     * True only between startViewAnim starting the animator and stopAnim cancelling it; onDraw
     * applies the shader only while it is set.
     */
    private boolean mAnimating = false;
    /**
     * Alpha, out of 255, of the dimmed middle stop of the shimmer gradient.
     */
    private static final int MIN_ALPHA = 120;
    private int mDelta = 15;//闪光移动速度
    private boolean mShouldStart = false;//是否开启闪光动画
    /**
     * Length of one shimmer step; with mDelta 15 the highlight moves about 15 * 20 = 300 px per
     * second.
     */
    private static final long TIME_INTERNAL = 50;//50毫秒
    private String mDownloadUrl;
    private String mPkgName;
    /**
     * When true, onDraw rescales the icon bitmap to the view height on every draw.
     */
    private boolean isRefreshECommercial;
    private ValueAnimator mValueAnimator;
    private RectF mRoundRectF;//活体光圆圈
    private RectF mCommercialIconRoundRectF;//底部图标圆圈
    /**
     * mCommercialIconTempBitmap is the raw icon from setECommercialType; onDraw scales it once
     * into mCommercialIconBitmap.
     */
    private Bitmap mLightBitmap, mCommercialIconBitmap, mCommercialIconTempBitmap;
    private Path mRoundPath, mCommercialIconRoundPath;
    /**
     * -1 means no button effect, 1 the breathing scale, 2 the sweeping light; other values start
     * nothing.
     */
    private int mBtnAnim = -1;
    //呼吸、流光动画
    private ValueAnimator mScaleAnim, mFlashLightAnim;
    /**
     * X position of the light bitmap's right edge, from 0 up to view width plus bitmap width.
     */
    private int mLightTranslationX;
    /**
     * Set by renderDeployClickView when deploy info exists, so setInstallText then changes only
     * the text and keeps the deploy colors; setText(ADItemData) clears it.
     */
    private boolean isDeploy;
    /**
     * Corner radius for generated backgrounds, set by setBtn before setBtnBackground reads it.
     */
    private float mRadius;
    /**
     * Fallback background that renderView uses when the deploy info has no background color; it
     * stays null unless renderDeployClickView fills it.
     */
    private Drawable mDefDrawable;


    /**
     * Size modes stored in mMode by the setBtn* methods and selected by
     * renderDeployClickView(itemData, mode).
     */
    public static final int SMALL = 0;
    public static final int MIDDLE = 1;
    public static final int BIG = 2;
    public static final int BIGGER = 3;

    private int mMode = 0;

    private int mECommercialType = 0;

    /**
     * Coordinates of the last ACTION_UP, relative to the view and to the screen, reported by
     * onClick.
     */
    public int mX, mY, mRawX, mRawY;

    //是否将滚动事件转被转换为点击事件
    private boolean mIsScrollClick = true;
    /**
     * Y of the last ACTION_DOWN, compared with the ACTION_UP y to detect a scroll.
     */
    private float mDownY;

    public AdInstallView(Context context) {
        this(context, null);
    }

    public AdInstallView(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor.
        this(context, attrs, -1);
    }

    public AdInstallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is its own click listener, so every tap reaches onClick whether or not
        // mListener is set.
        this.setOnClickListener(this);
        setGravity(Gravity.CENTER);
    }

    /**
     * Registers the view for download updates only when the ad config asks for it or the
     * SystemUtils device check returns false. Because && binds tighter than ||, the test reads
     * (config present and isTransDld) or not-device. A download URL and a package name are both
     * required. mPkgName is stored here because clear and onDetachedFromWindow use it to
     * unregister.
     */
    public void addDownload(ADItemData itemData) {
        if (itemData == null) {
            return;
        }

        AdConfig adConfig = itemData.getAdConfig();
        if (adConfig != null && adConfig.isTransDld() || !SystemUtils.isVivoPhone()) {
            NormalAppInfo normalAppInfo = itemData.getNormalAppInfo();
            if (normalAppInfo == null) {
                return;
            }

            mDownloadUrl = normalAppInfo.getDownloadUrl();
            mPkgName = normalAppInfo.getAppPackage();

            if (TextUtils.isEmpty(mDownloadUrl) || TextUtils.isEmpty(mPkgName)) {
                return;
            }
            AdDownloadManager.from().addDownload(this, itemData);
        }
    }

    /**
     * Unregisters, stops the shimmer, and cancels and drops both button animators, so a later
     * start builds fresh ones.
     */
    public void clear() {
        AdDownloadManager.from().removeDownload(mPkgName, this);
        stopAnim();
        clearBtnAnim();
    }

    public int getMode() {
        return mMode;
    }

    /**
     * startBreathAnim and startFlashLightAnim return early while detached, so an effect chosen
     * before attach actually starts here.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mShouldStart) {
            startViewAnim();
        }
        startBtnAnim();
    }

    private void clearBtnAnim(){
        if (mScaleAnim != null){
            mScaleAnim.cancel();
            mScaleAnim = null;
        }
        if (mFlashLightAnim != null){
            mFlashLightAnim.cancel();
            mFlashLightAnim = null;
        }
    }

    /**
     * Does nothing while no listener is set. Otherwise it registers the download first, then
     * reports the click with the coordinates stored by the last ACTION_UP, flagged as a button
     * click in area 1.
     */
    @Override
    public void onClick(View v) {
        Log.i(StringDecoder.decode(new byte[]{}, 241), android.util.Log.getStackTraceString(new Throwable()));
        if (mListener != null) {
            addDownload(mAdItemData);
            mListener.onClick(v, new Analysis()
                    .setRawX(mRawX)
                    .setRawY(mRawY)
                    .setX(mX)
                    .setY(mY)
                    .setBtnClick(true)
                    .setBtnClickArea(1)
                    .setTriggerAction(Constants.TriggerAction.CLICK));
        }
    }

    /**
     * Animators are cancelled but kept, unlike clear, so a later attach restarts the same
     * instances.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
        stopBtnAnim();
        AdDownloadManager.from().removeDownload(mPkgName, this);
    }

    /**
     * super.onDraw draws the text before this method changes the paint's shader, so a shader
     * change takes effect on the text in the following frame. The icon and the light are then
     * drawn over the text.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint = getPaint();
        // The shimmer needs all of these: it was requested, a gradient exists, and the animator is
        // running. Otherwise the shader is removed so the text draws in plain color.
        if (mShouldStart && mGradientMatrix != null && mAnimating) {
            // The text color can change after the gradient was built, for example through
            // setInstallText, so the gradient is rebuilt with the new color.
            if (mCurrentColor != getCurrentTextColor()) {
                initGradient();
            }
            // The gradient spans -mViewWidth..0. With width 200 and mTranslateX 100 it covers
            // -100..100 and the dim midpoint sits at x 0; at 300 the midpoint reaches x 200. CLAMP
            // keeps full color outside the band.
            mGradientMatrix.setTranslate(mTranslateX, 0);
            mLinearGradient.setLocalMatrix(mGradientMatrix);
            mPaint.setShader(mLinearGradient);
        } else {
            mPaint.setShader(null);
        }
        // One-time scaling of the raw icon to 59.66 x 41.34 dp, done lazily here because
        // setECommercialType may run before the view is drawn.
        if (mCommercialIconTempBitmap != null && mCommercialIconBitmap == null){
            mCommercialIconBitmap = ADECommerceMarkUtils.imageScale(mCommercialIconTempBitmap, DensityUtils.dp2px(getContext(), 59.66f), DensityUtils.dp2px(getContext(), 41.34f));
            ADECommerceMarkUtils.equalsRecycleBitmap(mCommercialIconBitmap, mCommercialIconTempBitmap);
        }

        // Factor h is the view height over the icon height. A 100 px icon in a 50 px view gives h
        // 0.5, so the icon is halved and the result replaces mCommercialIconBitmap.
        if (isRefreshECommercial && mCommercialIconBitmap != null){
            float h = (float) getHeight() / mCommercialIconBitmap.getHeight();
            Bitmap bitmap = ADECommerceMarkUtils.imageScale(mCommercialIconBitmap, mCommercialIconBitmap.getWidth() * h, mCommercialIconBitmap.getHeight()*  h);
            ADECommerceMarkUtils.equalsRecycleBitmap(bitmap, mCommercialIconBitmap);
            mCommercialIconBitmap = bitmap;
        }

        // Clips to the view rectangle with corner radius half the icon width, then draws the icon
        // flush right at the top. The clip stays on the canvas for the light drawn below.
        if (mCommercialIconBitmap != null){
            int bWidth = mCommercialIconBitmap.getWidth();
            if (mCommercialIconRoundRectF == null) {
                mCommercialIconRoundRectF = new RectF();
            }
            mCommercialIconRoundRectF.set(0, 0, getWidth(), getHeight());//绘制底部图标的圆角裁剪区域
            if (mCommercialIconRoundPath == null) {
                mCommercialIconRoundPath = new Path();
            }
            mCommercialIconRoundPath.reset();
            mCommercialIconRoundPath.addRoundRect(mCommercialIconRoundRectF, bWidth >> 1, bWidth >> 1, Path.Direction.CW);
            canvas.clipPath(mCommercialIconRoundPath);
            canvas.drawBitmap(mCommercialIconBitmap, getWidth() - bWidth, 0, null);
        }

        // Creates the light bitmap lazily once the sweep has started; this covers a start that
        // happened while the width was still 0, when onAnimationStart skips creating it.
        if (mLightBitmap == null) {
            if (mFlashLightAnim != null && mFlashLightAnim.isStarted()) { // 开始了前提下才去进行创建
                initLightBitmap();
            }
        }
        if (mLightBitmap != null) {
            if (mRoundRectF == null) {
                mRoundRectF = new RectF();
            }
            mRoundRectF.set(0, 0, getWidth(), getHeight());//绘制活体光的圆角裁剪区域
            if (mRoundPath == null) {
                mRoundPath = new Path();
            }
            mRoundPath.reset();
            // A corner radius of half the height gives a pill-shaped clip.
            mRoundPath.addRoundRect(mRoundRectF, getHeight() >> 1, getHeight() >> 1, Path.Direction.CW);
            canvas.clipPath(mRoundPath);
            // The bitmap's right edge sits at mLightTranslationX and it is centered vertically. A
            // 140 px bitmap in a 100 px view is drawn at y -20.
            canvas.drawBitmap(mLightBitmap, mLightTranslationX - mLightBitmap.getWidth(), -((mLightBitmap.getHeight() - getHeight()) >> 1), null);
        }
    }

    /**
     * Rebuilds the gradient for the new width only when there is text; with empty text, mViewWidth
     * keeps its previous value.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getMeasuredWidth() > 0 && getText().length() > 0) {
            mViewWidth = getMeasuredWidth();
            initGradient();
        }

    }


    /**
     * Only ACTION_DOWN and ACTION_UP are inspected; every other action goes straight to TextView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(StringDecoder.decode(new byte[]{}, 97), android.util.Log.getStackTraceString(new Throwable()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                mRawX = (int) event.getRawX();
                android.util.Log.d(StringDecoder.decode(new byte[]{}, 91), String.valueOf(mRawX));
                mRawY = (int) event.getRawY();
                android.util.Log.d(ByteXorDecoder.decode(new byte[]{}, 140), String.valueOf(mRawY));
                mX = (int) event.getX();
                android.util.Log.d(StringDecoder.decode(new byte[]{}, 48), String.valueOf(mX));
                mY = (int) event.getY();
                android.util.Log.d(ByteXorDecoder.decode(new byte[]{}, 200), String.valueOf(mY));
                // When scroll clicks are disabled, a vertical move beyond the touch slop consumes
                // the UP, so TextView never performs the click. With a slop of 8 px, down at y 10
                // and up at y 30 differ by 20, so the tap is dropped.
                if (Math.abs(mY - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop() && !mIsScrollClick){
                    android.util.Log.d(StringDecoder.decode(new byte[]{}, 119), StringDecoder.decode(new byte[]{}, 249));
                    return true;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Starts the shimmer only if it was requested, and stops it on any hide; the button effect
     * follows visibility alone.
     */
    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible && mShouldStart) {
            startViewAnim();
        } else {
            stopAnim();
        }
        if (isVisible){
            startBtnAnim();
        }else {
            stopBtnAnim();
        }

    }

    /**
     * Builds a three-stop gradient: the text color, then the same color at alpha 120, then the
     * text color again. It spans one view width, from -mViewWidth to 0, so at offset 0 the dim
     * band sits just left of the view. A new matrix is created every time.
     */
    private void initGradient() {
        int white = getCurrentTextColor();
        mCurrentColor = white;
        int alpha = Color.argb(MIN_ALPHA, Color.red(white), Color.green(white), Color.blue(white));
        mLinearGradient = new LinearGradient(-mViewWidth, 0, 0, 0,
                new int[]{white, alpha, white},
                new float[]{0, 0.5f, 1},
                Shader.TileMode.CLAMP);
        mGradientMatrix = new Matrix();
    }

    /**
     * Scales the asset to the view height plus 0.4 extra. An asset 50 px tall in a 100 px view
     * gives h 2 and scale 2.4, so the light is 120 px tall, 20 px taller than the view, and onDraw
     * centers it.
     */
    private void initLightBitmap(){
        Bitmap bitmap = AssetsTool.getBitmap(getContext(), StringDecoder.decode(new byte[]{}, 127));
        int height = getHeight();
        float h = height / (float)bitmap.getHeight();
        float scale = h + 0.4f;
        mLightBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
    }

    /**
     * 点击按钮根据方案设置样式
     */
    private void renderView(ADItemData itemData, DeployClickBtnInfo.DeployBtnInfo info) {
        // Deploy text wins; when it is empty the default button text from the ad data is used.
        String deployBtnText = AdItemDataUtil.getDeployText(getContext(), itemData, info);
        if (TextUtils.isEmpty(deployBtnText)) {
            setText(AdItemDataUtil.getBtnText(getContext(), itemData));
        } else {
            setText(deployBtnText);
        }

        // Size, font and background are applied only with deploy info; without it just the text
        // changes. CENTER_IN_PARENT is added only for RelativeLayout params or params created
        // here.
        if (info != null) {
            int width = info.getWidth(getContext());
            int height = info.getHeight(getContext());
            if (getLayoutParams() != null) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = width;
                params.height = height;
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
                    setLayoutParams(params);
                }
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                setLayoutParams(params);
            }
            // Goes through the overridden setTextSize, so the size is read as dip.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, info.getFontSize());
            int parseColor = ColorUtil.parseColor(info.getFontColor());
            setTextColor(parseColor);
            String bgColor = info.getBgColor();
            // An empty background color falls back to mDefDrawable.
            if (TextUtils.isEmpty(bgColor)) {
                setBackground(mDefDrawable);
            } else {
                setBackground(DynamicUtil.createDrawableByColor(getContext(), mRadius, bgColor));
            }
        }
    }

    /**
     * When the deploy info is flagged by isMiss, its defaults are filled from the caller's size,
     * font and drawable. The color chosen depends on mText, so the text set before this call
     * matters. renderView runs even when the info is null, which then sets only the text.
     */
    public void renderDeployClickView(ADItemData itemData, int width, int height, float fontSize, String color, Drawable defDrawable) {
        DeployClickBtnInfo.DeployBtnInfo info = itemData.getDeployClickBtn();
        if (info != null) {
            isDeploy = true;
            if (info.isMiss()) {
                String btnColor = TextUtils.isEmpty(AdItemDataUtil.getBtnColor(itemData)) &&
                        (ByteXorDecoder.decode(new byte[]{}, 10).equals(mText) ||
                                ByteXorDecoder.decode(new byte[]{}, 60).equals(mText)) ?
                        ByteXorDecoder.decode(new byte[]{}, 185) : StringDecoder.decode(new byte[]{}, 236);
                info.setDefault(width, height, fontSize, btnColor);
                mDefDrawable = defDrawable;
            }
        }
        renderView(itemData, info);

    }

    /**
     * Unlike the other overload, renderView runs here only when deploy info exists.
     */
    public void renderDeployClickView(ADItemData itemData, int mode) {
        DeployClickBtnInfo.DeployBtnInfo info = itemData.getDeployClickBtn();
        if (info != null) {
            isDeploy = true;
            if (info.isMiss()) {
                String btnColor = TextUtils.isEmpty(AdItemDataUtil.getBtnColor(itemData)) &&
                        (ByteXorDecoder.decode(new byte[]{}, 61).equals(mText) ||
                                ByteXorDecoder.decode(new byte[]{}, 29).equals(mText)) ?
                        ByteXorDecoder.decode(new byte[]{}, 55) : StringDecoder.decode(new byte[]{}, 149);
                // Defaults (width, height, font size, color) per mode: SMALL 77x25 at 12, MIDDLE
                // 103x33 at 15, BIG 133x33 at 17. Any other mode value takes the BIGGER values,
                // 206x41 at 18.
                if (mode == SMALL) {
                    info.setDefault(77, 25, 12, btnColor);
                    mDefDrawable = AdItemDataUtil.getDeployBtnBackground(getContext(), itemData, AdItemDataUtil.getBtnText(getContext(), itemData), 13);
                } else if (mode == MIDDLE){
                    info.setDefault(103, 33, 15, btnColor);
                    mDefDrawable = AdItemDataUtil.getDeployBtnBackground(getContext(), itemData, AdItemDataUtil.getBtnText(getContext(), itemData), 16);
                }else if (mode == BIG){
                    info.setDefault(133, 33, 17, btnColor);
                    mDefDrawable = AdItemDataUtil.getDeployBtnBackground(getContext(), itemData, AdItemDataUtil.getBtnText(getContext(), itemData), 30);
                }else {
                    info.setDefault(206, 41, 18, btnColor);
                    mDefDrawable = AdItemDataUtil.getDeployBtnBackground(getContext(), itemData, AdItemDataUtil.getBtnText(getContext(), itemData), 30);
                }
            }
            renderView(itemData, info);
        }
    }

    /**
     * Ignores a null context. The radius is stored before setBtnBackground because that method
     * reads mRadius. Text is a single line, ellipsized at the end and capped at emLine ems, and
     * width and height are converted from dp to px.
     */
    private void setBtn(Context context, float fontSize, float width, float height, int emLine, float radius) {
        if (context == null) {
            return;
        }
        this.mRadius = radius;
        setBtnBackground();
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxEms(emLine);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        setWidth(DensityUtils.dip2px(context, width));
        setHeight(DensityUtils.dip2px(context, height));
    }

    /**
     * An explicit button color from the ad gives a solid rounded drawable. Otherwise a state-list
     * drawable is used, and its color pair depends on whether mText equals either of two strings.
     */
    private void setBtnBackground(){
        setBackground(!TextUtils.isEmpty(AdItemDataUtil.getBtnColor(mAdItemData)) ? DynamicUtil.createDrawableByColor(getContext(), mRadius, AdItemDataUtil.getBtnColor(mAdItemData)) :
                (!StringDecoder.decode(new byte[]{}, 213).equals(mText) && !ByteXorDecoder.decode(new byte[]{}, 54).equals(mText))
                        ? DynamicUtil.createStateListDrawable(getContext(), mRadius,
                        StringDecoder.decode(new byte[]{}, 225), StringDecoder.decode(new byte[]{}, 184)) : DynamicUtil.createStateListDrawable(getContext(), mRadius, StringDecoder.decode(new byte[]{}, 129),
                        StringDecoder.decode(new byte[]{}, 4)));
    }

    public void setBtnSmall() {
        mMode = SMALL;
        setBtn(getContext(), 12, 77.33f, 25.67f, 4, 13);
    }


    public void setBtnMiddle() {
        mMode = MIDDLE;
        setBtn(getContext(), 15, 103.33f, 33.33f, 4, 16.67f);

    }

    public void setBtnBig(){
        mMode = BIG;
        setBtn(getContext(), 17, 133.33f, 33.33f, 4, 30);
    }

    public void setBtnBigger() {
        mMode = BIGGER;
        setBtn(getContext(), 18, 206.67f, 41.33f, 8, 30);
    }

    /**
     * Always treats the size as dip. mPaint is assigned in onDraw, so before the first draw only
     * the super call runs.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        if (mPaint != null) {
            mPaint.setTextSize(size);
            invalidate();
        }
    }

    /**
     * The paint size is converted as dip whatever unit was passed.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (mPaint != null) {
            mPaint.setTextSize(DensityUtils.dip2px(getContext(), size));
            invalidate();
        }
    }




    /**
     * Outside deploy mode the text color and background are recomputed from the new text.
     * Afterwards the shimmer is switched on for one particular text and off for every other text.
     */
    public void setInstallText(String text) {
        mText = text;
        getContext();
        if (isDeploy) {
            setText(mText);
        } else {
            int textColor = Color.parseColor(StringDecoder.decode(new byte[]{}, 217).equals(mText) || ByteXorDecoder.decode(new byte[]{}, 220).equals(mText) ? StringDecoder.decode(new byte[]{}, 134) : ByteXorDecoder.decode(new byte[]{}, 163));
            setTextColor(textColor);
            setBtnBackground();
            setText(text);
        }
        if (StringDecoder.decode(new byte[]{}, 119).equals(text)) {
            startAnimation(true);
        } else {
            startAnimation(false);
        }
    }

    public void setOnAWClickListener(OnADWidgetItemClickListener listener) {
        this.mListener = listener;
    }

    public void setDelta(int delta) {
        this.mDelta = delta;
    }

    public void setRefreshECommercial(boolean isRefresh){
        this.isRefreshECommercial = isRefresh;
    }

    /**
     * Ignores null data. mText is set before setBtnBackground because the background depends on
     * it. The method then registers the download and applies the ad's button effect type.
     */
    public void setText(ADItemData itemData) {
        if (itemData == null){
            return;
        }
        isDeploy = false;
        this.mAdItemData = itemData;
        String btnText = AdItemDataUtil.getBtnText(getContext(), itemData);
        mText = btnText;
        setTextColor(Color.parseColor(TextUtils.isEmpty(AdItemDataUtil.getBtnColor(itemData)) &&
                (StringDecoder.decode(new byte[]{}, 14).equals(btnText) ||
                        ByteXorDecoder.decode(new byte[]{}, 49).equals(btnText)) ?
                StringDecoder.decode(new byte[]{}, 194) : StringDecoder.decode(new byte[]{}, 97)));
        setBtnBackground();
        setText(btnText);
        addDownload(mAdItemData);
        setBtnAnim(AdItemDataUtil.getBtnAnim(mAdItemData));
    }

    public void setScrollClcikEnable(boolean isClick){
        this.mIsScrollClick = isClick;
    }

    /**
     * Records the request so that attach and visibility changes can honor it later, then starts or
     * stops the shimmer now.
     */
    public void startAnimation(boolean shouldStart) {
        this.mShouldStart = shouldStart;
        if (mShouldStart) {
            startViewAnim();
        } else {
            stopAnim();
        }
    }

    /**
     * Creates one shared animator lazily. Its 1..100 values are never read; only the repeats
     * matter, each stepping mTranslateX by mDelta modulo twice the width. With width 200 and delta
     * 15 the offset runs 0, 15, ..., 390, then 405 wraps to 5.
     */
    private ValueAnimator getValueAnimator() {
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofInt(1, 100);
            mValueAnimator.setDuration(TIME_INTERNAL);
            mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    if (0 == mViewWidth) {
                        return;
                    }
                    mTranslateX += mDelta;
                    mTranslateX = mTranslateX % (2 * mViewWidth);
                    invalidate();
                }
            });
        }
        return mValueAnimator;
    }

    /**
     * Rebuilds the gradient first so it picks up the current color and width, even when the
     * animator is already running.
     */
    private void startViewAnim() {
        initGradient();
        ValueAnimator animator = getValueAnimator();
        if (!animator.isRunning()) {
            mAnimating = true;
            animator.start();
        }
    }

    /**
     * Acts only on a running animator. Clearing the shader lets the text draw plain at once,
     * without waiting for the next onDraw.
     */
    private void stopAnim() {
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mAnimating = false;
            clearAnimation();
            mValueAnimator.cancel();
            if (mPaint != null) {
                mPaint.setShader(null);
            }
        }
    }

    /**
     * A type of 0 leaves any earlier icon in place. A non-zero type stores the raw icon, which
     * onDraw scales on the next draw.
     */
    public void setECommercialType(int type, Bitmap favIcon){
        this.mECommercialType = type;
        if (type == 0){
            return;
        }
        mCommercialIconTempBitmap = favIcon;
    }

    /**
     * stopBtnAnim still sees the old type here, so a change of type cancels the previous effect
     * before the new one starts.
     */
    public void setBtnAnim(int animType){
        if (animType != mBtnAnim){
            stopBtnAnim();
        }
        mBtnAnim = animType;
        startBtnAnim();
    }

    public void startBtnAnim(){
        if (mBtnAnim == 1){
            startBreathAnim();
        } else if (mBtnAnim == 2){
            startFlashLightAnim();
        }
    }

    public void stopBtnAnim(){
        if (mBtnAnim == 1){
            stopBreathAnim();
        } else if (mBtnAnim == 2){
            stopFlashLightAnim();
        }
    }

    /**
     * 开启呼吸动画
     */
    private void startBreathAnim(){
        // Returns early while detached; onAttachedToWindow starts it later.
        if (!isAttachedToWindow()){
            return;
        }
        if (mScaleAnim == null){
            // Scales from 1 to 0.9 and back, 1 s each way, about the view center.
            mScaleAnim = ValueAnimator.ofFloat(1f, 0.9f);
            mScaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            mScaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            mScaleAnim.setRepeatMode(ValueAnimator.REVERSE);
            mScaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (float)animation.getAnimatedValue();
                    setPivotX(getWidth() >> 1);
                    setPivotY(getHeight() >> 1);
                    setScaleX(scale);
                    setScaleY(scale);
                }
            });
            mScaleAnim.setDuration(1000);
        }
        if (!mScaleAnim.isRunning()){
            mScaleAnim.start();
            // Sets the scale to 0.9 as the animator starts.
            setScaleX(0.9f);
            setScaleY(0.9f);
        }
    }

    private void stopBreathAnim(){
        if (mScaleAnim != null && mScaleAnim.isStarted()){
            mScaleAnim.cancel();
        }
    }

    /**
     * 开启流光动画
     */
    private void startFlashLightAnim(){
        if (!isAttachedToWindow()){
            return;
        }
        if (mFlashLightAnim == null){
            // The keyframes 0, 0, 1 spread over 2 s hold the value at 0 for the first second, then
            // sweep linearly to 1 in the second, giving a pause between sweeps.
            mFlashLightAnim = ValueAnimator.ofFloat(0, 0, 1);
            mFlashLightAnim.setInterpolator(new LinearInterpolator());
            mFlashLightAnim.setRepeatMode(ValueAnimator.RESTART);
            mFlashLightAnim.setRepeatCount(ValueAnimator.INFINITE);
            mFlashLightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mLightBitmap != null) {
                        // With a 300 px view, a 60 px bitmap and value 0.5, the position is 180,
                        // so the light spans x 120..180; the view redraws only when the pixel
                        // position changes.
                        int current = (int) ((float) (getWidth() + mLightBitmap.getWidth()) * (float) animation.getAnimatedValue());
                        if (current != mLightTranslationX) {
                            mLightTranslationX = current;
                            invalidate();
                        }
                    }
                }
            });
            mFlashLightAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Builds the light bitmap at start if the view already has a width; otherwise
                    // onDraw builds it later.
                    if (mLightBitmap == null && getWidth() > 0) {
                        initLightBitmap();
                    }
                }
            });
            mFlashLightAnim.setDuration(2000);
        }
        if (!mFlashLightAnim.isRunning()){
            mFlashLightAnim.start();

        }
    }

    private void stopFlashLightAnim(){
        if (mFlashLightAnim != null && mFlashLightAnim.isStarted()){
            mFlashLightAnim.cancel();
        }
    }
}
