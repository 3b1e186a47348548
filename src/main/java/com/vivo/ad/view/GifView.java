/*
 * Plays an animated GIF inside a rounded-corner image view, with one of two decoding paths picked
 * once by API level. Below Android P, decode turns the bytes or file into a Movie. onMeasure then
 * shrinks it to fit the measure spec, onLayout centers it, and onDraw draws the frame for the
 * current time and schedules the next redraw while visible and not paused. From P upward, onLayout
 * decodes an AnimatedImageDrawable at the laid-out size on a worker thread and posts it back to
 * the UI thread to set and start it, repeating this whenever the size changes. When a corner
 * radius was given, draw wraps the view's drawing in the RoundViewDelegate's canvas layer.
 */
package com.vivo.ad.view;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;

import com.vivo.ad.view.util.RoundViewDelegate;
import com.vivo.mobilead.unified.base.annotation.RequiresApi;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

public class GifView extends RoundImageView {
    public static final String TAG = null;
    /**
     * Whether Movie frames keep being scheduled; set by the screen, view and window visibility
     * callbacks and reset on each layout.
     */
    private boolean mVisible;
    private Movie mMovie;
    /**
     * Uptime in milliseconds at which the first frame was timed; zero means the clock has not
     * started.
     */
    private long mMovieStart;
    private int mCurrentAnimationTime;
    /**
     * Offsets in view pixels that center the scaled movie, computed in onLayout from the measured
     * size.
     */
    private float mLeft;
    private float mTop;
    /**
     * Eight radii, an x and y pair per corner, as Path.addRoundRect expects; null means no
     * rounding, which makes draw skip the delegate layer.
     */
    private float[] mCorners;
    private RoundViewDelegate mRoundViewDelegate;
    /**
     * Ratio of drawn to native movie size, never above 1, set in onMeasure.
     */
    private float mScaleFactor;
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    private int mGifRoundWithOverlayColor = 0;


    /**
     * Written on the worker thread in onLayout and read on the UI thread, hence volatile.
     */
    private volatile AnimatedImageDrawable mAnimatedImageDrawable;
    private volatile boolean mPause;
    private File mGifFile;
    private byte[] mGifData;
    /**
     * Fixed in init: true on API 28 and up, which selects the AnimatedImageDrawable path over
     * Movie everywhere in this class.
     */
    private boolean mAboveP;
    private boolean mReflection;
    /**
     * Size used for the last drawable decode; a layout at a different size triggers a new decode,
     * and the header listener uses it as the target size.
     */
    private volatile int mLastWidth = 0;
    private volatile int mLastHeight = 0;

    private Paint mPaint;
    private Path mPath;

    public GifView(Context context, int roundCorner) {
        super(context, roundCorner);
        // A nonzero radius is used for both axes of all four corners.
        if (roundCorner != 0) {
            mCorners = new float[]{roundCorner, roundCorner, roundCorner, roundCorner,
                    roundCorner, roundCorner, roundCorner, roundCorner};
        }
        init(context);
    }

    private void addRoundRectPath(int w, int h) {
        // Rebuilds the path for a w by h view; with no corners it stays empty after the reset.
        mPath.reset();
        if (mCorners == null) {
            return;
        }
        RectF rect = new RectF(0, 0, w, h);
        mPath.addRoundRect(rect, mCorners, Path.Direction.CCW);
    }

    public void init(Context context) {
        mPath = new Path();
        // The inverse fill makes the path cover the area outside the rounded rectangle, not inside
        // it.
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mAboveP = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P;
        mReflection = false;

        mVisible = true;
        mRoundViewDelegate = new RoundViewDelegate(this, context);
    }


    public void decode(byte[] data, File file) {
        mGifData = data;
        mGifFile = file;
        // With neither source given, nothing is decoded or redrawn, but both fields are still
        // overwritten with null.
        if (mGifData == null && mGifFile == null) {
            return;
        }
        // From P the decode waits for onLayout, and only runs there once the laid-out size differs
        // from mLastWidth and mLastHeight.
        if (mAboveP) {
            requestLayout();
            invalidateMovie();
        } else {
            // Below P a non-null data wins over file, while createSource on the P path prefers the
            // file; a failed decode leaves mMovie null, so onDraw falls back to super.onDraw.
            mMovie = data != null ? decodeByteArray(data) : Movie.decodeFile(file.getPath());
            setGif(true);
            if (!mAboveP) {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
            requestLayout();
            invalidateMovie();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            if (mCorners == null) {
                super.draw(canvas);
                return;
            }
            // From P, with nothing to draw at all, the layer setup is skipped.
            if (getDrawable() == null && getBackground() == null && mMovie == null && mAboveP) {
                super.draw(canvas);
                return;
            }
            // On API levels before 18, a hardware-accelerated canvas makes the view switch to a
            // software layer, which applies from later frames.
            if (canvas.isHardwareAccelerated() && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            // canvasSetLayer runs before super.draw and canvas.restore after it, so the content is
            // drawn inside whatever the delegate set up; any exception in this sequence is dropped
            // and the frame is left undrawn.
            mRoundViewDelegate.canvasSetLayer(canvas, mCorners);
            super.draw(canvas);
            canvas.restore();
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if (mMovie != null) {
            // Visibility is tracked only once a Movie exists; the drawable path ignores these
            // callbacks.
            mVisible = screenState == SCREEN_STATE_ON;
            invalidateMovie();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mMovie != null) {
            mVisible = visibility == View.VISIBLE;
            invalidateMovie();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (mMovie != null) {
            mVisible = visibility == View.VISIBLE;
            invalidateMovie();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPaint.setColor(mGifRoundWithOverlayColor);
        addRoundRectPath(w, h);
    }

    private void invalidateMovie() {
        // Only the Movie path is driven by invalidation; on API 16 and up the redraw waits for the
        // next animation frame.
        if (mMovie != null && !mAboveP && mVisible) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    private void updateAnimationTime() {
        if (mMovie != null) {
            long now = SystemClock.uptimeMillis();
            // The clock starts on the first timed frame, not at decode time.
            if (mMovieStart == 0) {
                mMovieStart = now;
            }

            int duration = mMovie.duration();
            if (duration == 0) {
                // A zero duration becomes 1000 so the modulo below never divides by zero.
                duration = 1000;
            }

            // Example: duration 800 and 2000 ms since start give frame time 2000 % 800 = 400, so
            // the animation loops.
            mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mMovie != null && !mAboveP) {
            try {
                // While paused the stored frame time is redrawn without advancing or rescheduling,
                // so the animation freezes on its current frame.
                if (!mPause) {
                    updateAnimationTime();
                    drawMovieFrame(canvas);
                    drawRound(canvas);
                    // Scheduling the next frame from inside onDraw keeps the loop going until
                    // mVisible turns false or a pause is set.
                    invalidateMovie();
                } else {
                    // onPause
                    drawMovieFrame(canvas);
                    drawRound(canvas);
                }
            } catch (Throwable e) {
                //ignore
            }
        } else {
            super.onDraw(canvas);
            drawRound(canvas);
        }
    }

    // Intentionally empty.
    private void drawRound(Canvas canvas) {

    }

    private void drawMovieFrame(Canvas canvas) {
        if (mMovie != null) {
            mMovie.setTime(mCurrentAnimationTime);
            canvas.save();
            // The canvas is scaled, so the pixel offsets are divided by the factor to land at the
            // same screen position. Example: scale 0.5 and mLeft 20 draw at 40 scaled units, which
            // is 20 on screen.
            canvas.scale(mScaleFactor, mScaleFactor);
            mMovie.draw(canvas, mLeft / mScaleFactor, mTop / mScaleFactor);
            canvas.restore();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        if (mMovie != null && !mAboveP) {
            // Example: width 300 and measured width 200 give mLeft 50; this matters when the
            // parent lays the view out larger than it measured.
            mLeft = (width - mMeasuredWidth) / 2.0f;
            mTop = (height - mMeasuredHeight) / 2.0f;
        } else if ((mGifFile != null || mGifData != null) && mAboveP && (mLastWidth != width || mLastHeight != height)) {
            mLastWidth = width;
            mLastHeight = height;
            if (mAnimatedImageDrawable != null) {
                try {
                    // The previous drawable is stopped before a replacement is decoded; a failure
                    // here is only logged.
                    mAnimatedImageDrawable.stop();
                } catch (Exception e) {
                    VADLog.w(ByteXorDecoder.decode(new byte[]{}, 164),
                            ByteXorDecoder.decode(new byte[]{}, 205) + e.getMessage());
                }
            }
            // Decoding runs off the UI thread; the result is handed back through post so that
            // setImageDrawable and start run on the UI thread.
            WorkerThread.submitOnExecutor(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    try {
                        mAnimatedImageDrawable = decodeDrawable(mGifData, mGifFile);
                        // The final local pins this decode's result for the posted runnable, even
                        // if a later decode overwrites the field first.
                        final AnimatedImageDrawable animatedImageDrawable = mAnimatedImageDrawable;
                        post(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                                    setImageDrawable(animatedImageDrawable);
                                }
                                // The drawable is started only when not paused; a null result
                                // still reaches setImageDrawable and clears the image.
                                if (animatedImageDrawable != null && !mPause) {
                                    animatedImageDrawable.start();
                                }
                                setGif(true);
                            }
                        });
                    } catch (Exception e) {
                        VADLog.w(StringDecoder.decode(new byte[]{}, 105),
                                StringDecoder.decode(new byte[]{}, 221) + e.getMessage());
                    }
                    return null;
                }
            });

        }
        // The delegate gets the current size on every layout, on both paths.
        mRoundViewDelegate.roundRectSet(getWidth(), getHeight());

        mVisible = getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures first; on the Movie path the result is replaced with the scaled movie
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mAboveP && mMovie != null) {
            int movieWidth = mMovie.width();
            int movieHeight = mMovie.height();

            float scaleH = 1f;
            float scaleW = 1f;

            // An UNSPECIFIED dimension imposes no bound and keeps a ratio of 1.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumWidth) {
                    scaleW = (float) movieWidth / (float) maximumWidth;
                }
            }

            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight) {
                    scaleH = (float) movieHeight / (float) maximumHeight;
                }
            }

            // The larger shrink ratio wins so both sides fit while keeping the aspect ratio.
            // Example: a 400x300 movie under AT_MOST 200 width and UNSPECIFIED height gives scaleW
            // 2, a factor of 0.5 and a measure of 200x150. A bound of 0 gives an infinite ratio
            // and a factor of 0.
            mScaleFactor = 1.0f / Math.max(scaleH, scaleW);
            mMeasuredWidth = (int) (movieWidth * mScaleFactor);
            mMeasuredHeight = (int) (movieHeight * mScaleFactor);
            setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
        }
    }


    public void setGifRoundWithOverlayColor(int overlayColor) {
        // The color reaches mPaint only at the next onSizeChanged, not immediately.
        mGifRoundWithOverlayColor = overlayColor;
    }

    @TargetApi(Build.VERSION_CODES.P)
    private AnimatedImageDrawable decodeDrawable(byte[] data, File file) {
        ImageDecoder.Source source = null;
        // When mReflection is set, the source is first built through a reflected ImageDecoder
        // method from the data; any failure falls through to createSource.
        if (mReflection) {
            try {
                Class cls = ImageDecoder.class;
                Method method = cls.getMethod(StringDecoder.decode(new byte[]{}, 220), Resources.class, InputStream.class);
                source = (ImageDecoder.Source) method.invoke(null, getResources(), new ByteArrayInputStream(data));
            } catch (Throwable e) {
                //ignore
            }
        }
        if (source == null) {
            source = createSource(data, file);
        }
        return decodeDrawable(source);
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private ImageDecoder.Source createSource(final byte[] data, File file) {
        try {
            // Any failure, including both arguments being null, yields a null source instead of
            // throwing.
            return file != null ? ImageDecoder.createSource(file) : ImageDecoder.createSource(ByteBuffer.wrap(data));
        } catch (Throwable e) {
            //ignore
            return null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private AnimatedImageDrawable decodeDrawable(final ImageDecoder.Source source) {
        try {
            Drawable drawable = ImageDecoder.decodeDrawable(source, new ImageDecoder.OnHeaderDecodedListener() {
                @Override
                public void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source decodeSource) {
                    // Decode at the last laid-out view size.
                    if (mLastWidth > 0 && mLastHeight > 0 && imageDecoder != null) {
                        imageDecoder.setTargetSize(mLastWidth, mLastHeight);
                    }
                }
            });
            // A decode that yields a non-animated drawable, or fails, returns null.
            if (drawable instanceof AnimatedImageDrawable) {
                return (AnimatedImageDrawable) drawable;
            }
        } catch (Throwable e) {
            //ignore
        }
        return null;
    }

    private Movie decodeByteArray(byte[] data) {
        try {
            // A malformed buffer yields null instead of an exception, matching the file path's
            // nullable result.
            return Movie.decodeByteArray(data, 0, data.length);
        } catch (Throwable e) {
            return null;
        }
    }

    private int getPaintColor(ViewParent parent) {
        // Walks up the parent chain and returns the first nonzero background color; a null or
        // non-View parent ends the search with 0.
        if (parent == null) {
            return 0;
        }
        if (parent instanceof View) {
            View v = (View) parent;
            int color = getViewBackgroundColor(v);
            if (color != 0) {
                return color;
            }
            return getPaintColor(v.getParent());
        }
        return 0;
    }

    private int getViewBackgroundColor(View v) {
        Drawable b = v.getBackground();
        if (b != null) {
            // The color is read by reflection, first from a field of the background drawable's
            // class and then from a field of that field's value; any failure is logged and gives
            // 0.
            Class cls = b.getClass();
            if (cls != null) {
                try {
                    Field f = cls.getDeclaredField(StringDecoder.decode(new byte[]{}, 190));
                    f.setAccessible(true);
                    Object stat = f.get(b);
                    Field innerf = stat.getClass().getDeclaredField(ByteXorDecoder.decode(new byte[]{}, 1));
                    innerf.setAccessible(true);
                    int color = (int) innerf.get(stat);
                    return color;
                } catch (Exception e) {
                    VADLog.w(ByteXorDecoder.decode(new byte[]{}, 16),
                            StringDecoder.decode(new byte[]{}, 255) + e.getMessage());
                }
            }
        }
        return 0;
    }

    private void initPaintColor() {
        int color = getPaintColor(getParent());
        // With no ancestor color, the theme's colorBackground is used, itself defaulting to 0 when
        // unset.
        if (color == 0) {
            int[] attrs = new int[]{
                    android.R.attr.colorBackground
            };
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs);
            color = a.getColor(0, 0);
            a.recycle();
        }
        mPaint.setColor(color);
    }
}
