/*
 * Builds one ad record from a JSON object in a single constructor pass. Scalars are read straight
 * into mostly final fields, each nested object becomes its model type or stays null, and arrays
 * become a feedback tree, a priority int array and a list of monitor URLs. The style predicates
 * classify the ad from the adStyle code alone, while isDeeplink, isWeChatProgram and isNoImage
 * look into the nested objects. After construction only the material type, store callback id,
 * material size, cache flag, ready time and new-button flag can change. The request ID and report
 * flags live in an owned ADMarkInfo that starts empty.
 */
package com.vivo.ad.model;

import android.text.TextUtils;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADItemData implements Serializable {
    private final String adId;
    private final String positionId;
    private final String token;
    private final int adType;
    private final int adStyle;
    /**
     * Not final, unlike most parsed fields, because setMaterialType can replace the parsed value
     * after construction.
     */
    private int materialType;
    private final int renderStyle;
    private final int subCode;
    private final int dspId;
    private final int bidMode;
    private final int price;
    private final String linkUrl;
    private final String renderHtml;
    private final String adLogo;
    private final String adText;
    private final String tag;
    private final String sourceAvatar;
    private final int showTime;
    /**
     * Null when showPriority is not an array; otherwise it has one slot per JSON entry.
     */
    private final int[] showPriority;
    private final boolean imageLoaderSwitch;
    private final boolean integrationBiddingAd;
    private final AdMaterial adMaterial;
    private final NormalAppInfo normalAppInfo;
    private final AppAdInfo rpkAppInfo;
    private final Video video;
    private final NormalDeeplink normalDeeplink;
    private final RpkDeeplink rpkDeeplink;
    private final AdConfig adConfig;
    private final ActiveButton activeButton;
    private final DeployClickBtnInfo.DeployBtnInfo deployClickBtn;
    private final DeployClickBtnInfo.DeployBtnInfo deployCloseBtnInfo;
    private final IntegrationBiddingInfo integrationBiddingInfo;
    private final InteractInfo interactInfo;
    private final StyleData styleData;
    private final AdMiniProgram adMiniProgram;
    private final ArrayList<ADFeedback> feedbacks;
    /**
     * Created before the constructor body runs, so it is never null; it stays empty when no
     * monitor URLs are parsed.
     */
    private final ArrayList<AdMonitorUrl> adMonitorUrls = new ArrayList<>();
    /**
     * Not read from JSON: every item gets its own empty instance, so getRequestID returns null
     * until something calls setRequestID on the object returned by getADMarkInfo.
     */
    private final ADMarkInfo adMarkInfo = new ADMarkInfo();
    private String appStoreStatusCallbackId;
    private long materialSize;
    private boolean fromCache;
    private long adReadyTime;
    private boolean newActiveButton;

    public ADItemData(JSONObject object) {
        this.adId = JsonParserUtil.getString("adId", object);
        this.positionId = JsonParserUtil.getString("positionId", object);
        this.token = JsonParserUtil.getString("token", object);
        this.adType = JsonParserUtil.getInt("adType", object);
        this.adStyle = JsonParserUtil.getInt("adStyle", object);
        this.materialType = JsonParserUtil.getInt("materialType", object);
        this.renderStyle = JsonParserUtil.getInt("renderStyle", object);
        this.subCode = JsonParserUtil.getInt("subCode", object);
        this.dspId = JsonParserUtil.getInt("dspId", object);
        this.bidMode = JsonParserUtil.getInt("bidMode", object);
        this.price = JsonParserUtil.getInt("price", object);
        this.linkUrl = JsonParserUtil.getString("linkUrl", object);
        this.renderHtml = JsonParserUtil.getString("renderHtml", object);
        this.adLogo = JsonParserUtil.getString("adLogo", object);
        this.adText = JsonParserUtil.getString("adText", object);
        this.tag = JsonParserUtil.getString("tag", object);
        this.sourceAvatar = JsonParserUtil.getString("sourceAvatar", object);
        this.showTime = JsonParserUtil.getInt("showTime", object);
        this.showPriority = intArray(JsonParserUtil.getJSONArray("showPriority", object));
        // Both switches are true only for the exact value 1; a read of 0, 2 or -1 gives false. The
        // second one reads the key "integrationBidding", not the field's own name.
        this.imageLoaderSwitch = JsonParserUtil.getInt("imageLoaderSwitch", object) == 1;
        this.integrationBiddingAd = JsonParserUtil.getInt("integrationBidding", object) == 1;
        // Each nested model below is built only when getObject returns a non-null object. Any of
        // these references can therefore be null, and callers must check before use.
        JSONObject material = JsonParserUtil.getObject("adMaterial", object);
        this.adMaterial = material == null ? null : new AdMaterial(material);
        JSONObject appInfo = JsonParserUtil.getObject("appInfo", object);
        this.normalAppInfo = appInfo == null ? null : new NormalAppInfo(appInfo);
        JSONObject rpkAppInfo = JsonParserUtil.getObject("rpkAppInfo", object);
        this.rpkAppInfo = rpkAppInfo == null ? null : new AppAdInfo(rpkAppInfo);
        JSONObject video = JsonParserUtil.getObject("video", object);
        this.video = video == null ? null : new Video(video);
        JSONObject deeplink = JsonParserUtil.getObject("deeplink", object);
        this.normalDeeplink = deeplink == null ? null : new NormalDeeplink(deeplink);
        JSONObject rpkDeeplink = JsonParserUtil.getObject("rpkDeeplink", object);
        this.rpkDeeplink = rpkDeeplink == null ? null : new RpkDeeplink(rpkDeeplink);
        JSONObject adConfig = JsonParserUtil.getObject("adConfig", object);
        this.adConfig = adConfig == null ? null : new AdConfig(adConfig);
        JSONObject activeButton = JsonParserUtil.getObject("activeButton", object);
        this.activeButton = activeButton == null ? null : new ActiveButton(activeButton);
        JSONObject clickBtn = JsonParserUtil.getObject("deployClickBtn", object);
        this.deployClickBtn = clickBtn == null ? null : new DeployClickBtnInfo.DeployBtnInfo(clickBtn);
        JSONObject closeBtn = JsonParserUtil.getObject("deployCloseBtn", object);
        this.deployCloseBtnInfo = closeBtn == null ? null : new DeployClickBtnInfo.DeployBtnInfo(closeBtn);
        JSONObject bidding = JsonParserUtil.getObject("integrationBiddingInfo", object);
        this.integrationBiddingInfo = bidding == null ? null : new IntegrationBiddingInfo(bidding);
        JSONObject interact = JsonParserUtil.getObject("interactInfo", object);
        this.interactInfo = interact == null ? null : new InteractInfo(interact);
        JSONObject style = JsonParserUtil.getObject("styleData", object);
        this.styleData = style == null ? null : new StyleData(style);
        JSONObject miniProgram = JsonParserUtil.getObject("miniProgram", object);
        this.adMiniProgram = miniProgram == null ? null : new AdMiniProgram(miniProgram);
        // Unlike adMonitorUrls, feedbacks can be null, since parseList returns null for a null
        // array.
        this.feedbacks = ADFeedback.parseList(JsonParserUtil.getJSONArray("feedbacks", object));
        JSONArray monitorUrls = JsonParserUtil.getJSONArray("monitorUrls", object);
        // The null check sits in the loop condition, so a missing array skips the loop. Entries
        // that are not objects are skipped, so the list can be shorter than the JSON array.
        for (int i = 0; monitorUrls != null && i < monitorUrls.length(); i++) {
            JSONObject monitorUrl = monitorUrls.optJSONObject(i);
            if (monitorUrl != null) {
                adMonitorUrls.add(new AdMonitorUrl(monitorUrl));
            }
        }
    }

    /**
     * Keeps the JSON length and fills each slot with optInt, which gives 0 for entries that are
     * not numbers: [3, "x", 1] becomes {3, 0, 1}.
     */
    private static int[] intArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        int[] values = new int[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optInt(i);
        }
        return values;
    }

    public boolean isWebAd() {
        return adStyle == 1;
    }

    public boolean isH5Style() {
        return adStyle == 5 || adStyle == 6;
    }

    /**
     * Also true for codes 5 and 6 through isH5Style. A style-5 ad therefore counts as both H5
     * style and app ad, and so do codes 2 and 12 for isAppAd alone.
     */
    public boolean isAppAd() {
        return adStyle == 2 || adStyle == 12 || isH5Style();
    }

    public boolean isRpkAd() {
        return adStyle == 8;
    }

    public boolean isAppointmentAd() {
        return adStyle == 9;
    }

    /**
     * Needs both a parsed deeplink object and a status of exactly 1; any other status gives false.
     */
    public boolean isDeeplink() {
        return normalDeeplink != null && normalDeeplink.getStatus() == 1;
    }

    /**
     * Reads originId directly. A missing mini-program object or an empty or null originId gives
     * false.
     */
    public boolean isWeChatProgram() {
        return adMiniProgram != null && !TextUtils.isEmpty(adMiniProgram.originId);
    }

    public boolean isIntegrationBiddingAd() {
        return integrationBiddingAd;
    }

    /**
     * True in three cases: no material object, a null image list, or an empty image list.
     */
    public boolean isNoImage() {
        List<String> imageUrls = adMaterial == null ? null : adMaterial.getImageUrls();
        return imageUrls == null || imageUrls.isEmpty();
    }

    public String getAdId() {
        return adId;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Comes from the mark info, not from the JSON, so it reflects whatever was last set there.
     */
    public String getRequestID() {
        return adMarkInfo.getRequestID();
    }

    public int getAdType() {
        return adType;
    }

    /**
     * The numeric type as a decimal string: adType 3 gives "3".
     */
    public String getAdReportType() {
        return String.valueOf(adType);
    }

    public int getAdStyle() {
        return adStyle;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public int getRenderStyle() {
        return renderStyle;
    }

    public int getSubCode() {
        return subCode;
    }

    public int getDspId() {
        return dspId;
    }

    public int getBidMode() {
        return bidMode;
    }

    public int getPrice() {
        return price;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getRenderHtml() {
        return renderHtml;
    }

    public String getAdLogo() {
        return adLogo;
    }

    public String getAdText() {
        return adText;
    }

    public String getTag() {
        return tag;
    }

    public String getSourceAvatar() {
        return sourceAvatar;
    }

    public int getShowTime() {
        return showTime;
    }

    /**
     * Returns the internal array itself, so writes by a caller change this item's priorities.
     */
    public int[] getShowPriority() {
        return showPriority;
    }

    public boolean getImageLoaderSwitch() {
        return imageLoaderSwitch;
    }

    public AdMaterial getAdMaterial() {
        return adMaterial;
    }

    public NormalAppInfo getNormalAppInfo() {
        return normalAppInfo;
    }

    public AppAdInfo getRpkAppInfo() {
        return rpkAppInfo;
    }

    public Video getVideo() {
        return video;
    }

    public NormalDeeplink getNormalDeeplink() {
        return normalDeeplink;
    }

    public RpkDeeplink getRpkDeeplink() {
        return rpkDeeplink;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public ActiveButton getActiveButton() {
        return activeButton;
    }

    public DeployClickBtnInfo.DeployBtnInfo getDeployClickBtn() {
        return deployClickBtn;
    }

    public DeployClickBtnInfo.DeployBtnInfo getDeployCloseBtnInfo() {
        return deployCloseBtnInfo;
    }

    public IntegrationBiddingInfo getIntegrationBiddingInfo() {
        return integrationBiddingInfo;
    }

    public InteractInfo getInteractInfo() {
        return interactInfo;
    }

    public StyleData getStyleData() {
        return styleData;
    }

    public ArrayList<ADFeedback> getFeedbacks() {
        return feedbacks;
    }

    /**
     * Returns the live list, so a caller that adds or removes entries changes this item's monitor
     * URLs.
     */
    public ArrayList<AdMonitorUrl> getAdMonitorUrls() {
        return adMonitorUrls;
    }

    public ADMarkInfo getADMarkInfo() {
        return adMarkInfo;
    }

    public String getAppStoreStatusCallbackId() {
        return appStoreStatusCallbackId;
    }

    public void setAppStoreStatusCallbackId(String appStoreStatusCallbackId) {
        this.appStoreStatusCallbackId = appStoreStatusCallbackId;
    }

    public long getMaterialSize() {
        return materialSize;
    }

    public void setMaterialSize(long materialSize) {
        this.materialSize = materialSize;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setAdReadyTime(long adReadyTime) {
        this.adReadyTime = adReadyTime;
    }

    public void setNewActiveButton(boolean newActiveButton) {
        this.newActiveButton = newActiveButton;
    }
}
