/*
 * Decorates ad views with e-commerce corner marks taken from the ECommerce entries in an ad's
 * config map, and builds two report fields from that map. Each entry point picks an ECommerce,
 * either by key (1 text, 2 background, 3 button) or, in setECommerceMark, by each entry's target
 * type. It then loads the entry's URL image through VivoImageloader, or falls back to a bundled
 * asset chosen by type 1 or 2 when the URL is empty or the download fails. Text gets an image span
 * in front of it, backgrounds get a gradient bitmap with the mark drawn near the top right, and
 * install buttons receive the bitmap directly. Bitmaps are scaled to fixed sizes, and the source
 * bitmaps they replace are recycled along the way.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.ECommerce;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.unified.base.view.AdInstallView;
import com.vivo.mobilead.unified.base.view.CornerMarkImageSpan;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.ImageLoadLoadListener;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 电商角标显示
 */
public class ADECommerceMarkUtils {


    /**
     * 设置文字的角标显示
     *
     * @param textView tv
     * @param text     文字
     */
    public static void setECommerceTextView(final Context context, ADItemData itemData, final TextView textView, final String text) {
        // Uses the map entry under key 1; a missing config or entry gives null, so only the plain
        // text is set.
        setECommerceTextView(context, getECommerce(itemData, 1), textView, text);
    }


    /**
     * 设置文字的角标显示
     *
     * @param textView tv
     * @param text     文字
     */
    public static void setECommerceTextView(final Context context, final ECommerce ECommerce, final TextView textView, final String text) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }

        // Plain text is shown first so the view has content while the image loads, and it stays
        // when no mark can be built, because setText ignores the null spannable.
        setText(textView, text);
        if (ECommerce == null) {
            return;
        }

        if (TextUtils.isEmpty(ECommerce.getUrl())) {
            setECommerceTextViewDefault(context, ECommerce, textView, text);
        } else {
            loadImage(ECommerce.getUrl(), new SimpleImageLoadLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // Type 2 marks are scaled to 31 dp wide and all others to 27.34 dp, all 15 dp
                    // high, and drawn with no horizontal and a 4 dp vertical offset.
                    setText(textView, getADCornerMarkSpannable(context, text,
                            bitmap, ECommerce.getType() == 2 ? 31f : 27.34f, 15, 0f, 4));
                }

                @Override
                public void onFail(VivoAdError error) {
                    // A failed download falls back to the bundled asset, which exists only for
                    // types 1 and 2; other types keep the plain text.
                    setECommerceTextViewDefault(context, ECommerce, textView, text);
                }
            });
        }
    }

    private static void setText(TextView tv, CharSequence text) {
        // Skipping empty text also keeps the earlier plain text when getADCornerMarkSpannable
        // returns null.
        if (tv == null || TextUtils.isEmpty(text)) {
            return;
        }

        tv.setText(text);
    }

    private static void setECommerceTextViewDefault(Context context, ECommerce ECommerce, TextView textView, String text) {
        // Type 1 reads an asset path decoded by StringDecoder and type 2 one decoded by
        // ByteXorDecoder; any other type leaves the view unchanged.
        if (ECommerce != null && (ECommerce.getType() == 1 || ECommerce.getType() == 2)) {
            setText(textView, getADCornerMarkSpannable(context, text, AssetsTool.getBitmap(context,
                    ECommerce.getType() == 1
                            ? StringDecoder.decode(new byte[]{}, 2)
                            : ByteXorDecoder.decode(new byte[]{}, 225)),
                    ECommerce.getType() == 2 ? 31f : 27.34f, 15, 0f, 4));
        }
    }

    /**
     * 设置图文合并背景
     *
     * @param vg vg
     */
    public static void setECommerceViewGroup(final Context context, ADItemData itemData, final View vg) {
        // Background marks use the entry under key 2, with rounded corners on all sides and ii set
        // to 1.
        setECommerceViewGroup(context, getECommerce(itemData, 2), vg);
    }

    /**
     * 设置图文合并背景
     *
     * @param vg vg
     */
    public static void setECommerceViewGroup(final Context context, final ECommerce ECommerce, final View vg) {
        setECommerceViewGroup(context, ECommerce, vg, DynamicUtil.HalfType.ALL, 1);
    }

    /**
     * 设置图文合并背景
     *
     * @param vg vg
     */
    public static void setECommerceViewGroup(final Context context, ADItemData itemData, final View vg, final DynamicUtil.HalfType type, final int ii) {
        setECommerceViewGroup(context, getECommerce(itemData, 2), vg, type, ii);
    }

    /**
     * 设置图文合并背景
     *
     * @param vg vg
     */
    public static void setECommerceViewGroup(final Context context, final ECommerce ECommerce, final View vg, final DynamicUtil.HalfType type, final int ii) {
        // Unlike the text path, a null context also stops here, because the merge needs it for
        // asset loading and dp conversion.
        if (ECommerce == null || context == null || vg == null) {
            return;
        }

        if (TextUtils.isEmpty(ECommerce.getUrl())) {
            setECommerceViewGroupBackgroupDefault(context, ECommerce, vg, type, ii);
        } else {
            loadImage(ECommerce.getUrl(), new SimpleImageLoadLoadListener() {

                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // The downloaded image gets the gradient radius 16 only when type is ALL;
                    // setADBackgroupCornerMarkView passes 0 for every other half type.
                    setADBackgroupCornerMarkView(context, ECommerce, vg, bitmap, 16, type, ii);
                }

                @Override
                public void onFail(VivoAdError error) {
                    setECommerceViewGroupBackgroupDefault(context, ECommerce, vg, type, ii);
                }
            });
        }
    }

    /**
     * 设置自定义的样式
     *
     * @param aiv aiv
     */
    public static void setECommerceButton(final Context context, ADItemData itemData, final AdInstallView aiv) {
        // Button marks use the entry under key 3.
        setECommerceButton(context, getECommerce(itemData, 3), aiv);
    }

    /**
     * 设置自定义的样式
     *
     * @param aiv aiv
     */
    public static void setECommerceButton(final Context context, final ECommerce ECommerce, final AdInstallView aiv) {
        if (ECommerce == null || aiv == null) {
            return;
        }

        if (TextUtils.isEmpty(ECommerce.getUrl())) {
            setECommerceButtonDefault(context, ECommerce, aiv);
        } else {
            loadImage(ECommerce.getUrl(), new SimpleImageLoadLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // The downloaded bitmap goes to the button unscaled, together with the entry's
                    // type; invalidate makes the button redraw with it.
                    aiv.setECommercialType(ECommerce.getType(), bitmap);
                    aiv.invalidate();
                }

                @Override
                public void onFail(VivoAdError error) {
                    setECommerceButtonDefault(context, ECommerce, aiv);
                }
            });
        }
    }

    private static void setECommerceButtonDefault(Context context, ECommerce ECommerce, AdInstallView aiv) {
        // As with text, only types 1 and 2 have bundled button assets, each path decoded by its
        // own decoder.
        if (ECommerce != null && aiv != null && (ECommerce.getType() == 1 || ECommerce.getType() == 2)) {
            aiv.setECommercialType(ECommerce.getType(), AssetsTool.getBitmap(context,
                    ECommerce.getType() == 1
                            ? StringDecoder.decode(new byte[]{}, 231)
                            : ByteXorDecoder.decode(new byte[]{}, 138)));

            aiv.invalidate();
        }
    }

    /**
     * 绑定广告的电商角标信息。
     *
     * @param itemData itemData
     * @param tv       tv
     */
    public static void setECommerceMark(final Context context, ADItemData itemData, final TextView tv, final String text, final AdInstallView aiv, final View vg) {
        setECommerceMark(context, itemData, tv, text, aiv, vg, DynamicUtil.HalfType.ALL, 1);
    }

    /**
     * 绑定广告的电商角标信息。
     *
     * @param itemData itemData
     * @param tv       tv
     */
    public static void setECommerceMark(final Context context, ADItemData itemData, final TextView tv, final String text, final AdInstallView aiv, final View vg, final DynamicUtil.HalfType type, final int ii) {
        // isADECommerceEmpty is true only for a present but empty map; a null item or config
        // passes this check and is stopped by the null check below.
        if (context == null || isADECommerceEmpty(itemData)) {
            return;
        }

        HashMap<Integer, ECommerce> rrr = getECommerceList(itemData);
        if (rrr == null || rrr.size() == 0) {
            return;
        }

        // Entries are read under keys 1, 2 and 3 in that order, but each is routed by its own
        // target type, so one view can be set more than once. Only the key 2 entry receives the
        // caller's HalfType and ii; keys 1 and 3 get null and 0.
        ECommerce cl = rrr.get(1);
        setECommerceTargetType(context, cl, tv, text, aiv, vg, null, 0);

        ECommerce cl2 = rrr.get(2);
        setECommerceTargetType(context, cl2, tv, text, aiv, vg, type, ii);

        ECommerce cl3 = rrr.get(3);
        setECommerceTargetType(context, cl3, tv, text, aiv, vg, null, 0);
    }

    private static void setECommerceTargetType(final Context context,
                                               final ECommerce ECommerce, final TextView tv, final String text, final AdInstallView aiv, final View vg, final DynamicUtil.HalfType type, final int ii) {
        if (ECommerce != null) {
            // Target types other than 1, 2 and 3 are ignored.
            if (ECommerce.getTargetType() == 1) {
                setECommerceTextView(context, ECommerce, tv, text);

            } else if (ECommerce.getTargetType() == 2) {
                setECommerceViewGroup(context, ECommerce, vg, type, ii);

            } else if (ECommerce.getTargetType() == 3) {
                setECommerceButton(context, ECommerce, aiv);

            }
        }
    }

    /**
     * 设置图文合并背景默认样式
     *
     * @param vg vg
     */
    private static void setECommerceViewGroupBackgroupDefault(Context context, ECommerce ECommerce, View vg, DynamicUtil.HalfType type, int ii) {
        if (context == null || ECommerce == null || vg == null) {
            return;
        }

        // Ensures the colors array is not null before the gradient is built from it.
        checkECommerceColors(ECommerce);

        // A rounded gradient with radius 16 is drawn only for ALL; other half types start square
        // and are rounded afterwards by getRoundCornerImage with 16 dp converted to pixels.
        Bitmap bm = mergeECommerceBackgroup(context, vg, type == DynamicUtil.HalfType.ALL ? 16 : 0, ECommerce, ii);
        if (bm == null) {
            return;
        }

        if (type == DynamicUtil.HalfType.ALL || type == DynamicUtil.HalfType.NONE) {
            vg.setBackground(new BitmapDrawable(bm));
        } else {
            // The square merged bitmap is recycled once the rounded copy exists, and only the copy
            // is set as the background.
            Bitmap bsArrayP = DynamicUtil.getRoundCornerImage(bm, DensityUtils.dip2px(context, 16), type);
            recycleBitmap(bm);
            vg.setBackground(new BitmapDrawable(bsArrayP));
        }
    }

    /**
     * 设置图文合并背景版样式
     *
     * @param vg vg
     */
    private static void setADBackgroupCornerMarkView(Context context, ECommerce ECommerce, View vg, Bitmap bm, float radius, DynamicUtil.HalfType type, int ii) {
        if (context == null || vg == null || bm == null || bm.isRecycled() || radius < 0) {
            return;
        }

        // The target size is in raw pixels, not dp. For example, type 2 with ii 2 scales the image
        // to 285x127, and type 1 with ii 0 or 1 scales it to 207x90.
        int[] ECommercialWH = getADECommercialWH(ECommerce, ii);
        // 缩放图片尺寸
        Bitmap bmAfterImageScale = ADECommerceMarkUtils.imageScale(bm,
                ECommercialWH[0], ECommercialWH[1]);
        // Recycles the downloaded bitmap only if imageScale made a new one, so the image passed on
        // is never already recycled.
        ADECommerceMarkUtils.equalsRecycleBitmap(bmAfterImageScale, bm);

        checkECommerceColors(ECommerce);

        // mergeECommerceBackgroup recycles the scaled image in its finally block, so it must not
        // be used after this call.
        Bitmap bmAfterMerge = mergeECommerceBackgroup(context, vg, type == DynamicUtil.HalfType.ALL ? radius : 0, ECommerce, bmAfterImageScale, ii);
        if (bmAfterMerge != null) {
            if (type == DynamicUtil.HalfType.ALL || type == DynamicUtil.HalfType.NONE) {
                vg.setBackground(new BitmapDrawable(bmAfterMerge));
            } else {
                Bitmap bsArrayP = DynamicUtil.getRoundCornerImage(bmAfterMerge, DensityUtils.dip2px(context, 16), type);
                recycleBitmap(bmAfterMerge);
                vg.setBackground(new BitmapDrawable(bsArrayP));
            }
        }
    }

    private static void checkECommerceColors(ECommerce ECommerce) {
        // 判断数据是否 OK
        int[] colors = ECommerce.getColors();
        // A null or empty colors array is replaced by a new empty array, so later reads never see
        // null.
        if (colors == null || colors.length == 0) {
            ECommerce.setColors(new int[]{});
        }
    }

    private static Bitmap mergeECommerceBackgroup(Context context, View vg, float radius, ECommerce clz, int ii) {
        // Passing no image makes the merge load the bundled asset for the entry's type and ii.
        return mergeECommerceBackgroup(context, vg, radius, clz, null, ii);
    }

    /**
     * 图文合并背景
     *
     * @param context context
     * @param vg      vg
     * @param radius  radius
     * @param clz     clz
     * @return bitmap
     */
    private static Bitmap mergeECommerceBackgroup(Context context, View vg, float radius, ECommerce clz, Bitmap bm, int ii) {
        if (context == null || clz == null || vg == null) {
            return null;
        }

        // These locals are declared outside the try so that the catch and the finally can both
        // release them.
        Bitmap bitmap = null;
        Canvas canvas = null;
        Drawable gb = null;
        try {
            // Sizes come from the view's current width and height, so the view must already be
            // laid out; a zero size makes createBitmap throw IllegalArgumentException, which is
            // caught below and gives null.
            gb = DynamicUtil.getGradientTRBLDrawable(context, radius, clz.getColors(), vg.getWidth(), vg.getHeight());
            bitmap = Bitmap.createBitmap(vg.getWidth(), vg.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            gb.setBounds(0, 0, vg.getWidth(), vg.getHeight());
            gb.draw(canvas);

            // With no image supplied, the bundled asset for the type and ii is loaded; if none
            // comes back, only the gradient is drawn.
            if (bm == null) bm = AssetsTool.getBitmap(context, getADECommercialPath(clz, ii));
            if (bm != null && !bm.isRecycled()) {
                int[] lt = getADECommercialLT(context, clz, ii);
                // lt holds the right and top margins, and the x position is the view width minus
                // the mark width minus the right margin. For example, a 1080 px view, a 206 px
                // mark and a 62 px margin put the mark at x 812.
                canvas.drawBitmap(bm, vg.getWidth() - bm.getWidth() - lt[0], lt[1],
                        null);
            }
            return bitmap;
        } catch (OutOfMemoryError | IllegalArgumentException ignored) {
            // 内存不足时释放已创建的图片
            recycleBitmap(gb, canvas, bitmap, bm);
            // On failure the partial output and the image are recycled and null is returned, so
            // callers leave the background as it was.
            System.gc();
        } finally {
            // The finally block runs on success too, so the mark image is recycled once it has
            // been drawn, while passing null keeps the returned bitmap alive.
            recycleBitmap(gb, canvas, null, bm);
        }
        return null;
    }

    /**
     * Pixel sizes for downloaded marks: ii 2 selects the larger size and ii 0 or 1 the smaller;
     * any other type or ii leaves both at 0.
     */
    private static int[] getADECommercialWH(ECommerce ECommerce, int ii) {
        int[] wh = new int[2];
        if (ECommerce.getType() == 2) {
            if (2 == ii) {
                wh[0] = 285;
                wh[1] = 127;
            } else if (1 == ii || ii == 0) {
                wh[0] = 206;
                wh[1] = 90;
            }
        } else if (ECommerce.getType() == 1) {
            if (2 == ii) {
                wh[0] = 285;
                wh[1] = 127;
            } else if (1 == ii || ii == 0) {
                wh[0] = 207;
                wh[1] = 90;
            }
        }
        return wh;
    }

    /**
     * Asset paths for default background marks, chosen by the same type and ii split as the sizes;
     * any other combination returns an empty string.
     */
    private static String getADECommercialPath(ECommerce ECommerce, int ii) {
        if (ECommerce.getType() == 2) {
            if (2 == ii) {
                return ByteXorDecoder.decode(new byte[]{}, 203);
            } else if (1 == ii || ii == 0) {
                return ByteXorDecoder.decode(new byte[]{}, 21);
            }
        } else if (ECommerce.getType() == 1) {
            if (2 == ii) {
                return ByteXorDecoder.decode(new byte[]{}, 127);
            } else if (1 == ii || ii == 0) {
                return ByteXorDecoder.decode(new byte[]{}, 47);
            }
        }
        return "";
    }

    /**
     * Right and top margins, converted from dp to pixels. For example, type 2 with ii 2 gives 30
     * dp and 23 dp; any other combination leaves both at 0.
     */
    private static int[] getADECommercialLT(Context context, ECommerce ECommerce, int ii) {
        int[] wh = new int[2];
        if (ECommerce.getType() == 2) {
            if (2 == ii) {
                wh[0] = DensityUtils.dip2px(context, 30);
                wh[1] = DensityUtils.dip2px(context, 23);
            } else if (1 == ii || ii == 0) {
                wh[0] = DensityUtils.dip2px(context, 20.79f);
                wh[1] = DensityUtils.dip2px(context, 11.04f);
            }
        } else if (ECommerce.getType() == 1) {
            if (2 == ii) {
                wh[0] = DensityUtils.dip2px(context, 25);
                wh[1] = DensityUtils.dip2px(context, 24);
            } else if (1 == ii || ii == 0) {
                wh[0] = DensityUtils.dip2px(context, 20.77f);
                wh[1] = DensityUtils.dip2px(context, 11);
            }
        }
        return wh;
    }

    private static void recycleBitmap(Drawable gb, Canvas canvas, Bitmap bitmap, Bitmap headBm) {
        // 释放
        if (gb != null) {
            // Detaches the gradient drawable's callback before its bitmaps are released.
            gb.setCallback(null);
        }

        recycleBitmap(bitmap);
        recycleBitmap(headBm);
    }

    public static void recycleBitmap(Bitmap originBitmap) {
        // Null and already-recycled bitmaps are skipped, so calling this again on the same bitmap
        // does nothing.
        if (originBitmap != null && !originBitmap.isRecycled()) {
            originBitmap.recycle();
        }
    }

    private static void loadImage(String src, ImageLoadLoadListener listener) {
        // Results arrive through the listener's onSuccess or onFail, which the callers use to
        // choose between the downloaded image and the default asset.
        VivoImageloader.get().loadImage(src, listener);
    }

    /**
     * 获取ADItemData中的电商角标配置
     *
     * @param itemData itemData
     * @return 电商角标配置
     */
    private static HashMap<Integer, ECommerce> getECommerceList(ADItemData itemData) {
        // Returns null when the item or its config is missing; otherwise returns the config's map,
        // which may itself be null.
        if (itemData != null && itemData.getAdConfig() != null) {
            return itemData.getAdConfig().getECommerceList();
        }
        return null;
    }

    private static ECommerce getECommerce(ADItemData itemData, int type) {
        HashMap<Integer, ECommerce> rrr = getECommerceList(itemData);
        if (rrr != null && rrr.size() != 0) {
            // A key with no entry gives null, which every caller treats as nothing to show.
            return rrr.get(type);
        }

        return null;
    }

    /**
     * 判断广告的电商角标配置是否为空列表
     *
     * @param itemData itemData
     * @return boolean
     */
    private static boolean isADECommerceEmpty(ADItemData itemData) {
        // A null item, config or map counts as not empty here; only a present map of size 0
        // returns true.
        return itemData != null && itemData.getAdConfig() != null &&
                itemData.getAdConfig().getECommerceList() != null &&
                itemData.getAdConfig().getECommerceList().size() == 0;
    }

    /**
     * 广告的电商类型和CTA 按钮信息上报
     */
    public static void putReportECommercel(ADItemData itemData, Map<String, String> map) {
        // Adds two entries under decoded keys: the joined target types and the first entry's type.
        // Nothing is added when there is no non-null entry; otherwise map must not be null.
        String[] rsArrry = getECommercel(itemData);
        if (rsArrry != null) {
            map.put(StringDecoder.decode(new byte[]{}, 112), rsArrry[0]);
            map.put(ByteXorDecoder.decode(new byte[]{}, 5), rsArrry[1]);
        }
    }

    /**
     * 广告的电商类型和CTA 按钮信息上报
     */
    private static String[] getECommercel(ADItemData itemData) {
        StringBuilder rs1 = new StringBuilder();
        StringBuilder rs2 = new StringBuilder();

        if (itemData != null && itemData.getAdConfig() != null && itemData.getAdConfig().getECommerceList() != null) {
            Collection<ECommerce> rs = itemData.getAdConfig().getECommerceList().values();
            for (ECommerce commerce : rs) {
                // rs2 keeps the type of the first non-null entry in HashMap iteration order, which
                // need not match key order.
                if (commerce == null) continue;
                rs1.append(commerce.getTargetType());
                // Each target type is followed by a decoded separator, so target types 1 and 3
                // give 1, separator, 3, separator before the trim below.
                rs1.append(StringDecoder.decode(new byte[]{}, 10));
                if (rs2.length() == 0) {
                    rs2.append(commerce.getType());
                }
            }
            if (rs1.length() != 0) {
                rs1.deleteCharAt(rs1.length() - 1);         // 删除最后一个分隔符
            }
        }

        // Null means there is nothing to report.
        if (rs1.length() != 0) {
            return new String[]{
                    rs1.toString(),                     // 所有 targetType
                    rs2.toString()                      // 第一个 type
            };
        }
        return null;
    }

    /**
     * 缩放Bitmap图片大小
     */
    public static Bitmap imageScale(Bitmap bitmap, float dst_w, float dst_h) {
        // Scale factors are worked out per axis, so the aspect ratio is not kept. For example, a
        // 100x50 image scaled to 206x90 gets 2.06 across and 1.8 down.
        int src_w = bitmap.getWidth();
        int src_h = bitmap.getHeight();
        float src_w_f = src_w;
        float src_h_f = src_h;
        // An exact size match returns the same instance, which is why equalsRecycleBitmap compares
        // references before it recycles.
        if (src_w_f != dst_w || src_h_f != dst_h) {
            float scale_w = dst_w / src_w_f;
            float scale_h = dst_h / src_h_f;
            Matrix matrix = new Matrix();
            matrix.postScale(scale_w, scale_h);
            // The filter flag smooths the scaled pixels, and the source bitmap stays with the
            // caller.
            Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true);
            return dstbmp;
        } else {
            return bitmap;
        }
    }

    public static void equalsRecycleBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        // Recycles bitmap2 only when it is a different object from bitmap1, so a scale that
        // returned its input does not destroy the result.
        if (bitmap1 != bitmap2 && bitmap2 != null && !bitmap2.isRecycled()) {
            bitmap2.recycle();
        }
    }

    private static SpannableStringBuilder getADCornerMarkSpannable(Context context, String text, Bitmap bm,
                                                                   float ww, float px, float dx, float dy) {
        // Any bad input returns null, which setText treats as nothing to set.
        if (context == null || TextUtils.isEmpty(text) || bm == null || bm.isRecycled() || ww <= 0 || px <= 0)
            return null;

        SpannableStringBuilder spannableString = new SpannableStringBuilder(StringDecoder.decode(new byte[]{}, 111) + text);         // 首个字符用来放置角标

        // 缩放图片
        Bitmap imgBmp = ADECommerceMarkUtils.imageScale(bm,
                DensityUtils.dp2px(context, ww),
                DensityUtils.dp2px(context, px));

        // The original bitmap is recycled when scaling made a copy, so callers must not reuse bm
        // after this.
        ADECommerceMarkUtils.equalsRecycleBitmap(imgBmp, bm);

        // dx and dy are offsets given in dp and converted to pixels; the shown callers pass 0 and
        // 4.
        CornerMarkImageSpan corner = new CornerMarkImageSpan(context, imgBmp, DensityUtils.dp2px(context, dx), DensityUtils.dp2px(context, dy));
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the placeholder outside
        // the image span.
        spannableString.setSpan(corner, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

}
