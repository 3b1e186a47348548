/*
 * Builds link-tracking reports for ad events and hands each one to ReportManager. Every public
 * method follows one path: ask CommonHelper.isNeedRequest whether the reqCtl value from FPSetting
 * allows a given report level, fill a map whose keys and fixed values come from the decoder calls,
 * pass the map to ReportData.buildUrl, wrap the link in a ReportData carrying position and, for
 * most reports, request ids, then send it. Ad-based reports read their fields from an ADItemData,
 * while load and exposure reports take plain strings from the caller. getDefault is the shared
 * helper that replaces null or empty field values before they reach the map.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.Deeplink;
import com.vivo.mobilead.db.ReportData;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.manager.ReportManager;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.exitFloat.ExitFloatItemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkReportUtil {

	// 默认参数
	public static final int DEFAULT_PARAM = -10000;

	/**
	 * Returns str unchanged when it has at least one character; for null or "" it returns one
	 * fixed fallback from ByteXorDecoder, so callers can pass possibly missing fields without
	 * checking them. Most map values and every reqID and posID in this class go through here. The
	 * exceptions are the first fixed entry of each map, cacheTime and the literal "1" in the
	 * five-argument reportLinkLoadRequest.
	 */
	private static String getDefault(String str)
	{
		if (!TextUtils.isEmpty(str))
		{
			return str;
		}
		return ByteXorDecoder.decode(new byte[] {}, 154);
	}

	/**
	 * linkAppResponse
	 */
	public static void reportLinkAppResponse(ADItemData ad, String clientPos, String elementType)
	{
		// The gate runs before the null check on ad, so it is consulted even when nothing would be
		// sent. Level 5 is shared by the app, app store, browser, deeplink, rpk and web view
		// reports. Click uses 4, both exposure reports use 3, the load response uses 2 and both
		// load requests use 1, so changing the number here changes only which level this report is
		// tested against.
		if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(),
				5))
		{
			return;
		}

		// A null ad ends the call silently, because every later step reads fields from it.
		if (ad == null)
		{
			return;
		}

		// 拉端
		String deeplink = AdDataUtil.deeplinkEnable(ad) ? String.valueOf(1)
				: String.valueOf(0);
		// The flag computed just above is "1" when AdDataUtil.deeplinkEnable(ad) is true and "0"
		// otherwise, so it is never empty and getDefault passes it through unchanged. The package
		// name is the host app's, read through CommonParamUtils with the context from
		// VivoAdHelper.from().
		String appPackageName = CommonParamUtils.getInstance(
				VivoAdHelper.from().getContext()).getAppPackageName();
		String render_type;
		// ADMarkInfo may be missing; render_type is then "" and getDefault later swaps in the
		// fallback. A present mark gives its render type as text through String.valueOf.
		if (ad.getADMarkInfo() == null)
		{
			render_type = "";
		} else
		{
			render_type = String.valueOf(ad.getADMarkInfo().getRenderType());
		}

		// The first entry pairs two fixed values from the decoder and carries no ad data; the
		// remaining entries are ad fields. ad.getAdStyle() + "" turns the style into text, so a
		// numeric style of 3 becomes "3". Token, ad id, clientPos and elementType may be null and
		// fall back through getDefault.
		Map urlMap = new HashMap();
		urlMap.put(StringDecoder.decode(new byte[] {}, 68),
				StringDecoder.decode(new byte[] {}, 201));
		urlMap.put(StringDecoder.decode(new byte[] {}, 205), getDefault(ad.getToken()));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 95), getDefault(appPackageName));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 118), getDefault(ad.getAdStyle() + ""));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 29), getDefault(deeplink));
		urlMap.put(StringDecoder.decode(new byte[] {}, 184), getDefault(ad.getAdId()));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 96), getDefault(clientPos));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 58),
				getDefault(render_type));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 147),
				getDefault(elementType));
		urlMap.put(StringDecoder.decode(new byte[] {}, 214), getDefault(ad.getAdType() + ""));
		// buildUrl receives a fixed base string from the decoder together with the filled map and
		// returns the link. The ReportData also gets a second fixed string. reqID and posID are
		// set on the record rather than placed in the map, so they travel as separate fields.
		String link = ReportData
				.buildUrl(StringDecoder.decode(new byte[] {}, 178), urlMap);
		ReportData rd = new ReportData(link, StringDecoder.decode(new byte[] {}, 248));
		rd.setReqID(getDefault(ad.getRequestID()));
		rd.setPosID(getDefault(ad.getPositionId()));
		// sendRequest hands the record to the ReportManager singleton, and this method returns
		// without inspecting any outcome.
		ReportManager.getInstance().sendRequest(rd);
	}

	/**
	 * Same steps as reportLinkAppResponse, including the level-5 gate and the deeplink flag. Every
	 * key, the fixed first pair, the base string and the ReportData tag come from different
	 * decoder calls, so the two reports differ only in those strings.
	 */
	public static void reportLinkAppStoreResponse(ADItemData ad, String clientPos, String elementType)
	{
		if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(),
				5))
		{
			return;
		}

		if (ad == null)
		{
			return;
		}

		// 拉端
		String deeplink = AdDataUtil.deeplinkEnable(ad) ? String.valueOf(1)
				: String.valueOf(0);
		String appPackageName = CommonParamUtils.getInstance(
				VivoAdHelper.from().getContext()).getAppPackageName();
		String render_type;
		if (ad.getADMarkInfo() == null)
		{
			render_type = "";
		} else
		{
			render_type = String.valueOf(ad.getADMarkInfo().getRenderType());
		}

		Map urlMap = new HashMap();
		urlMap.put(StringDecoder.decode(new byte[] {}, 87),
				ByteXorDecoder.decode(new byte[] {}, 23));
		urlMap.put(StringDecoder.decode(new byte[] {}, 234), getDefault(ad.getToken()));
		urlMap.put(StringDecoder.decode(new byte[] {}, 80), getDefault(appPackageName));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 221), getDefault(ad.getAdStyle() + ""));
		urlMap.put(StringDecoder.decode(new byte[] {}, 101), getDefault(deeplink));
		urlMap.put(StringDecoder.decode(new byte[] {}, 94), getDefault(ad.getAdId()));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 79), getDefault(clientPos));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 133),
				getDefault(render_type));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 20),
				getDefault(elementType));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 191), getDefault(ad.getAdType() + ""));
		String link = ReportData.buildUrl(StringDecoder.decode(new byte[] {}, 2), urlMap);
		ReportData rd = new ReportData(link, StringDecoder.decode(new byte[] {}, 227));
		rd.setReqID(getDefault(ad.getRequestID()));
		rd.setPosID(getDefault(ad.getPositionId()));
		ReportManager.getInstance().sendRequest(rd);
	}

	/**
	 * Same steps as the app response, but no deeplink flag is computed or sent, so the map holds
	 * nine entries instead of ten.
	 */
	public static void reportLinkBrowserResponse(ADItemData ad, String clientPos, String elementType)
	{
		if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(),
				5))
		{
			return;
		}

		if (ad == null)
		{
			return;
		}

		String appPackageName = CommonParamUtils.getInstance(
				VivoAdHelper.from().getContext()).getAppPackageName();
		String render_type;
		if (ad.getADMarkInfo() == null)
		{
			render_type = "";
		} else
		{
			render_type = String.valueOf(ad.getADMarkInfo().getRenderType());
		}

		Map urlMap = new HashMap();
		urlMap.put(StringDecoder.decode(new byte[] {}, 79),
				ByteXorDecoder.decode(new byte[] {}, 206));
		urlMap.put(StringDecoder.decode(new byte[] {}, 247), getDefault(ad.getToken()));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 65), getDefault(appPackageName));
		urlMap.put(StringDecoder.decode(new byte[] {}, 123), getDefault(ad.getAdStyle() + ""));
		urlMap.put(StringDecoder.decode(new byte[] {}, 30), getDefault(ad.getAdId()));
		urlMap.put(StringDecoder.decode(new byte[] {}, 183), getDefault(clientPos));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 195),
				getDefault(render_type));
		urlMap.put(StringDecoder.decode(new byte[] {}, 114),
				getDefault(elementType));
		urlMap.put(StringDecoder.decode(new byte[] {}, 224), getDefault(ad.getAdType() + ""));

		String link = ReportData
				.buildUrl(ByteXorDecoder.decode(new byte[] {}, 136), urlMap);
		ReportData rd = new ReportData(link, ByteXorDecoder.decode(new byte[] {}, 24));
		rd.setReqID(getDefault(ad.getRequestID()));
		rd.setPosID(getDefault(ad.getPositionId()));
		ReportManager.getInstance().sendRequest(rd);
	}

	/**
	 * 点击上报
	 */
	public static void reportLinkClickResponse(ADItemData ad, String clientPos, String elementType)
	{

		// The only method here gated on level 4. Otherwise it builds the same ten entries as the
		// app response, deeplink flag included, and sets reqID and posID the same way.
		if (!CommonHelper.isNeedRequest(FPSetting.getInstance()
				.getReqCtl(), 4))
		{
			return;
		}

		if (ad == null)
		{
			return;
		}

		// 拉端
		String deeplink = AdDataUtil.deeplinkEnable(ad) ? String.valueOf(1)
				: String.valueOf(0);
		String appPackageName = CommonParamUtils.getInstance(
				VivoAdHelper.from().getContext()).getAppPackageName();
		String render_type;
		if (ad.getADMarkInfo() == null)
		{
			render_type = "";
		} else
		{
			render_type = String.valueOf(ad.getADMarkInfo().getRenderType());
		}

		Map urlMap = new HashMap();
		urlMap.put(StringDecoder.decode(new byte[] {}, 40),
				StringDecoder.decode(new byte[] {}, 193));
		urlMap.put(StringDecoder.decode(new byte[] {}, 191), getDefault(ad.getToken()));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 89), getDefault(appPackageName));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 154), getDefault(ad.getAdStyle() + ""));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 235), getDefault(deeplink));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 72), getDefault(ad.getAdId()));
		urlMap.put(StringDecoder.decode(new byte[] {}, 227), getDefault(clientPos));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 228),
				getDefault(render_type));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 130),
				getDefault(elementType));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 0), getDefault(ad.getAdType() + ""));
		String link = ReportData.buildUrl(StringDecoder.decode(new byte[] {}, 222), urlMap);
		ReportData rd = new ReportData(link, StringDecoder.decode(new byte[] {}, 175));

		rd.setReqID(getDefault(ad.getRequestID()));
		rd.setPosID(getDefault(ad.getPositionId()));
		ReportManager.getInstance().sendRequest(rd);
	}

	/**
	 * Same ten-entry layout and level-5 gate as the app response, with its own decoder-supplied
	 * keys, base string and tag.
	 */
	public static void reportLinkDeeplinkResponse(ADItemData ad, String clientPos, String elementType)
	{
		if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(),
				5))
		{
			return;
		}

		if (ad == null)
		{
			return;
		}

		// 拉端
		String deeplink = AdDataUtil.deeplinkEnable(ad) ? String.valueOf(1)
				: String.valueOf(0);
		String appPackageName = CommonParamUtils.getInstance(
				VivoAdHelper.from().getContext()).getAppPackageName();
		String render_type;
		if (ad.getADMarkInfo() == null)
		{
			render_type = "";
		} else
		{
			render_type = String.valueOf(ad.getADMarkInfo().getRenderType());
		}

		Map urlMap = new HashMap();
		urlMap.put(StringDecoder.decode(new byte[] {}, 83),
				ByteXorDecoder.decode(new byte[] {}, 71));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 195), getDefault(ad.getToken()));
		urlMap.put(StringDecoder.decode(new byte[] {}, 15), getDefault(appPackageName));
		urlMap.put(StringDecoder.decode(new byte[] {}, 214), getDefault(ad.getAdStyle() + ""));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 118), getDefault(deeplink));

		urlMap.put(StringDecoder.decode(new byte[] {}, 150), getDefault(ad.getAdId()));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 39), getDefault(clientPos));
		urlMap.put(StringDecoder.decode(new byte[] {}, 236),
				getDefault(render_type));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 11),
				getDefault(elementType));
		urlMap.put(StringDecoder.decode(new byte[] {}, 19), getDefault(ad.getAdType() + ""));
		String link = ReportData
				.buildUrl(ByteXorDecoder.decode(new byte[] {}, 124), urlMap);
		ReportData rd = new ReportData(link,
				ByteXorDecoder.decode(new byte[] {}, 242));
		rd.setReqID(getDefault(ad.getRequestID()));
		rd.setPosID(getDefault(ad.getPositionId()));
		ReportManager.getInstance().sendRequest(rd);
	}

	/**
	 * linkExposure
	 */
	public static void reportLinkExposureResponse(String vendor,
			String positionId, String layout, String adSource, String noAdSource,
			String reqId, String elementType, String exposureType,
			String closeType, String sourceApp, String sourcePackage,
			String deeplink)
	{
		// Every value arrives as a string from the caller, so there is no ad object to null-check
		// and only the level-3 gate can stop the report.
		if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(),
				3))
		{
			return;
		}

		// Eleven entries: the fixed first pair plus ten caller strings, each through getDefault,
		// so a null closeType or sourceApp still produces an entry holding the fallback.
		Map<String, String> urlMap = new HashMap<String, String>();
		urlMap.put(StringDecoder.decode(new byte[] {}, 247),
				ByteXorDecoder.decode(new byte[] {}, 77));
		urlMap.put(StringDecoder.decode(new byte[] {}, 117), getDefault(vendor));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 120), getDefault(layout));
		urlMap.put(StringDecoder.decode(new byte[] {}, 73), getDefault(adSource));
		urlMap.put(StringDecoder.decode(new byte[] {}, 221), getDefault(noAdSource));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 81), getDefault(elementType));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 221), getDefault(exposureType));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 247), getDefault(closeType));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 130), getDefault(sourceApp));
		urlMap.put(StringDecoder.decode(new byte[] {}, 41),
				getDefault(sourcePackage));
		urlMap.put(StringDecoder.decode(new byte[] {}, 192), getDefault(deeplink));
		String link = ReportData.buildUrl(StringDecoder.decode(new byte[] {}, 173), urlMap);
		ReportData rd = new ReportData(link, ByteXorDecoder.decode(new byte[] {}, 203));

		// reqId and positionId are kept out of the map and set on the record instead, each through
		// getDefault.
		rd.setReqID(getDefault(reqId));
		rd.setPosID(getDefault(positionId));
		ReportManager.getInstance().sendRequest(rd);
	}

	/**
	 * Sends one report for a whole list of exit-float items, collecting per-ad fields into a JSON
	 * array that becomes a single map value. A null or empty list still sends a report: jsonArray
	 * stays empty, its text is "[]", and getDefault passes that through because it is not empty.
	 */
	public static void reportLinkExposureResponses(
			List<ExitFloatItemInfo> adExitMarqueeItemDatas, String positionId, String page,
			String layout, String exposureType, String closeType, String sourceApp,
			String sourcePackage, String deeplink)
	{
		if (!CommonHelper.isNeedRequest(FPSetting.getInstance()
				.getReqCtl(), 3))
		{
			return;
		}
		JSONArray jsonArray = new JSONArray();

		if ((adExitMarqueeItemDatas != null)
				&& (adExitMarqueeItemDatas.size() > 0))
		{

			for (ExitFloatItemInfo ei : adExitMarqueeItemDatas)
			{
				// Null items and items without ADItemData are skipped with continue rather than
				// ending the loop, so one bad entry does not drop the ones after it.
				if (ei == null)
				{
					continue;
				}

				ADItemData ad = ei.getAdItemData();
				if (ad == null)
				{
					continue;
				}
				JSONObject jsonObj = new JSONObject();
				// Token, request id and ad id are added only when non-empty, so an object may lack
				// those keys instead of holding a fallback value. Style and the deeplink flag are
				// added without such a check.
				if (!TextUtils.isEmpty(ad.getToken()))
				{
					JsonUtil.put(jsonObj,
							ByteXorDecoder.decode(new byte[] {}, 76), ad.getToken());
				}
				if (!TextUtils.isEmpty(ad.getRequestID()))
				{
					JsonUtil.put(jsonObj,
							ByteXorDecoder.decode(new byte[] {}, 215), ad.getRequestID());
				}
				JsonUtil.put(jsonObj,
						ByteXorDecoder.decode(new byte[] {}, 4), ad.getAdStyle() + "");
				if (!TextUtils.isEmpty(ad.getAdId()))
				{
					JsonUtil.put(jsonObj,
							StringDecoder.decode(new byte[] {}, 134), ad.getAdId());
				}
				// hasDp is 1 only when a normal deeplink exists and its status equals 1. For
				// example, status 1 gives "1", while a missing deeplink or a status of 0 or 2
				// gives "0".
				Deeplink deepLinkObj = ad.getNormalDeeplink();
				int hasDp = 0;
				if ((deepLinkObj != null) && (1 == deepLinkObj.getStatus()))
				{
					hasDp = 1;
				}
				JsonUtil.put(jsonObj,
						StringDecoder.decode(new byte[] {}, 188), hasDp + "");
				// Only objects holding at least one key are appended, so the array carries no
				// empty objects.
				if (jsonObj.length() > 0)
				{
					jsonArray.put(jsonObj);
				}
			}
		}

		// No reqID is set on this record because request ids are already inside the array entries.
		// positionId is used only for posID and is not put in the map.
		Map<String, String> urlMap = new HashMap<String, String>();
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 232),
				ByteXorDecoder.decode(new byte[] {}, 46));
		urlMap.put(StringDecoder.decode(new byte[] {}, 91), getDefault(page));
		urlMap.put(StringDecoder.decode(new byte[] {}, 211), getDefault(layout));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 170), getDefault(exposureType));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 174), getDefault(closeType));
		urlMap.put(StringDecoder.decode(new byte[] {}, 131), getDefault(sourceApp));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 46), getDefault(sourcePackage));
		urlMap.put(StringDecoder.decode(new byte[] {}, 236), getDefault(deeplink));
		// The array's JSON text becomes one map value, for example "[{...},{...}]" for two ads.
		urlMap.put(StringDecoder.decode(new byte[] {}, 212),
				getDefault(jsonArray.toString()));
		String link = ReportData.buildUrl(ByteXorDecoder.decode(new byte[] {}, 209), urlMap);
		ReportData rd = new ReportData(link, StringDecoder.decode(new byte[] {}, 108));
		rd.setPosID(getDefault(positionId));
		ReportManager.getInstance().sendRequest(rd);
	}

	/**
	 * linkLoadResponse
	 */
	public static void reportLinkLoadResponse(String positionId,
			String vendor, String page, String layout, String reqID,
			String adSource, String resultCode, String cachePre,
			String fetchSucTime, String sourceApp)
	{
		// Delegates with sourcePackage "", which getDefault later replaces with the fallback, so
		// omitting the package here gives the same value as passing null to the longer overload.
		reportLinkLoadResponse(positionId, vendor, page, layout, reqID,
				adSource, resultCode, cachePre, fetchSucTime, sourceApp,
				"");
	}

	public static void reportLinkLoadResponse(String positionId,
			String vendor, String page, String layout, String reqID,
			String adSource, String resultCode, String cachePre,
			String fetchSucTime, String sourceApp, String sourcePackage)
	{
		// Level-2 gate. The map holds ten entries: the fixed pair plus nine caller strings. reqID
		// and positionId are set on the record rather than the map.
		if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(),
				2))
		{
			return;
		}

		Map<String, String> urlMap = new HashMap<String, String>();
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 123),
				ByteXorDecoder.decode(new byte[] {}, 30));
		urlMap.put(StringDecoder.decode(new byte[] {}, 9), getDefault(vendor));
		urlMap.put(StringDecoder.decode(new byte[] {}, 244), getDefault(page));
		urlMap.put(StringDecoder.decode(new byte[] {}, 55), getDefault(layout));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 149), getDefault(adSource));
		urlMap.put(StringDecoder.decode(new byte[] {}, 205), getDefault(resultCode));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 15), getDefault(cachePre));
		urlMap.put(StringDecoder.decode(new byte[] {}, 91), getDefault(fetchSucTime));
		urlMap.put(StringDecoder.decode(new byte[] {}, 135), getDefault(sourceApp));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 197),
				getDefault(sourcePackage));
		String link = ReportData.buildUrl(ByteXorDecoder.decode(new byte[] {}, 147), urlMap);
		ReportData rd = new ReportData(link,
				ByteXorDecoder.decode(new byte[] {}, 241));
		rd.setReqID(getDefault(reqID));
		rd.setPosID(getDefault(positionId));
		ReportManager.getInstance().sendRequest(rd);
	}

	/**
	 * linkLoad
	 */
	public static void reportLinkLoadRequest(String positionId, String vendor,
			String page, String layout, String adSource,
			String timestamp)
	{
		// Delegates with cacheTime "". Because cacheTime skips getDefault, that empty string
		// reaches the map as is.
		reportLinkLoadRequest(positionId, vendor, page, layout, adSource,
				timestamp, "");
	}

	/**
	 * linkLoad
	 */
	public static void reportLinkLoadRequest(String positionId, String vendor,
			String page, String layout, String adSource,
			String timestamp, String cacheTime)
	{
		if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(),
				1))
		{
			return;
		}

		Map<String, String> urlMap = new HashMap<String, String>();
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 139),
				StringDecoder.decode(new byte[] {}, 67));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 11), getDefault(vendor));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 184), getDefault(page));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 100), getDefault(layout));
		urlMap.put(StringDecoder.decode(new byte[] {}, 141), getDefault(adSource));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 23), getDefault(timestamp));
		// cacheTime goes through String.valueOf instead of getDefault: "" stays "", "1500" stays
		// "1500", and a null argument becomes the text "null".
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 62), String.valueOf(cacheTime));
		String link = ReportData.buildUrl(ByteXorDecoder.decode(new byte[] {}, 237), urlMap);
		ReportData rd = new ReportData(link,
				ByteXorDecoder.decode(new byte[] {}, 115));
		// Only posID is set, so load requests carry no request id on the record.
		rd.setPosID(getDefault(positionId));
		ReportManager.getInstance().sendRequest(rd);
	}

	/**
	 * linkLoad
	 */
	public static void reportLinkLoadRequest(String positionId,
			String vendor, String page,
			String layout, String resultCode)
	{
		// A separate report rather than a wrapper. It shares the level-1 gate but has its own keys
		// and base string, and it sends resultCode and a literal flag instead of adSource,
		// timestamp and cacheTime.
		if (!CommonHelper.isNeedRequest(FPSetting.getInstance()
				.getReqCtl(), 1))
		{
			return;
		}

		Map<String, String> urlMap = new HashMap<String, String>();
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 215),
				ByteXorDecoder.decode(new byte[] {}, 60));
		urlMap.put(StringDecoder.decode(new byte[] {}, 224), getDefault(vendor));
		urlMap.put(StringDecoder.decode(new byte[] {}, 236), getDefault(page));
		// String.valueOf(1) yields "1" on every call; this entry depends on no argument.
		urlMap.put(StringDecoder.decode(new byte[] {}, 27),
				String.valueOf(1));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 203), getDefault(layout));
		urlMap.put(StringDecoder.decode(new byte[] {}, 34), getDefault(resultCode));

		String link = ReportData.buildUrl(StringDecoder.decode(new byte[] {}, 43), urlMap);
		ReportData rd = new ReportData(link, StringDecoder.decode(new byte[] {}, 115));
		rd.setPosID(getDefault(positionId));
		ReportManager.getInstance().sendRequest(rd);
	}

	/**
	 * rpk 结果上报
	 */
	public static void reportLinkRpkResponse(ADItemData ad, String clientPos, String elementType)
	{
		// Same steps as the browser response: level-5 gate, null ad ends the call, and no deeplink
		// flag, so the map has nine entries.
		if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(),
				5))
		{
			return;
		}

		if (ad == null)
		{
			return;
		}

		String appPackageName = CommonParamUtils.getInstance(
				VivoAdHelper.from().getContext()).getAppPackageName();
		String render_type;
		if (ad.getADMarkInfo() == null)
		{
			render_type = "";
		} else
		{
			render_type = String.valueOf(ad.getADMarkInfo().getRenderType());
		}

		Map urlMap = new HashMap();
		urlMap.put(StringDecoder.decode(new byte[] {}, 168),
				ByteXorDecoder.decode(new byte[] {}, 115));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 214), getDefault(ad.getToken()));
		urlMap.put(StringDecoder.decode(new byte[] {}, 173), getDefault(appPackageName));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 139), getDefault(ad.getAdStyle() + ""));
		urlMap.put(StringDecoder.decode(new byte[] {}, 86), getDefault(ad.getAdId()));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 95), getDefault(clientPos));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 216),
				getDefault(render_type));
		urlMap.put(StringDecoder.decode(new byte[] {}, 130),
				getDefault(elementType));
		urlMap.put(StringDecoder.decode(new byte[] {}, 21), getDefault(ad.getAdType() + ""));
		String link = ReportData
				.buildUrl(ByteXorDecoder.decode(new byte[] {}, 173), urlMap);
		ReportData rd = new ReportData(link, StringDecoder.decode(new byte[] {}, 44));
		rd.setReqID(getDefault(ad.getRequestID()));
		rd.setPosID(getDefault(ad.getPositionId()));
		ReportManager.getInstance().sendRequest(rd);
	}

	/**
	 * H5 结果上报
	 */
	public static void reportLinkWebViewResponse(ADItemData ad, String clientPos, String elementType)
	{
		// Same nine-entry layout as the rpk and browser responses, with its own decoder-supplied
		// keys, base string and tag.
		if (!CommonHelper.isNeedRequest(FPSetting.getInstance().getReqCtl(),
				5))
		{
			return;
		}

		if (ad == null)
		{
			return;
		}

		String appPackageName = CommonParamUtils.getInstance(
				VivoAdHelper.from().getContext()).getAppPackageName();
		String render_type;
		if (ad.getADMarkInfo() == null)
		{
			render_type = "";
		} else
		{
			render_type = String.valueOf(ad.getADMarkInfo().getRenderType());
		}

		Map urlMap = new HashMap();
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 32),
				StringDecoder.decode(new byte[] {}, 112));
		urlMap.put(StringDecoder.decode(new byte[] {}, 221), getDefault(ad.getToken()));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 140), getDefault(appPackageName));
		urlMap.put(StringDecoder.decode(new byte[] {}, 48), getDefault(ad.getAdStyle() + ""));
		urlMap.put(StringDecoder.decode(new byte[] {}, 55), getDefault(ad.getAdId()));
		urlMap.put(StringDecoder.decode(new byte[] {}, 217), getDefault(clientPos));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 217),
				getDefault(render_type));
		urlMap.put(ByteXorDecoder.decode(new byte[] {}, 185),
				getDefault(elementType));
		urlMap.put(StringDecoder.decode(new byte[] {}, 35), getDefault(ad.getAdType() + ""));
		String link = ReportData.buildUrl(ByteXorDecoder.decode(new byte[] {}, 13), urlMap);
		ReportData rd = new ReportData(link, ByteXorDecoder.decode(new byte[] {}, 100));
		rd.setReqID(getDefault(ad.getRequestID()));
		rd.setPosID(getDefault(ad.getPositionId()));
		ReportManager.getInstance().sendRequest(rd);
	}
}
