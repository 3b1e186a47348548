/*
 * Extends the Lottie animation view so it can also act as a virtual-view component and drive a
 * shake manager, with two playback modes chosen by mType. For type 7, a ValueAnimator scrubs
 * progress back and forth instead of running normal Lottie playback; other types play the
 * composition in a loop. Window visibility, focus and resume events pass through statusChange,
 * which starts or stops the shake manager and the type-7 loop together. Attaching to a window
 * starts playback. Most Lottie calls are wrapped so exceptions are logged rather than thrown, and
 * compositions can be loaded from local JSON or zip files.
 */
package com.vivo.ad.view;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.advv.vaf.virtualview.core.IView;
import com.vivo.mobilead.lottie.FontAssetDelegate;
import com.vivo.mobilead.lottie.LottieAnimationView;
import com.vivo.mobilead.lottie.LottieComposition;
import com.vivo.mobilead.lottie.LottieCompositionFactory;
import com.vivo.mobilead.lottie.LottieListener;
import com.vivo.mobilead.lottie.LottieTask;
import com.vivo.mobilead.nnative.viewcallback.S14View;
import com.vivo.mobilead.util.VADLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.zip.ZipInputStream;

public class CustomLottieAnimationView extends LottieAnimationView implements IView, S14View {

    private static final String TAG = CustomLottieAnimationView.class.getSimpleName();

    /**
     * Starts true, so until the first focus callback only window visibility decides the outcome of
     * statusChange.
     */
    private boolean hasWindowFocus = true;

    private ShakeManager mShakeManager;

    /**
     * Mode selector: 7 switches play, cancel, pause and resume to the value-animator loop, while
     * the default 4 uses Lottie playback.
     */
    private int mType = 4;

    /**
     * Null until the first type-7 play; a new animator replaces it each time play runs while none
     * is running.
     */
    private ValueAnimator mTwistLoopValueAnimator;

    private String mPresetText = StringDecoder.decode(new byte[]{}, 85);

    private String mAlternateText = ByteXorDecoder.decode(new byte[]{}, 152);

    private String mSpareText = ByteXorDecoder.decode(new byte[]{}, 176);

    public CustomLottieAnimationView(Context context) {
        this(context, null, 0);
    }

    public CustomLottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every font family a composition asks for resolves to the default typeface, so text
        // layers load without font assets.
        setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.DEFAULT;
            }
        });
    }

    @Override
    public void cancelAnimation() {
        // For type 7, only the value-animator loop is cancelled and Lottie's own cancel is
        // skipped. Other types call the superclass, and any exception is logged and swallowed.
        if (mType == 7) {
            cancelTwistLoopAnimation();
        } else {
            try {
                super.cancelAnimation();
            } catch (Exception e) {
                VADLog.e(TAG, e.getMessage() + "");
            }
        }
    }

    /**
     * 取消播放
     */
    public void cancelTwistLoopAnimation() {
        // Does nothing unless the type is 7 and an animator exists. After cancel, isRunning is
        // false, so the next play builds a fresh animator.
        if (mType == 7) {
            if (mTwistLoopValueAnimator != null) {
                mTwistLoopValueAnimator.cancel();
            }
        }

    }


    @Override
    public void comLayout(int i, int i1, int i2, int i3) {
        // This and the other IView methods forward directly to the standard View measure, layout
        // and measured-size calls.
        layout(i, i1, i2, i3);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // Errors thrown while drawing the animation are logged instead of escaping the draw
            // pass.
            super.draw(canvas);
        } catch (Exception e) {
            VADLog.e(TAG, e.getMessage() + "");
        }
    }

    @Override
    public int getComMeasuredHeight() {
        return getMeasuredHeight();
    }

    @Override
    public int getComMeasuredWidth() {
        return getMeasuredWidth();
    }

    @Override
    public void loop(boolean loop) {
        try {
            super.loop(loop);
        } catch (Exception e) {
            VADLog.e(TAG, e.getMessage() + "");
        }
    }

    @Override
    public void measureComponent(int i, int i1) {
        measure(i, i1);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Playback starts as soon as the view joins a window, using the mode in mType.
        playAnimation();
    }

    @Override
    public void onComLayout(boolean changed, int i, int i1, int i2, int i3) {
        onLayout(changed, i, i1, i2, i3);
    }

    @Override
    public void onComMeasure(int widthSpec, int heightSpec) {
        onMeasure(widthSpec, heightSpec);
    }


    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The focus flag is stored so later window-visibility changes can combine it with the new
        // visibility.
        this.hasWindowFocus = hasWindowFocus;
        statusChange(getVisibility(), hasWindowFocus);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        statusChange(visibility, hasWindowFocus);
    }

    @Override
    public void pauseAnimation() {
        // Pausing stops the shake manager but leaves a type-7 loop running; that loop has its own
        // pause method.
        super.pauseAnimation();
        if (mShakeManager != null) {
            mShakeManager.stop();
        }
    }

    /**
     * 暂停播放
     */
    public void pauseTwistLoopAnimation() {
        if (mType == 7) {
            if (mTwistLoopValueAnimator != null) {
                mTwistLoopValueAnimator.pause();
            }
        }

    }

    @Override
    public void playAnimation() {
        // Type 7 goes to the value-animator loop. Otherwise looping is switched on before the
        // superclass starts playback.
        if (mType == 7) {
            playTwistLoopAnimation();
        } else {
            try {
                loop(true);
                super.playAnimation();
            } catch (Exception e) {
                VADLog.e(TAG, e.getMessage() + "");
            }
        }
    }

    /**
     * 播放
     */
    public void playTwistLoopAnimation() {
        if (mType == 7) {

            // Returning early while an animator runs keeps repeated statusChange and play calls
            // from stacking several animators that compete over progress.
            if (mTwistLoopValueAnimator != null && mTwistLoopValueAnimator.isRunning()) {
                return;
            }
            // Progress runs from 0 to 0.15 over 800 ms, then back in reverse, forever. For
            // example, at 400 ms into a pass the default accelerate-decelerate curve is at its
            // midpoint, so progress is 0.075.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 0.15f);
            valueAnimator.setDuration(800);
            valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Only Float values from a running animator are pushed to setProgress.
                    if (valueAnimator.isRunning()) {
                        Object value = valueAnimator.getAnimatedValue();
                        if (value instanceof Float) {
                            Float progress = (Float) value;
                            setProgress(progress);
                        }
                    }
                }
            });
            this.mTwistLoopValueAnimator = valueAnimator;
            mTwistLoopValueAnimator.start();
        }
    }


    /**
     * Stops and drops the shake manager so later status changes cannot restart it, then cancels
     * both animation modes. For type 7, cancelAnimation repeats the loop cancel.
     */
    public void release() {
        if (mShakeManager != null) {
            mShakeManager.stop();
            mShakeManager = null;
        }

        cancelTwistLoopAnimation();
        cancelAnimation();
    }

    @Override
    public void resumeAnimation() {
        super.resumeAnimation();
        // After Lottie resumes, statusChange brings the shake manager and the type-7 loop in line
        // with the current visibility and focus.
        statusChange(getVisibility(), hasWindowFocus);
    }

    /**
     * 取消暂停状态
     */
    public void resumeTwistLoopAnimation() {
        if (mType == 7) {
            if (mTwistLoopValueAnimator != null) {
                mTwistLoopValueAnimator.resume();
            }
        }
    }

    @Override
    public void setAnimation(String name) {
        try {
            super.setAnimation(name);
        } catch (Exception e) {
            VADLog.e(TAG, e.getMessage() + "");
        }
    }


    public void setAnimationFromLocal(String path, String fileName) throws FileNotFoundException {
        // Returns without loading when either argument is empty or no file exists at path. The
        // loader is picked by the suffix of fileName, not of path, and the cache key is the name
        // of the file at path. A suffix matching neither branch loads nothing.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            if (fileName.endsWith(ByteXorDecoder.decode(new byte[]{}, 254))) {
                setCompositionTask(LottieCompositionFactory.fromJsonInputStream(new FileInputStream(path), file.getName()));
            } else if (fileName.endsWith(ByteXorDecoder.decode(new byte[]{}, 33))) {
                setCompositionTask(LottieCompositionFactory.fromZipStream(new ZipInputStream(new FileInputStream(path)), file.getName()));
            }
        }
    }

    public void setCompositionTask(LottieTask<LottieComposition> compositionTask) {
        // The success listener applies the composition. Failures are dropped without action, so a
        // bad file leaves the view's composition unchanged.
        compositionTask.addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                setComposition(result);
            }
        }).addFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {

            }
        });
        // Reflection then calls two private no-argument methods of LottieAnimationView and stores
        // the task in one of its private fields, in that order; the names are built at run time by
        // the two decoders. If any step fails, the error is logged and the remaining steps are
        // skipped, but the listeners above are already attached.
        try {
            Method method = LottieAnimationView.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, 16));
            method.setAccessible(true);
            method.invoke(this);

            Method method1 = LottieAnimationView.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, 71));
            method1.setAccessible(true);
            method1.invoke(this);


            Field field = LottieAnimationView.class.getDeclaredField(ByteXorDecoder.decode(new byte[]{}, 133));
            field.setAccessible(true);
            field.set(this, compositionTask);
        } catch (Exception e) {
            VADLog.e(TAG, e.getMessage() + "");
        }


    }

    public void setShakeManager(ShakeManager shakeManager) {
        this.mShakeManager = shakeManager;
    }


    public void setType(int type) {
        this.mType = type;
    }

    public void statusChange(int visibility, boolean hasWindowFocus) {
        // Active only when the window has focus and the given visibility is VISIBLE: the shake
        // manager is marked effective and started, and the type-7 loop plays. In every other case
        // both are stopped; for example, losing focus while visible stops shaking and cancels the
        // loop.
        if (hasWindowFocus && visibility == VISIBLE) {
            if (mShakeManager != null) {
                mShakeManager.setViewEffective(true);
                mShakeManager.start();
            }
            playTwistLoopAnimation();
        } else {
            if (mShakeManager != null) {
                mShakeManager.setViewEffective(false);
                mShakeManager.stop();
            }
            cancelTwistLoopAnimation();
        }
    }


}
