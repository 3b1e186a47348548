/*
 * Downloads images with OkHttp and saves them to a private app directory, keeping a
 * url-to-file-path LruCache capped at 500 entries so later requests decode from that file on a
 * background task. Concurrent requests for one url share a single network call: the first
 * registers a callback set in callbacks, later ones join it, and notifySuccess or notifyError
 * drains and removes that set on the main thread. Large downloads are downsampled and recompressed
 * (JPEG at falling quality, or PNG with resampling when the bitmap has alpha) before saving.
 * Smaller ones are saved as received, with Glide as a last fallback.
 */
package image.loader.cache;

import app.sdk.singleton.SingletonBase;
import app.sdk.task.Task;
import app.sdk.task.TaskExecutor;
import app.assetloader.DigestUtils;
import app.assetloader.LogUtils;
import app.assetloader.HandlerUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载器，下载的图片保存到磁盘，并以LruCache记录url到本地文件路径的映射
 */
public class BitmapLoader extends SingletonBase {
  // CompressFormat.JPEG 压缩时
  private static final int QUALITY_INIT = 90;
  /**
   * Serves as a size limit in KB (80 * 1024 = 81920 bytes) and as the source of the JPEG quality
   * step and floor (80 / 16 = 5).
   */
  private static final int MAXCOMPRESSIZE = 80;
  /**
   * Every network load goes through this client, and enqueue runs its callbacks on OkHttp worker
   * threads.
   */
  public OkHttpClient client = new OkHttpClient();
  // url -> 本地文件路径
  public LruCache<String, String> memoryCache = new LruCache<String, String>(500);
  /**
   * The key is the original url, not the encoded one, and its presence marks a download in flight.
   * CopyOnWriteArraySet lets the main thread iterate while loadImage adds, and it ignores a
   * callback instance that is added twice.
   */
  public ConcurrentHashMap<String, CopyOnWriteArraySet<LoadCallback>> callbacks =
      new ConcurrentHashMap<String, CopyOnWriteArraySet<LoadCallback>>();

  /**
   * Runs on the TaskExecutor cached pool and decodes the cached file at full resolution. Success
   * is posted to the main thread through DeliverRunnable, but onError is called directly on this
   * worker thread.
   */
  private static class DiskLoadTask extends Task {

    private final String url;
    private final BitmapLoader loader;
    private final LoadCallback callback;

    public DiskLoadTask(BitmapLoader loader, String url, LoadCallback callback) {
      this.loader = loader;
      this.url = url;
      this.callback = callback;
    }

    @Override
    public void doWork() {
      File target = new File(loader.memoryCache.get(url));
      if (target.exists()) {
        try {
          LogUtils.debug(StringDecoder.decode(new byte[]{}, 11),
              ByteXorDecoder.decode(new byte[]{}, 195) + loader.memoryCache.get(url));
          Bitmap bitmap = BitmapFactory.decodeFile(loader.memoryCache.get(url));
          LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 10),
              StringDecoder.decode(new byte[]{}, 96) + (bitmap == null));
          LogUtils.debug(StringDecoder.decode(new byte[]{}, 97),
              StringDecoder.decode(new byte[]{}, 254) + bitmap.getByteCount()
                  + StringDecoder.decode(new byte[]{}, 128) + formatByteCount(bitmap.getByteCount()));
          // send to ui thread
          if (bitmap != null) {
            // This bitmap goes to the callback as it is, with no copy and no later recycle, unlike
            // the network path.
            HandlerUtils.getMainHandler().post(new DeliverRunnable(this, bitmap));
          }
        } catch (Throwable t) {
          // Catches Throwable, so an OutOfMemoryError from a full-size decode is also reported as
          // an error.
          callback.onError(url, ByteXorDecoder.decode(new byte[]{}, 74));
          t.printStackTrace();
        }
      } else {
        // Reached when the mapped file is gone, for example after prepareDirectory deleted it.
        callback.onError(url, StringDecoder.decode(new byte[]{}, 58));
      }
    }

    // pass bitmap to ui thread
    private static class DeliverRunnable implements Runnable {

      private final DiskLoadTask diskTask;
      private final Bitmap bitmap;

      public DeliverRunnable(DiskLoadTask task, Bitmap bmp) {
        this.diskTask = task;
        this.bitmap = bmp;
      }

      @Override
      public void run() {
        try {
          // A callback that throws is caught here so the exception does not escape into the main
          // looper.
          diskTask.callback.onSuccess(diskTask.url, bitmap);
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    }
  }

  @Deprecated
  public BitmapLoader() {
    new LruCache<String, String>(500);
  }

  /**
   * The cache and callback map are instance fields, so callers must share this instance for
   * deduplication and caching to work.
   */
  public static BitmapLoader sharedInstance() {
    return (BitmapLoader) SingletonBase.getInstance(BitmapLoader.class);
  }

  public void load(Context context, final String url, final LoadCallback callback) {
    // Forwards with a default priority of 2.
    load(context, url, 2, callback);
  }

  public void load(Context context, final String url, int priority, final LoadCallback callback) {
    loadImage(context, url, callback);
  }

  /**
   * load net image, load order: local cache(disk), server
   */
  public void loadImage(final Context context, final String url, final LoadCallback callback) {
    // The checks run in order: a decodable cached file first, then joining a load already in
    // flight, and only then a new download. isCached decodes the file once, and DiskLoadTask
    // decodes it again.
    if (isCached(url)) {// from disk cache
      LogUtils.debug(StringDecoder.decode(new byte[]{}, 59), StringDecoder.decode(new byte[]{}, 229) + url);
      loadFromDisk(url, callback);
    } else if (callbacks.containsKey(url)) {// already in loading
      LogUtils.debug(StringDecoder.decode(new byte[]{}, 47), StringDecoder.decode(new byte[]{}, 43) + url);
      // The joined callback is notified when the first request's notifySuccess or notifyError
      // runs.
      CopyOnWriteArraySet<LoadCallback> sublist = callbacks.get(url);
      if (sublist == null) {
        sublist = new CopyOnWriteArraySet<LoadCallback>();
      }
      sublist.add(callback);
    } else {
      // Start load image.
      Throwable x = null;
      // 对URL最后一段中的特殊字符进行URLEncode编码
      String encodeUrl = url;
      try {
        // lastIndex is the position just after the last separator. When none is found, -1 + 1 = 0
        // and the url is used unchanged.
        int lastIndex = encodeUrl.lastIndexOf(StringDecoder.decode(new byte[]{}, 51)) + 1;
        if (lastIndex > 0) {
          String lastUrl = encodeUrl.substring(lastIndex);
          if (needsUrlEncoding(lastUrl)) {
            // Only the last segment is encoded, with the charset name decoded on the line above.
            // Earlier segments are left as they are.
            lastUrl = URLEncoder.encode(lastUrl, ByteXorDecoder.decode(new byte[]{}, 11));
          }
          encodeUrl = encodeUrl.substring(0, lastIndex) + lastUrl;
        }
        // The request uses the encoded url, while callbacks, memoryCache and notifications keep
        // using the original url.
        Request request = new Request.Builder().get().url(encodeUrl).build();
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 94), StringDecoder.decode(new byte[]{}, 156) + url);
        LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 72), StringDecoder.decode(new byte[]{}, 35) + encodeUrl);

        // The set is registered before enqueue, so requests that arrive during the download find
        // the key and join.
        CopyOnWriteArraySet<LoadCallback> sublist = new CopyOnWriteArraySet<LoadCallback>();
        sublist.add(callback);
        callbacks.put(url, sublist);

        client.newCall(request).enqueue(new Callback() {

          @Override
          public void onResponse(Call call, Response cloudData) {
            Throwable t = null;
            try {
              // The whole body is read into memory, because it is decoded up to three times and
              // may also be saved raw.
              byte[] bytedata = cloudData.body().bytes();
              BitmapFactory.Options opts = new BitmapFactory.Options();
              // A bounds-only decode fills outWidth and outHeight without allocating pixels.
              opts.inJustDecodeBounds = true;
              ByteArrayInputStream bits = new ByteArrayInputStream(bytedata);
              BitmapFactory.decodeStream(bits, null, opts);
              bits.close();
              // Estimates the body in 80 KB units, minus one. 200,000 bytes gives 2 - 1 = 1, and
              // anything under 81920 bytes gives -1, so aimg >= 0 means the body is at least 80
              // KB.
              int aimg = bytedata.length / 81920 - 1; // 这张图是否需要采样，后续用到
              // Targets about 262144 pixels. For 2048x1536 (3,145,728 pixels), sqrt(12) ≈ 3.46
              // rounds up to 4, which stays 4 as a power of two.
              opts.inSampleSize = BitmapLoader.calculatePowerOfTwoSampleSize(opts, -1, 1024 * 256);

              if (opts.inSampleSize > 1) {
                // Sampling by n cuts the pixel count by n squared, so the estimate is divided by
                // n*n. 2,000,000 bytes with n = 4 gives 125,000 / 81920 - 1 = 0.
                aimg = bytedata.length / (opts.inSampleSize * opts.inSampleSize) / 81920 - 1;
              }
              LogUtils.debug(StringDecoder.decode(new byte[]{}, 233),
                  ByteXorDecoder.decode(new byte[]{}, 197) + formatByteCount(bytedata.length));
              if (aimg > 1) {
                LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 77),
                    StringDecoder.decode(new byte[]{}, 189) + opts.inSampleSize);
              }
              opts.inJustDecodeBounds = false;
              // A sampled or large image is decoded with sampling, recompressed and saved through
              // compressBitmap. A small, unsampled one is saved byte for byte in the else branch.
              if (opts.inSampleSize >= 2 || aimg >= 0) {
                bits = new ByteArrayInputStream(bytedata);
                Bitmap bm = BitmapFactory.decodeStream(bits, null, opts);
                bits.close();
                if (bm != null) {
                  LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 76), ByteXorDecoder.decode(new byte[]{}, 214));
                  // compressBitmap saves the recompressed bytes and records their path in
                  // memoryCache. The bitmap delivered is still bm, not the method's return value.
                  compressBitmap(context, QUALITY_INIT, url, bm);
                }
                if (bm != null) {
                  // notifySuccess hands each waiting callback a copy and then recycles bm.
                  notifySuccess(url, bm);
                  return;
                }
              } else {
                LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 76), StringDecoder.decode(new byte[]{}, 214));
                // If the save failed and url has no earlier entry, memoryCache.get returns null,
                // and new File(null) throws a NullPointerException that the outer catch reports as
                // an error.
                saveToDisk(context, url, bytedata);
                LogUtils.debug(StringDecoder.decode(new byte[]{}, 224),
                    ByteXorDecoder.decode(new byte[]{}, 216) + memoryCache.get(url));
                File targetFile = new File(memoryCache.get(url));
                LogUtils.debug(StringDecoder.decode(new byte[]{}, 213),
                    targetFile.exists() + ByteXorDecoder.decode(new byte[]{}, 141) + memoryCache.get(url)
                        + ByteXorDecoder.decode(new byte[]{}, 56) + targetFile.getTotalSpace());
                Bitmap bm = BitmapFactory.decodeFile(memoryCache.get(url));
                if (bm == null) {
                  LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 2), StringDecoder.decode(new byte[]{}, 61));
                  bm = decodeBitmap(bytedata);
                }
                bits = new ByteArrayInputStream(bytedata);
                bm = BitmapFactory.decodeStream(bits);
                bits.close();
                if (bm != null) {
                  notifySuccess(url, bm);
                  return;
                } else {
                  // Glide fetches the url itself, and future.get() blocks this OkHttp thread until
                  // it finishes. Any failure is printed and leaves bm null, which falls through to
                  // the error below.
                  Future<Bitmap> future = Glide.with(context).asBitmap().load(url).submit();
                  bm = null;
                  try {
                    bm = future.get();
                  } catch (Throwable e) {
                    e.printStackTrace();
                  }
                  if (bm != null) {
                    notifySuccess(url, bm);
                    return;
                  }
                }
              }
              // Reached when the sampled decode returned null or the Glide fallback produced
              // nothing.
              notifyError(url, ByteXorDecoder.decode(new byte[]{}, 103));
            } catch (Throwable tt) {
              t = tt;
              t.printStackTrace();
              // Also catches exceptions from compressBitmap and saveToDisk and appends their
              // message to the error text.
              notifyError(url, StringDecoder.decode(new byte[]{}, 143) + t.getMessage());
            }

          }

          @Override
          public void onFailure(Call arg0, IOException arg1) {
            // Connection-level failure from OkHttp, reported with the IOException message.
            notifyError(url, ByteXorDecoder.decode(new byte[]{}, 150) + arg1.getMessage());
          }
        });
      } catch (Throwable tt) {
        x = tt;
        // Catches failures while building the request, such as an url that Request.Builder
        // rejects.
        notifyError(url, ByteXorDecoder.decode(new byte[]{}, 104) + x.getMessage());
      }
    }
  }

  /**
   * 判断当前的url是否需要进行转码编码
   */
  public boolean needsUrlEncoding(String url) {
    // The pattern is compiled on every call. find() triggers encoding when the pattern matches
    // anywhere in the segment.
    Pattern p = Pattern.compile(ByteXorDecoder.decode(new byte[]{}, 106));
    Matcher matcher = p.matcher(url);
    return matcher.find();
  }

  // 在主线程中回调所有等待该url的回调，随后回收原图
  public final void notifySuccess(final String url, final Bitmap bitmap) {
    // containsKey is checked on the calling thread, while the set itself is read again on the main
    // thread when the runnable runs.
    if (callbacks.containsKey(url)) {
      HandlerUtils.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          CopyOnWriteArraySet<LoadCallback> sublist = callbacks.get(url);
          if (sublist != null && sublist.size() > 0) {
            Iterator<LoadCallback> it = sublist.iterator();
            while (it.hasNext()) {
              LoadCallback callback = it.next();
              try {
                // 每个回调拷贝一份，原图随后会被回收
                Bitmap b = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                if (b != null) {
                  callback.onSuccess(url, b);
                } else {
                  callback.onError(url, ByteXorDecoder.decode(new byte[]{}, 170));
                }
              } catch (Exception e) {
                callback.onError(url, ByteXorDecoder.decode(new byte[]{}, 237));
              }
            }
            sublist.clear();
            if (bitmap != null && !bitmap.isRecycled()) {
              bitmap.recycle();
            }
          }
          // Removing the key lets the next loadImage for this url start a new download instead of
          // joining a finished one.
          removeCallbacks(url);
        }
      });
    }
  }

  /**
   * Delivers the same error text to every waiting callback on the main thread, then removes the
   * url so a later load can retry.
   */
  public final void notifyError(final String url, final String errstr) {
    if (callbacks.containsKey(url)) {
      HandlerUtils.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          final CopyOnWriteArraySet<LoadCallback> sublist = callbacks.get(url);
          if (sublist != null && sublist.size() > 0) {
            Iterator<LoadCallback> it = sublist.iterator();
            while (it.hasNext()) {
              LoadCallback callback = it.next();
              callback.onError(url, errstr);
            }
            sublist.clear();
          }
          removeCallbacks(url);
        }
      });
    }
  }

  /**
   * 判断是否已经加载过url图片
   */
  public final boolean isCached(String url) {
    // True only when an entry exists and its file decodes. The check decodes the whole image, so
    // its cost grows with image size.
    return memoryCache.get(url) == null ? false : (BitmapFactory.decodeFile(memoryCache.get(url)) != null);
  }

  public final void removeCallbacks(String subjectkey) {
    callbacks.remove(subjectkey);
  }

  /**
   * 从disk中加载图片信息
   */
  public final void loadFromDisk(String url, LoadCallback callback) {
    // With no path recorded, onError runs synchronously on the caller's thread.
    if (memoryCache != null && memoryCache.get(url) != null) {
      DiskLoadTask task = new DiskLoadTask(this, url, callback);
      TaskExecutor.getInstance().executeCached(task);
    } else {
      callback.onError(url, ByteXorDecoder.decode(new byte[]{}, 119));
    }
  }

  /**
   * 保存图片到磁盘上，并在memoryCache中记录文件路径
   */
  public final void saveToDisk(final Context context, final String url, byte[] data) {
    // getDir returns a private app directory named by the decoded string and creates it if needed.
    File folder = context.getDir(StringDecoder.decode(new byte[]{}, 49), Context.MODE_PRIVATE);
    prepareDirectory(folder);
    try {
      // The file name is a hash of the url, so saving the same url again overwrites the same file.
      String fileName = DigestUtils.hashString(url);
      File targetFile = new File(folder.getAbsolutePath(), fileName);
      LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 146),
          ByteXorDecoder.decode(new byte[]{}, 159) + targetFile.getAbsolutePath());
      FileOutputStream fos = new FileOutputStream(targetFile);
      fos.write(data);
      LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 143),
          ByteXorDecoder.decode(new byte[]{}, 221) + formatSize(targetFile.length()));
      fos.flush();
      fos.close();
      // The path is recorded only after the write and close succeed, so an IOException leaves
      // memoryCache unchanged.
      memoryCache.put(url, targetFile.getAbsolutePath());
    } catch (IOException e) {
      LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 2), StringDecoder.decode(new byte[]{}, 241) + e.getMessage());
    }
  }

  // 目录不存在时创建；缓存为空时清空目录中的旧文件
  public final void prepareDirectory(File folder) {
    // memoryCache lives only in memory, so when it is empty no entry can point at the existing
    // files and they are deleted. saveToDisk calls this first, so the first save after the cache
    // empties wipes the folder.
    if (!folder.exists()) {
      folder.mkdirs();
    } else if (this.memoryCache.size() == 0) {
      File[] files = folder.listFiles();
      if (files != null && files.length > 0) {
        for (File file : files) {
          file.delete();
        }
      }
    }
  }

  // 无alpha通道时采用JPEG循环压缩，否则采用PNG压缩，过大时再采样压缩
  public final Bitmap compressBitmap(final Context context, int quality, final String url, Bitmap bitmap) {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      if (!bitmap.hasAlpha()) {// 判断是否存在alpha通道，如果不存在，采用JPEG方式压缩
        LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 130), StringDecoder.decode(new byte[]{}, 242));
        Bitmap.CompressFormat cmpfmt = Bitmap.CompressFormat.JPEG;
        // quality == 90 forces the first pass while baos is still empty, so the loop relies on
        // being called with QUALITY_INIT. It then steps 90, 85, 80 and so on while the output
        // exceeds 81920 bytes. The last pass runs at quality 10, after which quality drops to 5
        // and the loop stops.
        while (baos.toByteArray().length > MAXCOMPRESSIZE * 1024 && quality > MAXCOMPRESSIZE / 16 || quality == 90) {
          baos.reset();// 重置baos即清空baos
          bitmap.compress(cmpfmt, quality, baos);
          quality -= MAXCOMPRESSIZE / 16;// 每次都减少5
        }
      } else {
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 145), StringDecoder.decode(new byte[]{}, 92));
        Bitmap.CompressFormat cmpfmt = Bitmap.CompressFormat.PNG;
        // PNG is lossless, so the quality argument has no effect here.
        bitmap.compress(cmpfmt, quality, baos);// alpha采用PNG方式压缩
        if (baos.toByteArray().length > MAXCOMPRESSIZE * 1024) {// 如果大于80kb 进行resize
          LogUtils.debug(StringDecoder.decode(new byte[]{}, 12),
              ByteXorDecoder.decode(new byte[]{}, 252) + formatSize(baos.toByteArray().length));
          BitmapFactory.Options opt = new BitmapFactory.Options();
          opt.inJustDecodeBounds = true;
          BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, opt);
          // Targets about 65536 pixels. A 1024x1024 image gives sqrt(16) = 4, and RGB_565 halves
          // the memory per pixel compared with ARGB_8888.
          opt.inSampleSize = BitmapLoader.calculatePowerOfTwoSampleSize(opt, -1, 1024 * 64);
          opt.inJustDecodeBounds = false;
          opt.inPreferredConfig = Bitmap.Config.RGB_565;// 根据Config的不同占用的内存各不相同
          Bitmap temp = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, opt);
          baos.reset();
          temp.compress(cmpfmt, quality, baos);// 设置PNG的质量
          bitmap = temp;
        }
      }
      // The final bytes, JPEG or PNG, are saved and their path is recorded in memoryCache.
      saveToDisk(context, url, baos.toByteArray());
      baos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Returns the resampled bitmap when the PNG branch resized it, and otherwise the bitmap passed
    // in.
    return bitmap;
  }

  /**
   * 根据图片的长和宽以及目标图片的长和宽，计算缩放大小
   */
  public static int calculatePowerOfTwoSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
    // Rounds the raw ratio up. Values up to 8 go to a power of two (3 gives 4, 5 gives 8), and
    // larger ones go to a multiple of 8 (9 gives 16, 17 gives 24).
    int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

    int roundedSize;
    if (initialSize <= 8) {
      // 8以内返回(=1,2,4,8)中任一个
      roundedSize = 1;
      while (roundedSize < initialSize) {
        roundedSize <<= 1;
      }
    } else {
      // 8以上返回8的倍数
      roundedSize = (initialSize + 7) / 8 * 8;
    }
    return roundedSize;
  }

  /**
   * A value of -1 for either limit turns that limit off.
   */
  public static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
    double w = options.outWidth;
    double h = options.outHeight;

    // 当前图片像素是否超过目标像素，开根号计算缩放比率
    int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));

    int upperBound;
    // 按最小边长计算宽和高的缩放比率
    if (minSideLength == -1) {
      upperBound = 128;
    } else {
      // For example, 1000x600 with a minimum side of 100 gives min(10, 6) = 6.
      upperBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
    }

    // The pixel limit wins when it needs a larger ratio than the side limit allows, including
    // beyond 128 when minSideLength is -1.
    if (upperBound < lowerBound) {
      return lowerBound;
    }

    // minSideLength/maxNumOfPixels都为-1时，不缩放
    if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
      return 1;
    } else if (minSideLength == -1) {
      return lowerBound;
    } else {
      return upperBound;
    }
  }

  // byte to bitmap
  public static Bitmap decodeBitmap(byte[] data) {
    Bitmap bitmap = null;
    BitmapFactory.Options opt = new BitmapFactory.Options();
    // A sample size of 1 decodes at full resolution.
    opt.inSampleSize = 0x1;
    ByteArrayInputStream bif = new ByteArrayInputStream(data);
    SoftReference<Bitmap> sfr = new SoftReference<Bitmap>(BitmapFactory.decodeStream(bif, null, opt));
    // The referent is read right after the decode, so the method returns a normal reference, or
    // null when decoding failed.
    bitmap = sfr.get();
    try {
      bif.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  /**
   * Returns the same text as formatSize.
   */
  public static String formatByteCount(long size) {
    return formatSize(size);
  }

  /**
   * 0 returns a fixed string. Sizes are scaled by powers of 1024 and formatted with the decoded
   * pattern and unit suffix, so 1536 falls in the second branch as 1.5.
   */
  public static String formatSize(long size) {
    DecimalFormat formater = new DecimalFormat(StringDecoder.decode(new byte[]{}, 170));
    String formatSize = "";
    String s = StringDecoder.decode(new byte[]{}, 26);
    if (size == 0) {
      return s;
    }
    if (size < 1024) {
      formatSize = formater.format((double)size) + ByteXorDecoder.decode(new byte[]{}, 248);
    } else if (size < 1024 * 1024) {
      formatSize = formater.format((double)size / 1024) + StringDecoder.decode(new byte[]{}, 6);
    } else if (size < 1024 * 1024 * 1024) {
      formatSize = formater.format((double)size / (1024 * 1024)) + StringDecoder.decode(new byte[]{}, 207);
    } else {
      formatSize = formater.format((double)size / (1024 * 1024 * 1024)) + StringDecoder.decode(new byte[]{}, 204);
    }
    return formatSize;
  }

  /**
   * onSuccess from the network path receives a copy made for that callback, while the disk path
   * passes a freshly decoded bitmap. onError can run on the main thread, a worker thread or the
   * caller's thread, depending on where the failure occurs.
   */
  public static interface LoadCallback {
    public void onSuccess(String url, Bitmap bitmap);

    public void onError(String url, String message);
  }

}
