/*
 * Hosts an interactive ad animation that plays in a CustomLottieAnimationView inside the
 * virtual-view framework. The setAttribute overloads collect the template's type, URL, trigger
 * thresholds and click zone. onParseValueFinished folds these into an ActiveButton with a
 * TriggerThreshold, schedules a one-time background fetch of the animation file, and builds a
 * ShakeManager for shake types. setAnimationRes then loads the cached animation, installs a touch
 * listener that reports clicks and slides to the DynamicInteractionListener, and attaches a
 * DynamicSlideManager to the parent for slide types. The getMax* queries read from those managers
 * and return 0 until the managers exist.
 */
package com.vivo.mobilead.unified.base.dynamic.view;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.ActiveButton;
import com.vivo.ad.model.AreaSize;
import com.vivo.ad.model.TriggerThreshold;
import com.vivo.ad.view.CustomLottieAnimationView;
import com.vivo.ad.view.ShakeListenerImpl;
import com.vivo.ad.view.ShakeManager;
import com.vivo.advv.TextUtils;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;
import com.vivo.mobilead.lottie.TextDelegate;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.net.ActiveButtonStyleRequest;
import com.vivo.mobilead.net.AdHttpExecutor;
import com.vivo.mobilead.net.DataLoadError;
import com.vivo.mobilead.unified.base.dynamic.DynamicInteractionListener;
import com.vivo.mobilead.unified.base.dynamic.DynamicSlideManager;
import com.vivo.mobilead.unified.base.dynamic.util.DynamicStyleUtil;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;

/**
 * Virtual-view node whose native view is the Lottie view; the field initialisers are the values
 * used when the template omits an attribute.
 */
public class NAnim extends NativeViewBase {

    public static final String TAG = null;

    /**
     * Created in the constructor and also published as __mNative, so the framework lays out and
     * draws this Lottie view.
     */
    private CustomLottieAnimationView mAnimationView;
    // 交互样式的类型
    private int mAnimType = -1;

    // 动画地址
    private String mUrl;
    /**
     * Set by setAnimationRes; a null item makes setAnimationRes return before any listener or
     * manager is installed.
     */
    private ADItemData mADItemData;

    // 角度触发的阈值
    private float mAngleThreshold = 15;
    // 角度间隔的采样频率
    private long mAngleSamplingInterval = 500;
    // 摇一摇的时候采取加速取样频率函数
    private long mSpeedSamplingInterval = 500;
    // 加速度的值
    private float mSpeedThreshold = 10;
    // 后退的角度
    private float mAngleBack = 5;
    // 后退的加速度
    private float mSpeedBack = 5;
    // 触发滑动的阈值
    private float mDistance = 10;
    // 可点击的区域
    private AreaSize mClickZone;

    // 激活按钮的配置
    private ActiveButton mActiveButton;

    // 摇一摇管理器
    private ShakeManager mShakeManager;

    // 滑动手势的管理类
    private DynamicSlideManager mSlideManager;

    /**
     * Guards the background download so that repeated onParseValueFinished calls on one instance
     * schedule it only once, even if that download fails.
     */
    private boolean mDownloaded;

    /**
     * Attribute keys resolved in the constructor; every setAttribute overload compares its key
     * against these ids.
     */
    private int mAnimTypeId;
    private int mUrlId;
    private int mAngleSamplingIntervalId;
    private int mSpeedSamplingIntervalId;
    private int mSpeedThresholdId;
    private int mAngleThresholdId;
    private int mDistanceId;
    private int mClickZoneId;
    private int mAngleBackId;
    private int mSpeedBackId;

    /**
     * The touch listener reads this field on each event, but the shake listener and the slide
     * manager receive its value only when setAnimationRes runs.
     */
    private DynamicInteractionListener mInteractionListener;

    /**
     * Factory the framework uses to create this view for VIEW_ID.
     */
    public static class Builder implements IBuilder {
        public static final int VIEW_ID = 8006;

        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new NAnim(context, viewCache);
        }
    }

    /**
     * The attribute ids must be resolved here, before any setAttribute call, because every
     * overload matches keys against them; each lookup passes false as the loader's second
     * argument.
     */
    public NAnim(VafContext context, ViewCache cache) {
        super(context, cache);
        mAnimationView = new CustomLottieAnimationView(context.forViewConstruction());
        __mNative = mAnimationView;

        StringLoader loader = context.getStringLoader();

        mAnimTypeId = loader.getStringId(ByteXorDecoder.decode(new byte[]{}, 58), false);
        mUrlId = loader.getStringId(ByteXorDecoder.decode(new byte[]{}, 40), false);
        mAngleSamplingIntervalId = loader.getStringId(StringDecoder.decode(new byte[]{}, 200), false);
        mSpeedSamplingIntervalId = loader.getStringId(StringDecoder.decode(new byte[]{}, 18), false);
        mSpeedThresholdId = loader.getStringId(StringDecoder.decode(new byte[]{}, 74), false);
        mAngleThresholdId = loader.getStringId(ByteXorDecoder.decode(new byte[]{}, 48), false);
        mDistanceId = loader.getStringId(ByteXorDecoder.decode(new byte[]{}, 233), false);
        mClickZoneId = loader.getStringId(ByteXorDecoder.decode(new byte[]{}, 226), false);
        mAngleBackId = loader.getStringId(ByteXorDecoder.decode(new byte[]{}, 244), false);
        mSpeedBackId = loader.getStringId(ByteXorDecoder.decode(new byte[]{}, 71), false);
    }

    /**
     * Runs the parent first and handles a key only if the parent did not. Expression values
     * (Utils.isEL) go to the view cache for later binding. Their tag follows the overload that
     * stores that key: 0 for the int-stored keys, 1 for the float-stored ones, and 2 for the URL.
     * Only the URL is stored directly from a literal string.
     */
    @Override
    public boolean setAttribute(int key, String value) {
        boolean result = super.setAttribute(key, value);
        if (!result) {
            if (key == mAnimTypeId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, mAnimTypeId, value, 0);
                }
            } else if (key == mUrlId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, mUrlId, value, 2);
                } else {
                    mUrl = value;
                }
            } else if (key == mAngleSamplingIntervalId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, mAngleSamplingIntervalId, value, 0);
                }
            } else if (key == mSpeedSamplingIntervalId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, mSpeedSamplingIntervalId, value, 0);
                }
            } else if (key == mSpeedThresholdId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, mSpeedThresholdId, value, 1);
                }
            } else if (key == mAngleThresholdId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, mAngleThresholdId, value, 1);
                }
            } else if (key == mClickZoneId) {
                // The zone string is parsed into an AreaSize through DynamicStyleUtil with the
                // current context.
                mClickZone = toAreaZone(value);
                return result;
            } else if (key == mAngleBackId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, mAngleBackId, value, 1);
                }
            } else if (key == mSpeedBackId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, mSpeedBackId, value, 1);
                }
            } else {
                return result;
            }
            return true;
        }
        return result;
    }

    /**
     * Stores the int-typed settings only when the parent did not claim the key; any other key
     * falls through with the parent's result.
     */
    @Override
    public boolean setAttribute(int key, int value) {
        boolean result = super.setAttribute(key, value);
        if (!result) {
            if (key == mAnimTypeId) {
                mAnimType = value;
            } else if (key == mAngleSamplingIntervalId) {
                mAngleSamplingInterval = value;
            } else if (key == mSpeedSamplingIntervalId) {
                mSpeedSamplingInterval = value;
            } else {
                return result;
            }
            return true;
        }
        return result;
    }

    /**
     * Distance given in dp is converted to pixels here; the speed and angle values are stored as
     * given.
     */
    @Override
    public boolean setAttribute(int key, float value) {
        boolean result = super.setAttribute(key, value);
        if (!result) {
            if (key == mSpeedThresholdId) {
                mSpeedThreshold = value;
            } else if (key == mAngleThresholdId) {
                mAngleThreshold = value;
                // 角度
            } else if (key == mDistanceId) {
                // Converted through Utils.dp2px, so mDistance always holds pixels, the same unit
                // that setPXAttribute stores.
                mDistance = Utils.dp2px(value);
            } else if (key == mSpeedBackId) {
                mSpeedBack = value;
            } else if (key == mAngleBackId) {
                mAngleBack = value;
            } else {
                return result;
            }
            return true;
        }
        return result;
    }

    /**
     * RP-unit distance is converted with rp2px; no other key is handled in this overload.
     */
    @Override
    public boolean setRPAttribute(int key, float value) {
        boolean set = super.setRPAttribute(key, value);
        if (!set) {
            if (key == mDistanceId) {
                mDistance = rp2px(value);
                return true;
            }
            return set;
        }
        return set;
    }

    /**
     * Same conversion as the float variant, for integer RP values.
     */
    @Override
    public boolean setRPAttribute(int key, int value) {
        boolean set = super.setRPAttribute(key, value);
        if (!set) {
            if (key == mDistanceId) {
                mDistance = rp2px(value);
                return true;
            }
            return set;
        }
        return set;
    }

    /**
     * A pixel distance is stored unchanged, since mDistance is kept in pixels.
     */
    @Override
    public boolean setPXAttribute(int key, int value) {
        boolean set = super.setPXAttribute(key, value);
        if (!set) {
            if (key == mDistanceId) {
                mDistance = value;
                return true;
            }
        }
        return set;
    }

    /**
     * Replaces mActiveButton with a fresh ActiveButton on every call. mScaleFactor is applied to
     * the click zone and to the threshold as its modulus.
     */
    @Override
    public void onParseValueFinished(float modules) {
        super.onParseValueFinished(modules);

        ActiveButton activeButton = new ActiveButton();
        activeButton.setType(mAnimType);
        activeButton.setUrl(mUrl);

        // Without a click zone, the button gets no click area, and the touch listener skips the
        // zone test.
        if (mClickZone != null) {
            mClickZone.setModules(mScaleFactor);
            activeButton.setClickArea(mClickZone);
        }

        TriggerThreshold threshold = new TriggerThreshold();
        threshold.setModulus(mScaleFactor);
        threshold.setAngle(mAngleThreshold);
        threshold.setAngleSamplingInterval(mAngleSamplingInterval);
        threshold.setSpeed(mSpeedThreshold);
        threshold.setSpeedSamplingInterval(mSpeedSamplingInterval);
        threshold.setDistance(mDistance);
        threshold.setAngleBack(mAngleBack);
        threshold.setSpeedBack(mSpeedBack);
        activeButton.setTriggerThreshold(threshold);

        this.mActiveButton = activeButton;

        // The flag is set before scheduling, so a second call made while the worker is still
        // pending does not queue another download.
        if (!mDownloaded) {
            mDownloaded = true;
            WorkerThread.runOnWorkerThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    // Reads the field at run time, so the worker sees the newest ActiveButton if
                    // onParseValueFinished ran again before it started.
                    ActiveButton button = mActiveButton;
                    // 如果没有获取到激活配置，不进行下载
                    if (button == null) {
                        return;
                    }

                    String url = button.getUrl();
                    boolean isReqItem = button != null && !TextUtils.isEmpty(url);
                    // Downloads only when the URL is non-empty and MaterialHelper reports that
                    // this URL is not already downloaded.
                    boolean download = isReqItem ? !MaterialHelper.from().isActionButtonDownload(url) : false;

                    if (download) {
                        ActiveButtonStyleRequest request = new ActiveButtonStyleRequest(url, null);
                        AdHttpExecutor executor = new AdHttpExecutor(request);
                        // A DataLoadError is swallowed, and no retry follows because mDownloaded
                        // is already true.
                        try {
                            executor.doRequest();
                        } catch (DataLoadError ignored) {

                        }
                    }
                }
            });
        }

        // Tells the Lottie view the interaction type before any shake manager is attached.
        mAnimationView.setType(activeButton.getType());

        // 配置摇一摇的参数
        if (isShakeType()) {
            // A new ShakeManager is built on each call. The speed threshold comes from
            // getConvertedSpeed, while the angle and back values are passed through as stored.
            mShakeManager = new ShakeManager(mContext.forViewConstruction());
            mShakeManager.setAngleSamplingInterval(threshold.getAngleSamplingInterval());
            mShakeManager.setSpeedSamplingInterval(threshold.getSpeedSamplingInterval());
            mShakeManager.setSpeedThreshold(threshold.getConvertedSpeed());
            mShakeManager.setAngleThreshold(threshold.getAngle());
            mShakeManager.setBackAngleThreshold(threshold.getAngleBack());
            mShakeManager.setBackSpeedThreshold(threshold.getSpeedBack());
            mAnimationView.setShakeManager(mShakeManager);
        }
    }

    /**
     * Must run after onParseValueFinished, because it reads mActiveButton, mShakeManager and the
     * anim type set there. Any exception during setup hides this view and the parent.
     */
    public void setAnimationRes(final ADItemData item, ViewBase parent) {

        try {
            mADItemData = item;

            if (mADItemData == null) {
                return;
            }
            // 拿到了动画地址，然后从数据池中间获取数据
            mAnimationView.setAnimationFromLocal(MaterialHelper.from().getActiveButtonPath(mContext.forViewConstruction(), mUrl), mUrl);

            // Type 7 plays once; every other type, or a missing ActiveButton, loops.
            if (mActiveButton != null && mActiveButton.getType() == 7) {
                mAnimationView.loop(false);
            } else {
                mAnimationView.loop(true);
            }

            // 摇一摇的过程中调用
            if(mShakeManager != null) {
                // Only shake types reach here, since mShakeManager is created for those alone.
                mShakeManager.setOnShakeListener(
                        new ShakeListenerImpl(mContext.forViewConstruction(), mShakeManager, mAnimationView, null, this, mInteractionListener, false));
            }

            // 覆盖掉默认当前的配置
            TextDelegate textDelegate = new TextDelegate(mAnimationView);
            // Installs the TextDelegate with text caching enabled.
            mAnimationView.setTextDelegate(textDelegate);
            textDelegate.setCacheText(true);

            // Consumes touch events on the animation and classifies each finished gesture as
            // either a slide or a click.
            mAnimationView.setOnTouchListener(new View.OnTouchListener() {
                // Kept across the events of one gesture so that ACTION_UP can measure the distance
                // from ACTION_DOWN.
                float startX,startY;
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    // For type 5, or for type 3 on an item whose ad type is not 2, the event is
                    // left unconsumed and nothing is recorded.
                    if(getAnimType() == 5 || (getAnimType() == 3 && item.getAdType() != 2)){
                        return false;
                    }

                    // Each new gesture resets the slide manager's coordinate history and seeds it
                    // with the down point.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startX = event.getRawX();
                        startY = event.getRawY();
                        // 如果存在滑动
                        if (mSlideManager != null) {
                            mSlideManager.clearCoordinateArray();
                            mSlideManager.addCoordinateArray(new Pair<>(startX, startY));
                        }
                    }

                    // The up point is added before the distance check, so the slide manager's
                    // maximum includes the final position.
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        float endX = event.getRawX();
                        float endY = event.getRawY();

                        // 如果存在滑动
                        if (mSlideManager != null) {
                            mSlideManager.addCoordinateArray(new Pair<>(endX, endY));
                        }

                        // 如果普通的点击了，并且不是点击交互无反应区域。
                        double distance = Math.sqrt(Math.pow((endX - startX), 2) + Math.pow((endY - startY), 2));
                        // Example: down at (100,100) and up at (115,120) gives sqrt(225+400)=25,
                        // which is over 24 and counts as a gesture. Up at (110,110) gives about
                        // 14.1 and goes on to click handling.
                        if (distance > 24) {// 对于大于关键手势
                            // 跳出这个方法，不在处理点击相关。
                            if (!isSlideType()) {
                                // Non-slide types swallow a long gesture without firing either a
                                // click or a slide.
                                return true;
                            }
                            if (mSlideManager != null) {

                                // 当前最大滑动距离
                                double currentSlideDistance = mSlideManager.getCurrentMaxSlideDistance();
                                // 是否满足最低的规则
                                boolean safeDistance = mSlideManager.isSlideDistanceReached(currentSlideDistance);
                                if (safeDistance) {
                                    // Types 1 and 2 report direction 1; every other slide type
                                    // reports -1.
                                    int slideDirection = (getAnimType() == 1 || getAnimType() == 2) ? 1 : -1;
                                    // 如果滑动的距离，符合规则。
                                    if (mInteractionListener != null) {
                                        mInteractionListener.onSlide(NAnim.this, isAutoDL(), DynamicStyleUtil.getClickArea(NAnim.this), slideDirection, currentSlideDistance, (int) event.getRawX(), (int) event.getRawY(), (int)event.getX(), (int)event.getY());
                                    }
                                }
                            }
                            // A long gesture never falls through to click handling, even when the
                            // slide distance was not reached.
                            return true;
                        }

                        // 如果可以点击，则继续处理
                        if (!allowClick()) {
                            // 说明不可点击，则直接返回
                            return true;
                        }

                        // Uses view-local coordinates; the point must lie inside both the zone
                        // rectangle and the measured bounds. With a zone posX of 20 and a width of
                        // 100, x=130 is rejected.
                        if (mClickZone != null) {
                            float x1 = event.getX();
                            float y1 = event.getY();
                            // 如果不在可点击的区域内，则忽略点击式
                            if (y1 < mClickZone.getConvertedPosY() || y1 > getComMeasuredHeight() || y1 > (mClickZone.getConvertedHeight() + mClickZone.getConvertedPosY()) || x1 < mClickZone.getConvertedPosX() || x1 > getComMeasuredWidth() || x1 > (mClickZone.getConvertedWidth() + mClickZone.getConvertedPosX())) {
                                return true;
                            }
                        }

                        // 执行点击的动作
                        if (mInteractionListener != null) {
                            // Reports raw screen coordinates and view-local coordinates, truncated
                            // to int.
                            mInteractionListener.onClick(NAnim.this, isAutoDL(), DynamicStyleUtil.getClickArea(NAnim.this), (int) event.getRawX(), (int) event.getRawY(), (int)event.getX(), (int)event.getY());
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Move points feed the slide manager so that getCurrentMaxSlideDistance
                        // can cover the whole path.
                        float endX = event.getRawX();
                        float endY = event.getRawY();
                        // 如果存在滑动
                        if (mSlideManager != null) {
                            mSlideManager.addCoordinateArray(new Pair<>(endX, endY));
                        }
                    }

                    // Every event that passes the early type check is consumed.
                    return true;
                }
            });

            // Slide types take gestures from the parent's native view through a
            // DynamicSlideManager configured with the current type, click area and auto-download
            // flag.
            if (isSlideType()) {
                if (parent != null) {
                    View view = parent.getNativeView();
                    DynamicSlideManager slideManager = new DynamicSlideManager(this, view, item);
                    slideManager.setAutoDownload(isAutoDL());
                    slideManager.setClickArea(DynamicStyleUtil.getClickArea(this));
                    slideManager.setType(mAnimType);

                    ActiveButton button = mActiveButton;
                    if (button != null) {
                        TriggerThreshold currentThresholdConfig = button.getTriggerThreshold();
                        if (currentThresholdConfig != null) {
                            // The stored pixel distance is multiplied by mScaleFactor before it is
                            // given to the slide manager.
                            slideManager.setDistanceThreshold(currentThresholdConfig.getDistance() * mScaleFactor);
                        }
                    }

                    if (view != null) {
                        view.setOnTouchListener(slideManager);
                    }
                    slideManager.setInteractionListener(mInteractionListener);
                    // Assigned last, so the touch listener starts recording coordinates only once
                    // the manager is fully configured.
                    this.mSlideManager = slideManager;
                } else {
                    // 没有父视图时不显示自身，防止手势不生效
                    setVisibility(2);
                }
            }

            // 不需要处理手势时，隐藏父视图
            if (!isSlideType() && parent != null) {
                // For non-slide types, the parent is set to visibility 2.
                parent.setVisibility(2);
            }
            // Reached only when setup finished without an exception.
            item.setNewActiveButton(true);
        } catch (Exception e) {
            // Any failure sets both the parent and this view to visibility 2.
            if (parent != null) {
                parent.setVisibility(2);
            }

            // 如果这个没有动画，则默认让自己挂了。
            setVisibility(2);
        }
    }

    /**
     * 解析可点击的区域
     */
    private AreaSize toAreaZone(String s) {
        // Delegates parsing to DynamicStyleUtil.toAreaSize with this view's context.
        return DynamicStyleUtil.toAreaSize(mContext, s);
    }

    private int getAnimType() {
        return mAnimType;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * This check and the type checks below all delegate to ActiveButton's static rules, using the
     * current mAnimType.
     */
    public boolean isHandType() {
        return ActiveButton.isHandType(mAnimType);
    }

    /**
     * 是否是手势类型
     */
    public boolean isSlideType() {
        return ActiveButton.isSlideType(mAnimType);
    }

    /**
     * 是否是摇一摇类型
     */
    public boolean isShakeType() {
        return ActiveButton.isShakeType(mAnimType);
    }

    /**
     * 摇一摇过程中的最大角度
     */
    public double getMaxAngle() {
        // Returns 0 for non-shake types, or before onParseValueFinished has created the manager.
        if (mShakeManager != null) {
            return mShakeManager.getMaxAngle();
        }
        return 0;
    }

    /**
     * 手势当前的最大滑动距离
     */
    public double getMaxSlideDistance() {
        // Returns 0 until setAnimationRes has attached a slide manager, which happens only for
        // slide types with a parent.
        if (mSlideManager != null) {
            return mSlideManager.getCurrentMaxSlideDistance();
        }
        return 0;
    }

    /**
     * 摇一摇过程中的最大速度
     */
    public double getMaxSpeed() {
        // Like getMaxAngle, returns 0 when no shake manager exists.
        if (mShakeManager != null) {
            return mShakeManager.getMaxSpeed();
        }
        return 0;
    }

    /**
     * Decides, by type, whether a short tap on the animation may become a click.
     */
    public boolean allowClick() {
        return ActiveButton.allowClick(mAnimType);
    }

    /**
     * Call before setAnimationRes so that the shake listener and the slide manager receive this
     * listener.
     */
    public void setInteractionListener(DynamicInteractionListener listener) {
        this.mInteractionListener = listener;
    }

    // 界面停留时需要调用
    public void pauseAnimation() {
        // Delegates to the Lottie view.
        mAnimationView.pauseAnimation();
    }

    // 界面从暂停到非暂停状态需要调用
    public void resumeAnimation() {
        // Delegates to the Lottie view to continue playback.
        mAnimationView.resumeAnimation();
    }

    // 界面释放时就可以调用
    public void release() {
        // Delegates to the Lottie view; the shake and slide managers are left untouched.
        mAnimationView.release();
    }
}
