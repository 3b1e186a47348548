/*
 * Downloads an ad's material files in parallel and reports to one callback whether they are all
 * available. The caller configures the task through chained setters, then runs it. The URL list
 * comes from an explicit list or, failing that, the ad item's image URLs. A helper filters out
 * files already cached, and the rest go to worker threads. A latch then waits up to a timeout, and
 * the success count decides whether the callback gets onMaterialSuccess or onMaterialFailed. The
 * callback runs on the UI thread unless that option is turned off.
 */
package com.vivo.mobilead.unified.base;

import app.text.bytes.StringDecoder;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.net.AdHttpExecutor;
import com.vivo.mobilead.net.DataLoadError;
import com.vivo.mobilead.net.ImageRequest;
import com.vivo.mobilead.unified.base.callback.MaterialRequestCallback;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MaterialRequestTask extends SafeRunnable {

    /**
     * Passed to each download request as its retry count.
     */
    private static final int MAX_RETRY_TIMES = 1;
    private List<String> materialUrls;
    private ADItemData adItemData;
    private MaterialRequestCallback requestCallback;
    /**
     * Holds one count per URL that needs downloading; every worker counts down in its finally
     * block, so both successful and failed downloads release the waiting thread.
     */
    private CountDownLatch countDownLatch;
    /**
     * Upper bound in milliseconds that safelyRun waits on the latch for all downloads.
     */
    private long requestMdTimeout;
    /**
     * Incremented by workers under the task's monitor; the result is success only when it equals
     * the number of URLs that needed downloading.
     */
    private int succesCount = 0;
    /**
     * Holds the last recorded download failure or the interruption error; its code and message
     * become the failure report.
     */
    private DataLoadError dataLoadError;
    /**
     * When true, callbacks are posted to the main thread; when false, they run on the thread
     * executing this task.
     */
    private boolean uiThreadCallback = true;

    public MaterialRequestTask() {
    }

    public static MaterialRequestTask build() {
        return new MaterialRequestTask();
    }

    @Override
    public void safelyRun() {

        // An explicit URL list takes precedence, and the ad's image URLs are used only when that
        // list is null or empty.
        final ArrayList<String> allMaterials = new ArrayList<String>();

        if (materialUrls != null && !materialUrls.isEmpty()) {
            allMaterials.addAll(materialUrls);
        } else {
            if (adItemData != null && adItemData.getAdMaterial() != null) {
                if (adItemData.getAdMaterial().getImageUrls() != null) {
                    if (adItemData.getAdMaterial().getImageUrls().size() > 0) {
                        allMaterials.addAll(adItemData.getAdMaterial().getImageUrls());
                    }
                }
            }
        }

        // With nothing to fetch, the task reports failure code 40219 and starts no downloads.
        if (allMaterials.isEmpty()) {
            if (requestCallback != null) {
                SafeRunnable adFailRun = new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        requestCallback.onMaterialFailed(new AdError(40219, StringDecoder.decode(new byte[]{}, 22), null, null));
                    }
                };
                if (uiThreadCallback) {
                    MainHandlerManager.getInstance().runOnUIThread(adFailRun);
                } else {
                    adFailRun.run();
                }
            }
            return;
        }

        // Keeps only the materials not already present in the cache.
        ArrayList<String> needDownLoadUrlList = MaterialHelper.from().getNeedDownloadMaterials(allMaterials);

        // Everything is cached already, so the ad is marked as coming from cache and success is
        // reported without any network request.
        if (needDownLoadUrlList == null || needDownLoadUrlList.size() == 0) {
            if (adItemData != null) {
                adItemData.setFromCache(true);
            }
            if (requestCallback != null) {
                SafeRunnable mraialRun = new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        requestCallback.onMaterialSuccess(adItemData);
                    }
                };
                if (uiThreadCallback) {
                    MainHandlerManager.getInstance().runOnUIThread(mraialRun);
                } else {
                    mraialRun.run();
                }
            }
            return;
        }
        // Created only here, after the count of needed downloads is known, so its count matches
        // the number of workers started below.
        countDownLatch = new CountDownLatch(needDownLoadUrlList.size());

        for (final String url : needDownLoadUrlList) {
            WorkerThread.runOnExecutor(new SafeRunnable() {
                @Override
                public void safelyRun() {

                    ImageRequest imageRequest = new ImageRequest(url, null);
                    AdHttpExecutor httpExecutor = new AdHttpExecutor(imageRequest);
                    try {
                        httpExecutor.doRequest(MAX_RETRY_TIMES);
                        // downloads run in parallel, so the shared size and counter are updated under a lock
                        synchronized (MaterialRequestTask.this) {
                            if (adItemData != null) {
                                // Adds the downloaded file's cached size to the running total, for
                                // example a total of 100 plus a 50-sized file gives 150.
                                long realAdMaterialSize = adItemData.getMaterialSize() + MaterialHelper.from().getCacheMaterialSize(url);
                                adItemData.setMaterialSize(realAdMaterialSize);
                            }
                            succesCount++;
                        }
                    } catch (final DataLoadError e) {
                        // A failed download does not increment the success count, so the final
                        // comparison selects the failure branch.
                        dataLoadError = e;
                    } finally {
                        countDownLatch.countDown();
                    }
                }
            });
        }

        try {
            // Returns when every worker has counted down or the timeout passes, whichever comes
            // first; downloads still pending at that point count as not succeeded.
            countDownLatch.await(requestMdTimeout, TimeUnit.MILLISECONDS);
        } catch (final InterruptedException e) {
            // Interruption while waiting is recorded with code 402110 and reported as a failure.
            dataLoadError = new DataLoadError(402110, StringDecoder.decode(new byte[]{}, 11));
        } finally {
            // For example, if three URLs needed downloading and two succeeded, the counts differ
            // and failure is reported.
            if (succesCount == needDownLoadUrlList.size()) {
                // Reset so the counter starts from zero if this task object is run again.
                succesCount = 0;
                if (requestCallback != null) {
                    SafeRunnable mraialRun = new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            requestCallback.onMaterialSuccess(adItemData);
                        }
                    };
                    if (uiThreadCallback) {
                        MainHandlerManager.getInstance().runOnUIThread(mraialRun);
                    } else {
                        mraialRun.run();
                    }

                }
            } else {
                if (requestCallback != null) {
                    final StringBuilder s = new StringBuilder();
                    // Used when no error was recorded, such as when the timeout passes with
                    // downloads still pending.
                    int errorCode = 40214;
                    if (dataLoadError != null) {
                        errorCode = dataLoadError.getErrorCode();
                        s.append(dataLoadError.getErrorMsg());
                    } else {
                        s.append(StringDecoder.decode(new byte[]{}, 243));
                    }

                    // When an ad item is set, the error also carries its request ID, token and
                    // show priority.
                    final AdError adError = adItemData == null ? new AdError(errorCode, s.toString(), null, null)
                            : new AdError(errorCode, s.toString(), adItemData.getRequestID(),
                            adItemData.getToken(),  adItemData.getShowPriority());
                    SafeRunnable adFailRun = new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            requestCallback.onMaterialFailed(adError);
                        }
                    };
                    if (uiThreadCallback) {
                        MainHandlerManager.getInstance().runOnUIThread(adFailRun);
                    } else {
                        adFailRun.run();
                    }
                }
            }
        }
    }

    /**
     * Each setter stores its value and returns this, so configuration can be chained from build().
     */
    public MaterialRequestTask setAdItemData(ADItemData adItemData) {
        this.adItemData = adItemData;
        return this;
    }

    public MaterialRequestTask setMaterialUrls(List<String> materialUrls) {
        this.materialUrls = materialUrls;
        return this;
    }

    public MaterialRequestTask setRequestCallback(MaterialRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
        return this;
    }

    public MaterialRequestTask setRequestMdTimeout(long requestMdTimeout) {
        this.requestMdTimeout = requestMdTimeout;
        return this;
    }

    public MaterialRequestTask setUiThreadCallback(boolean uiThreadCallback) {
        this.uiThreadCallback = uiThreadCallback;
        return this;
    }
}
