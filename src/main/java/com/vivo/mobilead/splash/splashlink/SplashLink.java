/*
 * Collects entries for one splash ad into a key-value table and, after a delay, reports them once
 * as a nested JSON string. The delayRunTask method creates the table on its first call and
 * schedules SplashLinkTask; until then putLink drops every entry. When the task runs, it builds
 * the JSON through toLinkString, which groups table entries into start, init, load and show
 * sections, with load holding nested sdk and data objects. It then reports that JSON with the
 * fetch timeout and ad data, unregisters itself from SplashLinkManager by taskKey, and discards
 * the table.
 */
package com.vivo.mobilead.splash.splashlink;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashLink {

    /**
     * Delay handed to WorkerThread.runOnWorkerThread in delayRunTask; entries added within this
     * window are the ones reported.
     */
    public static final long DEFAULTTIME = 10000;

    /**
     * Null before delayRunTask first runs and again after the report task ends; each reader checks
     * for null, so calls outside that window do nothing or yield empty output.
     */
    private ConcurrentHashMap<String, Object> links;

    /**
     * The fields adItemData, fetchTimeout and taskKey are read only when the delayed task runs, so
     * they must be set before then to take part in the report.
     */
    public ADItemData adItemData;

    public int fetchTimeout;

    public String taskKey;

    /**
     * 内部类，延时执行
     * 将链路数据上报，并移除任务、清空链路表
     */
    public class SplashLinkTask extends SafeRunnable {

        @Override
        public void safelyRun() {

            ReportUtil.reportSplashAdLink(
                    StringDecoder.decode(new byte[]{}, 0),
                    toLinkString(),
                    fetchTimeout,
                    adItemData);

            // Unregistering happens only after reporting; if taskKey was never set, null is passed
            // to the manager.
            SplashLinkManager.getInstance().removeTask(taskKey);

            // Nulling the table makes later putLink calls no-ops, and a later delayRunTask would
            // create a new table and schedule another report.
            if (links != null) {
                links.clear();
                links = null;
            }
        }
    }

    /**
     * 切割字符串
     * 若切出多于一段，返回第二段，否则返回原字符串
     */
    private String splitKey(String str) {
        // The separator is passed to String.split as a regular expression. For a value that splits
        // into three pieces a, b and c, only b becomes the JSON name, and a value with no
        // separator is used whole.
        String[] keyValue = str.split(StringDecoder.decode(new byte[]{}, 167));
        if (null != keyValue && keyValue.length > 1) {
            return keyValue[1];
        }
        return str;
    }

    /**
     * 创建load中data部分
     * @return json对象，链路表为空时返回空对象
     * @throws JSONException 创建json异常
     */
    private JSONObject structureDataLoadJson() throws JSONException {
        JSONObject dataLoadJson = new JSONObject();
        if (links == null) {
            return dataLoadJson;
        }

        // Each put pairs a JSON name from splitKey with the table entry under its own key. A key
        // never added yields null, and JSONObject.put with a null value leaves that name out of
        // the object.
        dataLoadJson.put(splitKey(ByteXorDecoder.decode(new byte[]{}, 251)), links.get(ByteXorDecoder.decode(new byte[]{}, 137)));
        dataLoadJson.put(splitKey(ByteXorDecoder.decode(new byte[]{}, 106)), links.get(ByteXorDecoder.decode(new byte[]{}, 42)));
        dataLoadJson.put(splitKey(StringDecoder.decode(new byte[]{}, 70)), links.get(ByteXorDecoder.decode(new byte[]{}, 64)));
        dataLoadJson.put(splitKey(StringDecoder.decode(new byte[]{}, 149)), links.get(StringDecoder.decode(new byte[]{}, 7)));
        dataLoadJson.put(splitKey(ByteXorDecoder.decode(new byte[]{}, 141)), links.get(StringDecoder.decode(new byte[]{}, 93)));
        dataLoadJson.put(splitKey(StringDecoder.decode(new byte[]{}, 215)), links.get(StringDecoder.decode(new byte[]{}, 119)));
        dataLoadJson.put(splitKey(ByteXorDecoder.decode(new byte[]{}, 53)), links.get(ByteXorDecoder.decode(new byte[]{}, 216)));
        return dataLoadJson;
    }

    /**
     * 创建init部分
     * @return json对象，链路表为空时返回空对象
     * @throws JSONException 创建json异常
     */
    private JSONObject structureInitJson() throws JSONException {
        JSONObject initJson = new JSONObject();
        if (links == null) {
            return initJson;
        }

        initJson.put(splitKey(ByteXorDecoder.decode(new byte[]{}, 121)), links.get(ByteXorDecoder.decode(new byte[]{}, 2)));
        initJson.put(splitKey(ByteXorDecoder.decode(new byte[]{}, 209)), links.get(StringDecoder.decode(new byte[]{}, 155)));
        initJson.put(splitKey(ByteXorDecoder.decode(new byte[]{}, 176)), links.get(StringDecoder.decode(new byte[]{}, 232)));
        return initJson;
    }

    /**
     * 创建load部分
     * @return json对象，链路表为空时返回空对象
     * @throws JSONException 创建json异常
     */
    private JSONObject structureLoadJson() throws JSONException {
        JSONObject loadJson = new JSONObject();
        if (links == null) {
            return loadJson;
        }

        loadJson.put(splitKey(StringDecoder.decode(new byte[]{}, 75)), links.get(StringDecoder.decode(new byte[]{}, 168)));
        loadJson.put(splitKey(ByteXorDecoder.decode(new byte[]{}, 7)), links.get(StringDecoder.decode(new byte[]{}, 101)));
        loadJson.put(splitKey(ByteXorDecoder.decode(new byte[]{}, 161)), links.get(ByteXorDecoder.decode(new byte[]{}, 54)));
        loadJson.put(splitKey(ByteXorDecoder.decode(new byte[]{}, 183)), links.get(StringDecoder.decode(new byte[]{}, 150)));
        // The sdk and data sub-objects are built here, so they appear nested inside load rather
        // than at the top level.
        loadJson.put(splitKey(StringDecoder.decode(new byte[]{}, 184)), structureSdkLoadJson());
        loadJson.put(splitKey(ByteXorDecoder.decode(new byte[]{}, 203)), structureDataLoadJson());
        return loadJson;
    }

    /**
     * 创建load中sdk部分
     * @return json对象，链路表为空时返回空对象
     * @throws JSONException 创建json异常
     */
    private JSONObject structureSdkLoadJson() throws JSONException {
        JSONObject sdkLoadJson = new JSONObject();
        if (links == null) {
            return sdkLoadJson;
        }

        sdkLoadJson.put(splitKey(StringDecoder.decode(new byte[]{}, 214)), links.get(ByteXorDecoder.decode(new byte[]{}, 128)));
        sdkLoadJson.put(splitKey(ByteXorDecoder.decode(new byte[]{}, 153)), links.get(ByteXorDecoder.decode(new byte[]{}, 221)));
        return sdkLoadJson;
    }

    /**
     * 创建show部分
     * @return json对象，链路表为空时返回空对象
     * @throws JSONException 创建json异常
     */
    private JSONObject structureShowJson() throws JSONException {
        JSONObject showJson = new JSONObject();
        if (links == null) {
            return showJson;
        }

        showJson.put(splitKey(StringDecoder.decode(new byte[]{}, 125)), links.get(StringDecoder.decode(new byte[]{}, 127)));
        showJson.put(splitKey(StringDecoder.decode(new byte[]{}, 21)), links.get(ByteXorDecoder.decode(new byte[]{}, 91)));
        showJson.put(splitKey(StringDecoder.decode(new byte[]{}, 89)), links.get(ByteXorDecoder.decode(new byte[]{}, 180)));
        showJson.put(splitKey(StringDecoder.decode(new byte[]{}, 47)), links.get(ByteXorDecoder.decode(new byte[]{}, 147)));
        showJson.put(splitKey(StringDecoder.decode(new byte[]{}, 229)), links.get(ByteXorDecoder.decode(new byte[]{}, 30)));
        showJson.put(splitKey(ByteXorDecoder.decode(new byte[]{}, 161)), links.get(ByteXorDecoder.decode(new byte[]{}, 76)));
        showJson.put(splitKey(ByteXorDecoder.decode(new byte[]{}, 43)), links.get(ByteXorDecoder.decode(new byte[]{}, 35)));
        showJson.put(splitKey(ByteXorDecoder.decode(new byte[]{}, 117)), links.get(ByteXorDecoder.decode(new byte[]{}, 160)));
        return showJson;
    }

    /**
     * 生成链路字串，包含start、init、load、show几部分
     * @return 一段json字符串，若出错则返回空字串
     */
    public String toLinkString() {
        JSONObject linkString = new JSONObject();
        // The field is copied to a local before the null check because the report task may set it
        // to null from the worker thread.
        ConcurrentHashMap<String, Object> links = this.links;
        if (links == null) {
            return "";
        }

        try {
            // The start entry is copied as a raw value, while init, load and show are each a JSON
            // object built from the table.
            linkString.put(LinkConstant.START, links.get(LinkConstant.START));
            linkString.put(LinkConstant.INIT, structureInitJson());
            linkString.put(LinkConstant.LOAD, structureLoadJson());
            linkString.put(LinkConstant.SHOW, structureShowJson());

            return linkString.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 添加一条链路数据，链路表未创建时忽略
     * @param key 链路key
     * @param ot 链路值
     */
    public void putLink(String key, Object ot) {
        ConcurrentHashMap<String, Object> links = this.links;
        if (links != null) {
            // ConcurrentHashMap rejects null keys and values with a NullPointerException, so
            // callers must pass non-null arguments; a repeated key replaces the earlier value.
            links.put(key, ot);
        }
    }

    public void setFetchTimeout(int fetchTimeout) {
        this.fetchTimeout = fetchTimeout;
    }

    public void setAdItemData(ADItemData adItemData) {
        this.adItemData = adItemData;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public void delayRunTask() {
        // Only a call made while the table is null creates it and schedules the report; later
        // calls do nothing until the task has run.
        if (links == null) {
            // 首次调用时创建链路表，并添加延时上报任务
            links = new ConcurrentHashMap<>();
            WorkerThread.runOnWorkerThread(new SplashLinkTask(),DEFAULTTIME);
        }
    }
}
