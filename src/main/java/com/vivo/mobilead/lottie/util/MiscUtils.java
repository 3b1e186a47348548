/*
 * Static helpers for rendering: screen density, the system animation scale, matrix scale and
 * collapse checks, cheap hashing of four floats, bitmap resizing, cubic segment paths and path
 * trimming. trimPathKeyframes turns a trim's percent and degree values into fractions and passes
 * them to trimPath, which cuts the path in place with the shared PathMeasure. The PathMeasure,
 * scratch paths and point buffer are static and reused on every call, so calls that use them must
 * not run at the same time.
 */
package com.vivo.mobilead.lottie.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.vivo.mobilead.lottie.LottieTrace;
import com.vivo.mobilead.lottie.animation.content.TrimPathInfo;
import com.vivo.mobilead.lottie.animation.keyframe.ScalarValue;

import java.io.Closeable;

public final class MiscUtils {
    private static final PathMeasure pathMeasure = new PathMeasure();
    private static final Path segmentPath = new Path();
    private static final Path tempPath = new Path();
    private static final float[] pointBuffer = new float[4];
    private static final float sqrt2 = (float) Math.sqrt(2.0D);
    /**
     * -1 means the density has not been read yet.
     */
    private static float density = -1.0F;

    public MiscUtils() {
    }

    public static float getDensity() {
        // Read once from the system resources, then returned from the cache on every later call.
        if (density == -1.0F) {
            Resources res = Resources.getSystem();
            DisplayMetrics metrics = res.getDisplayMetrics();
            density = metrics.density;
        }

        return density;
    }

    public static float getAnimationScale(Context context) {
        int version = Build.VERSION.SDK_INT;
        ContentResolver contentResolver = context.getContentResolver();
        // API level 17 and above read the global setting, older ones the system setting; both fall
        // back to 1.0 when the setting is absent.
        return version >= 17 ? Settings.Global.getFloat(contentResolver, ByteXorDecoder.decode(new byte[]{}, 62), 1.0F) : Settings.System.getFloat(contentResolver, ByteXorDecoder.decode(new byte[]{}, 179), 1.0F);
    }

    public static float getMatrixScale(Matrix matrix) {
        float[] pointBuffer = MiscUtils.pointBuffer;
        pointBuffer[0] = 0.0F;
        pointBuffer[1] = 0.0F;
        // The vector from (0,0) to (√2,√2) has length 2, so halving its mapped length gives the
        // scale: identity gives 1, a uniform scale of 3 gives 6 / 2 = 3.
        pointBuffer[3] = sqrt2;
        pointBuffer[2] = sqrt2;
        matrix.mapPoints(pointBuffer);
        return (float) Math.hypot((double) (pointBuffer[2] - pointBuffer[0]), (double) (pointBuffer[3] - pointBuffer[1])) / 2.0F;
    }

    public static int computeHash(float f1, float f2, float f3, float f4) {
        // 527 is 17 * 31, so a non-zero first value is treated like the seed 17 multiplied once.
        // Zero values are skipped. Example: (1,0,0,0) gives 527, (0,2,0,0) gives 17 * 31 * 2 =
        // 1054.
        int result = f1 != 0.0F ? (int) (527 * f1) : 17;
        if (f2 != 0.0F) {
            result = (int) (result * 31 * f2);
        }

        if (f3 != 0.0F) {
            result = (int) (result * 31 * f3);
        }

        if (f4 != 0.0F) {
            result = (int) (result * 31 * f4);
        }

        return result;
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // The input is returned as is when its size already matches.
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        } else {
            bitmap.getWidth();
            bitmap.getHeight();
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // The input bitmap is recycled once it is scaled, so callers must use only the
            // returned bitmap.
            bitmap.recycle();
            return scaled;
        }
    }

    public static Path createCubicPath(PointF start, PointF end, PointF cp0, PointF cp1) {
        Path path = new Path();
        path.moveTo(start.x, start.y);
        // Control points are offsets from the start and end points, not absolute positions. If
        // either is null, or both have zero length, a straight line is drawn.
        if (cp0 != null && cp1 != null && (cp0.length() != 0.0F || cp1.length() != 0.0F)) {
            float startX = start.x;
            float cp0X = cp0.x;
            float startY = start.y;
            float cp0Y = cp0.y;
            float endX = end.x;
            float cp1X = cp1.x;
            float endY = end.y;
            path.cubicTo(startX + cp0X, startY + cp0Y, endX + cp1X, endY + cp1.y, end.x, end.y);
        } else {
            path.lineTo(end.x, end.y);
        }

        return path;
    }

    /**
     * startValue and endValue are fractions of the path length and offset is a fraction added to
     * both. The path is changed in place, and every exit closes the trace section opened here.
     */
    public static void trimPath(Path path, float startValue, float endValue, float offset) {
        LottieTrace.beginSection(StringDecoder.decode(new byte[]{}, 126));
        pathMeasure.setPath(path, false);
        float length = pathMeasure.getLength();
        String traceName;
        float start;
        // A start of 1 with an end of 0 leaves the path untouched.
        if (startValue == 1.0F && endValue == 0.0F) {
            traceName = ByteXorDecoder.decode(new byte[]{}, 111);
            LottieTrace.endSection(traceName);
        } else if (!(length < 1.0F) && !(Math.abs(endValue - startValue - 1.0F) < 0.01D)) {
            start = startValue * length;
            float end = endValue * length;
            // Ordering the two ends lets a reversed start and end trim the same segment.
            startValue = Math.min(start, end);
            endValue = Math.max(start, end);
            start = offset * length;
            startValue += start;
            endValue += start;
            // Ends pushed past the path end by the offset are wrapped back into the path length.
            if (startValue >= length && endValue >= length) {
                startValue = MathUtils.wrap(startValue, length);
                endValue = MathUtils.wrap(endValue, length);
            }

            if (startValue < 0.0F) {
                startValue = MathUtils.wrap(startValue, length);
            }

            if (endValue < 0.0F) {
                endValue = MathUtils.wrap(endValue, length);
            }

            // A zero-length trim empties the path.
            if (startValue == endValue) {
                path.reset();
                traceName = ByteXorDecoder.decode(new byte[]{}, 34);
                LottieTrace.endSection(traceName);
            } else {
                if (startValue >= endValue) {
                    // After wrapping, a start at or past the end means the segment crosses the
                    // path's origin. A negative start marks that case for the tail append below.
                    startValue -= length;
                }

                segmentPath.reset();
                pathMeasure.getSegment(startValue, endValue, segmentPath, true);
                // The trimmed range wraps around the path's end, so append the remaining part
                if (endValue > length) {
                    tempPath.reset();
                    // Example: length 100, start 0.8, end 1.0, offset 0.1 gives 90 to 110. The
                    // first segment covers 90 to 100 and this appends 0 to 10.
                    pathMeasure.getSegment(0.0F, endValue % length, tempPath, true);
                    segmentPath.addPath(tempPath);
                } else if (startValue < 0.0F) {
                    tempPath.reset();
                    pathMeasure.getSegment(startValue + length, length, tempPath, true);
                    segmentPath.addPath(tempPath);
                }

                path.set(segmentPath);
                traceName = ByteXorDecoder.decode(new byte[]{}, 253);
                LottieTrace.endSection(traceName);
            }
        } else {
            traceName = ByteXorDecoder.decode(new byte[]{}, 22);
            LottieTrace.endSection(traceName);
        }

    }

    public static void trimPathKeyframes(Path path, TrimPathInfo trimPathAnimation) {
        if (trimPathAnimation != null && !trimPathAnimation.isHidden()) {
            // Start and end arrive as percentages and the offset in degrees, hence the divisions
            // by 100 and 360. A null or hidden trim leaves the path as it is.
            trimPath(path, ((ScalarValue) trimPathAnimation.getStart()).getFloatValue() / 100.0F, ((ScalarValue) trimPathAnimation.getEnd()).getFloatValue() / 100.0F, ((ScalarValue) trimPathAnimation.getOffset()).getFloatValue() / 360.0F);
        }

    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Compares two major.minor.patch triples in order, for example 5.2.0 against 5.1.9 is decided
     * at the minor number and returns true.
     */
    public static boolean isAtLeast(int major, int minor, int patch, int minMajor, int minMinor, int minPatch) {
        if (major < minMajor) {
            return false;
        } else if (major > minMajor) {
            return true;
        } else if (minor < minMinor) {
            return false;
        } else if (minor > minMinor) {
            return true;
        } else {
            return patch >= minPatch;
        }
    }

    /**
     * Maps two distinct points; the matrix collapses an axis when both land on the same x or y.
     */
    public static boolean isCollapsed(Matrix matrix) {
        float[] pointBuffer = MiscUtils.pointBuffer;
        pointBuffer[0] = 0.0F;
        pointBuffer[1] = 0.0F;
        pointBuffer[2] = 37394.73F;
        pointBuffer[3] = 39575.234F;
        matrix.mapPoints(pointBuffer);
        // The comparison is exact float equality on the mapped coordinates.
        return MiscUtils.pointBuffer[0] == MiscUtils.pointBuffer[2] || MiscUtils.pointBuffer[1] == MiscUtils.pointBuffer[3];
    }
}
