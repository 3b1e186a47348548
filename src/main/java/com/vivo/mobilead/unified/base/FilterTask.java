/*
 * Gathers responses from several ad media sources and, once all expected responses have arrived or
 * the task is run directly, chooses which one to show. In the constructor, initResult gives every
 * configured source a failed status string, so a source that never answers still appears in the
 * report. onAdLoad records each response, the show-priority list from one particular source, and
 * error data in a shared UnionReportData; the last expected response runs safelyRun inline.
 * safelyRun acts only once. initWinSdk draws a weighted winner over all configured units,
 * getAcWinSdk picks the actual winner from the responses, and the callback then gets onReport plus
 * onAdReady or onFailed.
 */
package com.vivo.mobilead.unified.base;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.text.TextUtils;
import android.util.SparseArray;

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
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Describe: 广告过滤
 */
public class FilterTask extends SafeRunnable implements IExtendCallback {
    /**
     * Cleared by the first safelyRun, after which onAdLoad and further runs do nothing.
     */
    private volatile boolean isIdle = true;
    /**
     * Holds responses in arrival order; both winner selection and the success check in safelyRun
     * read from it.
     */
    private List<ResponseBean> marks = new ArrayList<>(3);
    private HashMap<Integer, PositionUnit> gatherPositionUnits;
    private SparseArray<String> responseResults;
    private FilterCallback filterCallback;
    //vivo 响应返回的展示优先级
    private int[] showPrioritys;
    private AtomicInteger requestCounter;
    private UnionReportData reportData;
    /**
     * This initial value goes into every placeholder string that initResult builds in the
     * constructor, because that happens before any response can overwrite it.
     */
    private String errorMsg = ByteXorDecoder.decode(new byte[]{}, 88);
    private int errorCode = 402115;

    public FilterTask(@NonNull HashMap<Integer, PositionUnit> units, String requestId, String posId) {
        this.gatherPositionUnits = units;
        this.responseResults = new SparseArray<>();
        this.requestCounter = new AtomicInteger(units.size());
        this.reportData = initReport(requestId, posId);
        // Must run after responseResults is assigned, since it writes into that array.
        initResult(units);
    }

    private int getAcWinSdk() {
        // Tries priority order first: for each source in showPrioritys, the first successful
        // response from that source wins. Otherwise getSuccessWinSdk draws among the successful
        // responses. If that gives -1, the first response in arrival order is used even if it
        // failed, and safelyRun then reports it as a failure. With no responses,
        // reportData.acWinSdk is returned unchanged.
        if (marks.size() > 0) {
            int target = -1;
            if (showPrioritys != null && showPrioritys.length > 0) {
                for (int i : showPrioritys) {
                    for (ResponseBean mark : marks) {
                        if (mark.isSuccess() && mark.getMediaSource().intValue() == i) {
                            target = mark.getMediaSource();
                            break;
                        }
                    }
                    if (target != -1) {
                        break;
                    }
                }
            }

            if (target != -1) {
                reportData.acWinSdk = target;
            } else {
                reportData.acWinSdk = getSuccessWinSdk(marks);
                if (reportData.acWinSdk == -1) {
                    reportData.acWinSdk = marks.get(0).getMediaSource();//默认第一条
                }
            }
        }
        return reportData.acWinSdk;
    }

    private int getSuccessWinSdk(List<ResponseBean> tirs) {
        if (tirs != null && tirs.size() > 0) {
            int minTrench = Integer.MAX_VALUE;//最小梯队
            List<PositionUnit> successCollections = new ArrayList<>();//拍卖集合
            for (ResponseBean bean : tirs) {
                // A successful response whose source has no configured PositionUnit is left out of
                // the draw.
                PositionUnit positionUnitData = gatherPositionUnits.get(bean.getMediaSource());//收集所有响应媒体的定向数据
                if (bean.isSuccess() && positionUnitData != null) {
                    successCollections.add(positionUnitData);

                    int priority = positionUnitData.priority;
                    if (minTrench > priority) {
                        minTrench = priority;
                    }
                }
            }

            if (successCollections.size() > 0) {//拉广告成功的sdk列表
                float percent = 0f;//定义终点
                List<PositionUnit> operates = new ArrayList<>();
                for (PositionUnit data : successCollections) {
                    // Only units at the smallest priority number compete, and their showFactors
                    // are summed as the range of the draw.
                    if (data.priority == minTrench) {//参与PK次序
                        percent += data.showFactor;
                        operates.add(data);
                    }
                }
                if (operates.size() == 1) {
                    return operates.get(0).sourceType;
                }

                //乘以100，防止0.05、0.03这样的值取整后变成0
                int randomPK = new Random().nextInt(Math.max(1, (int) (percent * 100)));
                int startStopPercent = 0;

                for (PositionUnit operate : operates) {
                    PositionUnit temp = operate;
                    // The compound assignment truncates each showFactor*100 to an int before
                    // adding it.
                    startStopPercent += (temp.showFactor * 100);
                    if (randomPK <= startStopPercent) {
                        return temp.sourceType;
                    }
                }
            }
        }
        // Returns -1 when no successful response maps to a configured unit, or when the loop ends
        // without any bound reaching randomPK.
        return -1;
    }

    /**
     * 参与比价的结果 以概率方式产生获胜者
     */
    private void initWinSdk() {
        // Uses the same lowest-priority weighted draw as getSuccessWinSdk, but over every
        // configured unit whether or not it responded, and stores the result only in
        // reportData.winSdk. It stays -1 if there are no units, or if several tie and their
        // showFactors sum to 0.
        int minTrench = 10000000;//最小梯队标记位
        for (Map.Entry<Integer, PositionUnit> entry : gatherPositionUnits.entrySet()) {
            PositionUnit entity = entry.getValue();
            int priority = entity.priority;
            if (minTrench > priority) {
                minTrench = priority;
            }
        }

        float percent = 0;//比价概率参与者
        int winSdk = -1;
        List<PositionUnit> operates = new ArrayList<>();
        for (Map.Entry<Integer, PositionUnit> entry : gatherPositionUnits.entrySet()) {
            PositionUnit data = entry.getValue();
            if (data.priority == minTrench) {//同一广告位 先从优先梯队参与PK
                percent += data.showFactor;
                operates.add(data);
            }
        }
        if (operates.size() == 1) {
            winSdk = operates.get(0).sourceType;
        } else if (percent > 0) {//否则看概率
            //乘以100，防止0.05、0.03这样的值取整后变成0
            int randomPK = new Random().nextInt(Math.max(1, (int) (percent * 100)));
            int startStopPercent = 0;

            for (PositionUnit operate : operates) {
                PositionUnit temp = operate;
                startStopPercent += (temp.showFactor * 100);
                if (randomPK <= startStopPercent) {
                    winSdk = temp.sourceType;
                    break;
                }
            }
        }

        reportData.winSdk = winSdk;
    }

    private UnionReportData initReport(String requestId, String posId) {
        UnionReportData report = new UnionReportData();
        report.reqId = requestId;
        report.posId = posId;
        return report;
    }

    private void initResult(HashMap<Integer, PositionUnit> collections) {
        // Keys are media sources; onAdLoad later overwrites the entry for each source that
        // answers.
        for (Map.Entry<Integer, PositionUnit> entry : collections.entrySet()) {
            responseResults.put(entry.getKey(), entry.getKey() + StringDecoder.decode(new byte[]{}, 23) + ParserField.RequestStatus.FAILED + StringDecoder.decode(new byte[]{}, 216) + errorMsg);
        }
    }

    @Override
    public void onAdLoad(ResponseBean responseBean) {
        if (isIdle) {
            if (responseBean.getMediaSource().intValue() == ParserField.MediaSource.VIVO.intValue()) {
                // showPrioritys comes only from this source's response and drives the first step
                // of getAcWinSdk.
                showPrioritys = responseBean.getShowPriority();
                if (!TextUtils.isEmpty(responseBean.getToken())) {
                    reportData.token = responseBean.getToken();
                }
                reportData.adId = responseBean.getId();
            }

            String item = "";
            if (responseBean.isSuccess()) {
                item = responseBean.getMediaSource() + ByteXorDecoder.decode(new byte[]{}, 180) + ParserField.RequestStatus.SUCCESS + ByteXorDecoder.decode(new byte[]{}, 181);
            } else {
                // The last failing response sets the code and message that onFailed later
                // receives.
                errorMsg = responseBean.getError();
                errorCode = responseBean.getCode();
                item = responseBean.getMediaSource() + ByteXorDecoder.decode(new byte[]{}, 4) + ParserField.RequestStatus.FAILED + ByteXorDecoder.decode(new byte[]{}, 63) + responseBean.getError();
            }

            if (TextUtils.isEmpty(reportData.linkErrCode)) {
                reportData.linkErrCode = responseBean.getCode() + "";
            } else {
                reportData.linkErrCode += ByteXorDecoder.decode(new byte[]{}, 235) + responseBean.getCode();
            }
            // A repeated response from the same source overwrites its status string, but it is
            // still added to marks and still counts down.
            responseResults.put(responseBean.getMediaSource(), item);
            marks.add(responseBean);
            int countRemaining = requestCounter.decrementAndGet();
            // There is no early finish here: only the last expected response triggers the
            // selection inline, after any pending WorkerThread posting of this task is removed.
            if (countRemaining == 0) {
                WorkerThread.removeCallbacks(this);
                run();
            }
        }
    }

    @Override
    public void safelyRun() {
        if (isIdle) {
            isIdle = false;
            initWinSdk();
            int acWinSdk = getAcWinSdk();
            StringBuilder sb = new StringBuilder();
            // The status strings come out in ascending media source order.
            for (int i = 0; i < responseResults.size(); i++) {
                sb.append(StringDecoder.decode(new byte[]{}, 42));
                sb.append(responseResults.valueAt(i));
            }

            reportData.result = sb.toString().replaceFirst(ByteXorDecoder.decode(new byte[]{}, 128), "");
            if (acWinSdk == -1) {//无获胜方直接回调
                if (filterCallback != null) {
                    // In this branch both onReport and onFailed run on the current thread rather
                    // than being posted to the main thread.
                    filterCallback.onReport(reportData);
                    filterCallback.onFailed(errorCode, errorMsg);
                }
            } else {
                reportData.source = acWinSdk + "";//结果

                if (filterCallback != null) {
                    boolean include = false;
                    boolean isSuccess = false;
                    // Finds the first response whose source equals the winner and takes its
                    // success flag.
                    for (ResponseBean mark : marks) {//验证胜利者是否确实与胜方相统一
                        if (mark.getMediaSource().intValue() == acWinSdk) {
                            include = true;
                            isSuccess = mark.isSuccess();//是否加载成功
                            break;
                        }
                    }

                    if (include) {
                        if (isSuccess) {
                            filterCallback.onReport(reportData);
                            MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    filterCallback.onAdReady(acWinSdk);
                                }
                            });
                        } else {
                            // A winner whose load failed is reported with acWinSdk -1 and then
                            // sent to onFailed on the main thread.
                            reportData.acWinSdk = -1;
                            filterCallback.onReport(reportData);
                            MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    filterCallback.onFailed(errorCode, errorMsg);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    public void setCallback(FilterCallback callback) {
        this.filterCallback = callback;
    }

    /**
     * Replaces the counter, so calling this after responses have started discards the decrements
     * already made.
     */
    public void setRequestCount(int count) {
        this.requestCounter = new AtomicInteger(count);
    }
}
