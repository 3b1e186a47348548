/*
 * Collects responses from several ad media sources requested together and picks one successful
 * source as the winner once every expected response has arrived, a trench-0 source succeeds, or
 * the task is run directly. onAdLoad stores each ResponseBean, writes a status string per source,
 * and adds error data to a shared UnionReportData, counting down from the number of position
 * units. safelyRun clears isIdle the first time it runs, so later responses and repeated runs are
 * ignored. It then calls onReport and posts onAdReady or onFailed to the main thread.
 * setBiddingSourceIndex and setCallback only take effect if called before responses arrive.
 */
package com.vivo.mobilead.unified.base;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Describe: 竞价广告过滤任务
 */
public class BiddingFilterTask extends SafeRunnable implements IExtendCallback {
    /**
     * Cleared by the first safelyRun; until then onAdLoad accepts responses, and afterwards every
     * response and run is ignored.
     */
    private volatile boolean isIdle = true;
    private final ArrayList<ResponseBean> mResponseBeans = new ArrayList<>();
    private final HashMap<Integer, PositionUnit> gatherPositionUnits;
    private final SparseArray<String> responseResults;
    /**
     * Maps a media source to its configured trench index, filled by setBiddingSourceIndex; an
     * unconfigured source reads as Integer.MAX_VALUE and so never beats a configured one.
     */
    private final SparseIntArray mAdIndies = new SparseIntArray();
    private AtomicInteger requestCounter;
    private FilterCallback filterCallback;
    private final UnionReportData reportData;
    private String errorMsg = ByteXorDecoder.decode(new byte[]{}, 96);
    /**
     * Default code passed to onFailed when no failing response has overwritten it.
     */
    private int errorCode = 402115;


    public BiddingFilterTask(@NonNull HashMap<Integer, PositionUnit> gatherPositionUnits, String reqId, String posId) {
        this.gatherPositionUnits = gatherPositionUnits;
        this.responseResults = new SparseArray<>();
        // Decremented once per response; reaching zero triggers the final selection.
        this.requestCounter = new AtomicInteger(gatherPositionUnits.size());
        this.reportData = new UnionReportData(posId, reqId);
    }

    /**
     * 按梯队选出加载成功的媒体源，首个梯队直接返回
     */
    private int getWinAndSuccessSource() {
        // Scans responses in arrival order. The first success becomes the fallback winner, a later
        // success replaces it only with a smaller trench, and trench 0 returns at once. Example
        // with three responses: A succeeds and is unconfigured (MAX), B succeeds at trench 1, C
        // succeeds at trench 2. A is taken first, B replaces it (1 < 3), and C is rejected (2 is
        // not below 1), so B wins. The result is -1 when nothing succeeded.
        int minTrench = mResponseBeans.size();//梯队上限为响应数量
        int winSdk = -1;
        if (mResponseBeans.size() > 0) {
            for (ResponseBean responseBean : mResponseBeans) {
                if (responseBean.isSuccess()) {
                    final int mediaSource = responseBean.getMediaSource();
                    if (winSdk == -1) {//优先成功顺序
                        winSdk = mediaSource;
                    }

                    int trench = mAdIndies.get(mediaSource, Integer.MAX_VALUE);//获取媒体源配置的梯队
                    if (trench < minTrench) {//梯队
                        winSdk = mediaSource;
                        minTrench = trench;
                    }

                    if (trench == 0) {//首个梯队者直接返回
                        return mediaSource;
                    }

                }
            }
        }
        return winSdk;
    }

    @Override
    public void onAdLoad(ResponseBean responseBean) {
        if (isIdle) {

            // Only the response from the source equal to this MediaSource constant supplies the
            // token and ad id for the report.
            if (responseBean.getMediaSource().intValue() == ParserField.MediaSource.VIVO.intValue()) {
                if (!TextUtils.isEmpty(responseBean.getToken())) {
                    reportData.token = responseBean.getToken();
                }
                reportData.adId = responseBean.getId();
            }

            String item = "";
            if (responseBean.isSuccess()) {
                item = responseBean.getMediaSource() + ByteXorDecoder.decode(new byte[]{}, 193) + ParserField.RequestStatus.SUCCESS + ByteXorDecoder.decode(new byte[]{}, 23);
            } else {
                // errorMsg and errorCode keep whatever the last failing response carried, and
                // onFailed later receives those values.
                errorMsg = responseBean.getError();
                errorCode = responseBean.getCode();
                item = responseBean.getMediaSource() + StringDecoder.decode(new byte[]{}, 187) + ParserField.RequestStatus.FAILED + StringDecoder.decode(new byte[]{}, 222) + responseBean.getError();
            }

            // linkErrCode gathers every response code in arrival order, with a separator placed
            // before each code after the first.
            if (TextUtils.isEmpty(reportData.linkErrCode)) {
                reportData.linkErrCode = responseBean.getCode() + "";
            } else {
                reportData.linkErrCode += StringDecoder.decode(new byte[]{}, 136) + responseBean.getCode();
            }
            // A second response from the same source replaces that source's status string, but it
            // is still added to mResponseBeans and still decrements the counter.
            responseResults.put(responseBean.getMediaSource(), item);
            mResponseBeans.add(responseBean);

            int countRemaining = requestCounter.decrementAndGet();
            // Finishes early before the count runs out only when the source that just answered is
            // configured as trench 0 and succeeded.
            if (countRemaining == 0 ||
                    (mAdIndies.get(responseBean.getMediaSource(), Integer.MAX_VALUE) == 0 && responseBean.isSuccess())//收到响应即优先梯队获胜直接执行后续步骤
            ) {
                // Removes any pending posting of this task from WorkerThread, then runs the
                // selection inline on the calling thread.
                WorkerThread.removeCallbacks(this);
                run();
            }
        }
    }

    @Override
    public void safelyRun() {
        if (isIdle) {
            isIdle = false;

            int acWinSdk = -1;
            if (mResponseBeans.size() > 0) {
                acWinSdk = getWinAndSuccessSource();
            }
            StringBuilder sb = new StringBuilder();
            // SparseArray iterates by ascending media source key, so the result string is ordered
            // by source, not by arrival.
            for (int i = 0; i < responseResults.size(); i++) {
                sb.append(StringDecoder.decode(new byte[]{}, 135));
                sb.append(responseResults.valueAt(i));
            }

            reportData.result = sb.toString().replaceFirst(ByteXorDecoder.decode(new byte[]{}, 17), "");
            if (acWinSdk == -1) {//无成功获胜者
                if (filterCallback != null) {
                    reportData.acWinSdk = -1;
                    filterCallback.onReport(reportData);
                    // onReport runs on the current thread while onFailed is posted to the main
                    // thread; filterCallback is checked again there because setCallback may
                    // replace it in between.
                    MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            if (filterCallback != null) {
                                filterCallback.onFailed(errorCode, errorMsg);
                            }
                        }
                    });
                }
            } else {//直接返回加载成功的一方胜出
                if (filterCallback != null) {
                    reportData.acWinSdk = acWinSdk;
                    reportData.source = "" + acWinSdk;//结果
                    filterCallback.onReport(reportData);

                    // Copied into a final local so the anonymous runnable can capture it.
                    final int adSource = acWinSdk;
                    MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            if (filterCallback != null) {
                                filterCallback.onAdReady(adSource);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * model is a media source key; index 0 marks the first trench, and that source is also stored
     * as reportData.winSdk.
     */
    public void setBiddingSourceIndex(int model, int index) {
        mAdIndies.put(model, index);
        if (index == 0) {
            reportData.winSdk = model;
        }
    }

    public void setCallback(FilterCallback callback) {
        this.filterCallback = callback;
    }

    /**
     * Replaces the counter, so calling this after the first onAdLoad discards the decrements
     * already made.
     */
    public void setRequestCount(int count) {
        this.requestCounter = new AtomicInteger(count);
    }

}
