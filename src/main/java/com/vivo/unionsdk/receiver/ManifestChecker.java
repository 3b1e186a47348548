/*
 * Compares the installed app package with an expected description read from an asset, and fails
 * with one exception that lists every mismatch. doTask opens and reads the asset and parses it
 * with ManifestParser. It then loads a PackageDescriptor for the same context and runs the check
 * methods in a fixed order. Every check appends text to the shared messages list rather than
 * stopping. The finally block always closes the stream and calls throwIfErrors, so problems found
 * by an early return are reported the same way as problems found by the checks.
 */
package com.vivo.unionsdk.receiver;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.unionsdk.PackageDescriptor;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.MiitHelper;
import com.vivo.unionsdk.utils.SafetyTask;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManifestChecker extends SafetyTask {

    /**
     * The application context is kept, so the checker holds no reference to a shorter-lived
     * Activity that was passed in.
     */
    private Context context;

    /**
     * This list is shared by all check methods. throwIfErrors turns a non-empty list into an
     * IllegalArgumentException.
     */
    private ArrayList<String> messages = new ArrayList<String>();

    public ManifestChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Joins the messages with a separator and logs the result at info level. It throws only when
     * at least one message was collected.
     */
    private void throwIfErrors() {
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = messages.iterator();
        while (iterator.hasNext()) {
            String m = iterator.next();
            sb.append(m + StringDecoder.decode(new byte[]{}, 0));
        }

        // When the joined text is empty, a fallback text from ByteXorDecoder is used, so the log
        // line always has content.
        if (TextUtils.isEmpty(sb.toString())) {
            sb.append(ByteXorDecoder.decode(new byte[]{}, 193));
        }

        String logInfo = StringDecoder.decode(new byte[]{}, 19) + sb.toString()
                + StringDecoder.decode(new byte[]{}, 165);
        LOG.i(ByteXorDecoder.decode(new byte[]{}, 88), logInfo);
        // The test is on the list, not on the built text, so the fallback text alone never causes
        // a throw.
        if (!messages.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 137)
                    + sb.toString() + StringDecoder.decode(new byte[]{}, 27));
        }

    }

    /**
     * Each expected meta-data entry must be present in the package as a non-empty string. When the
     * description also gives a value, the installed value must equal it exactly. An empty expected
     * value accepts any non-empty installed value. For example, expected "1" with installed "2"
     * gives the mismatch message, and an absent key gives the missing message.
     */
    private void checkMetaData(ManifestData manifestData, PackageDescriptor appInfo) {
        ArrayList<MetaDataInfo> metaListMani = manifestData.getMetaData();
        Bundle metaAPK = appInfo.getMetaData();
        // With no expectations there is nothing to check, even if the package has no meta-data
        // Bundle.
        if (metaListMani.isEmpty()) {
            return;
        }
        // A package without any meta-data Bundle has every expected entry reported as missing.
        if (null == metaAPK) {
            Iterator<MetaDataInfo> iterator = metaListMani.iterator();
            while (iterator.hasNext()) {
                MetaDataInfo org = iterator.next();
                messages.add(StringDecoder.decode(new byte[]{}, 225) + org.getName());
            }
        } else {
            for (MetaDataInfo it : metaListMani) {
                String key = it.getName();
                String value = it.getValue();
                // Bundle.getString returns null both for an absent key and for a value stored with
                // a non-String type. Either case takes the missing branch.
                String realValue = metaAPK.getString(key);
                if (TextUtils.isEmpty(realValue)) {
                    messages.add(StringDecoder.decode(new byte[]{}, 7) + key);
                } else if (!(TextUtils.isEmpty(value)) && !value.equals(realValue)) {
                    messages.add(StringDecoder.decode(new byte[]{}, 88) + key);
                }
            }
        }
    }

    /**
     * Only presence by class name is checked; the receivers' attributes are not compared. Lookups
     * use getReceivers, while the forbidden check uses getAllReceivers.
     */
    private void checkReceiversPresent(ManifestData manifestData, PackageDescriptor appInfo) {
        Map<String, ComponentInfo> receiversMap = appInfo.getReceivers();
        ArrayList<ComponentInfo> receiversUn = manifestData.getReceivers();
        Iterator<ComponentInfo> iterator = receiversUn.iterator();
        while (iterator.hasNext()) {
            ComponentInfo it = iterator.next();
            String clsName = it.getName();
            ComponentInfo apk = receiversMap.get(clsName);
            if (null == apk) {
                messages.add(StringDecoder.decode(new byte[]{}, 69) + clsName);
            }
        }
    }

    /**
     * Any forbidden activity class name found in the package's full activity map is reported.
     */
    private void checkActivitiesAbsent(ManifestData manifestData, PackageDescriptor appInfo) {
        Map<String, ComponentEntry> activitiesMap = appInfo.getAllActivities();
        ArrayList<ComponentEntry> forbiddenList = manifestData.getForbiddenActivities();
        for (ComponentEntry it : forbiddenList) {
            String clsName = it.getName();
            ComponentEntry comp = activitiesMap.get(clsName);
            if (null != comp) {
                messages.add(ByteXorDecoder.decode(new byte[]{}, 57) + clsName);
            }
        }
    }

    /**
     * Any forbidden receiver class name found in the package's full receiver map is reported.
     */
    private void checkReceiversAbsent(ManifestData manifestData, PackageDescriptor appInfo) {
        Map<String, ComponentInfo> receiverMap = appInfo.getAllReceivers();
        ArrayList<ComponentInfo> forbiddenList = manifestData.getForbiddenReceivers();
        Iterator<ComponentInfo> iterator = forbiddenList.iterator();
        while (iterator.hasNext()) {
            ComponentInfo it = iterator.next();
            String receiverName = it.getName();
            ComponentInfo comp = receiverMap.get(receiverName);
            if (null != comp) {
                messages.add(StringDecoder.decode(new byte[]{}, 21) + receiverName);
            }
        }
    }

    @Override
    public void doTask() {
        // The stream is declared outside the inner try blocks so that the outer finally can close
        // it on every path.
        InputStream mani = null;
        try {
            try {
                mani = context.getAssets().open(StringDecoder.decode(new byte[]{}, 185));
            } catch (IOException e) {
                LOG.e(StringDecoder.decode(new byte[]{}, 49), StringDecoder.decode(new byte[]{}, 207), e);
            }

            if (mani == null) {
                messages.add(StringDecoder.decode(new byte[]{}, 214));
                return;
            }

            byte[] manifestContent = null;
            try {
                manifestContent = readStream(mani);
            } catch (IOException e) {
                LOG.e(StringDecoder.decode(new byte[]{}, 153), ByteXorDecoder.decode(new byte[]{}, 4), e);
            }

            // A failed read leaves manifestContent null. This exit logs but adds no message, so
            // throwIfErrors finds the list empty and does not throw.
            if (manifestContent == null) {
                LOG.e(ByteXorDecoder.decode(new byte[]{}, 206), ByteXorDecoder.decode(new byte[]{}, 18));
                return;
            }

            ManifestData manifestData = null;

            // The parser reads from an in-memory copy, so parsing does not depend on the asset
            // stream.
            manifestData = ManifestParser.parse(context, new ByteArrayInputStream(manifestContent));

            if (manifestData == null) {
                messages.add(ByteXorDecoder.decode(new byte[]{}, 18));
                return;
            }


            // The package description must load for the comparisons to run. Otherwise one message
            // is recorded and no check runs.
            PackageDescriptor appInfo = PackageInfoLoader.loadPackageDescriptor(context);
            if (appInfo == null) {
                messages.add(ByteXorDecoder.decode(new byte[]{}, 95));
                return;
            }

            // None of these checks returns early. All of their findings collect in messages and
            // surface together in a single exception.
            checkActivities(manifestData, appInfo);
            checkReceiversAbsent(manifestData, appInfo);
            checkActivitiesAbsent(manifestData, appInfo);
            checkReceiversPresent(manifestData, appInfo);
            checkMetaData(manifestData, appInfo);
            checkOutwardConfig();
            checkResources(manifestData);

        } finally {
            // These run after normal completion and after each early return. Messages added just
            // before a return are therefore still thrown.
            FileUtils.closeQuietly(mani);
            throwIfErrors();
        }
    }

    /**
     * Each expected activity must exist in the package's activity map and have the same theme.
     * Only then are its intent filters compared. Because of this order, each activity adds at most
     * one message here. Afterwards, any expected alias name that also appears in the activity map
     * is reported.
     */
    private void checkActivities(ManifestData manifestData, PackageDescriptor appInfo) {
        ArrayList<ComponentEntry> activitiesList = manifestData.getActivities();
        ArrayList<ComponentEntry> activityAliasList = manifestData.getActivityAliases();
        Map<String, ComponentEntry> activitiesMap = appInfo.getActivities();
        // Despite its name, aliasIterator walks activitiesList. activitiesIterator below walks the
        // aliases.
        Iterator<ComponentEntry> aliasIterator = activitiesList.iterator();
        while (aliasIterator.hasNext()) {
            ComponentEntry it = aliasIterator.next();
            String clsName = it.getName();
            ComponentEntry comp = activitiesMap.get(clsName);
            if (null == comp) {
                messages.add(StringDecoder.decode(new byte[]{}, 66) + clsName);
            } else {
                // Themes are compared with != on whatever getTheme returns. A theme mismatch skips
                // the filter comparison for that activity.
                if (it.getTheme() != comp.getTheme()) {
                    messages.add(StringDecoder.decode(new byte[]{}, 174) + clsName);
                } else {
                    checkIntentFilters(it.getIntentFilters(), comp.getIntentFilters(), clsName);
                }
            }
        }

        Iterator<ComponentEntry> activitiesIterator = activityAliasList.iterator();
        while (activitiesIterator.hasNext()) {
            ComponentEntry it = activitiesIterator.next();
            String clsName = it.getName();
            ComponentEntry comp = activitiesMap.get(clsName);
            if (null != comp) {
                messages.add(ByteXorDecoder.decode(new byte[]{}, 36) + clsName);
            }
        }

    }

    /**
     * Runs only when MiitHelper.isOutward() is true. It reads an asset as text and parses it as
     * JSON. It then follows three nested keys, where each of the first two holds a JSON string
     * that is parsed again. The check passes only when the innermost value is non-empty and
     * differs from one specific decoded text.
     */
    private void checkOutwardConfig() {
        if (!MiitHelper.isOutward()) {
            return;
        }
        InputStream assetInput = null;
        try {
            assetInput = context.getAssets().open(StringDecoder.decode(new byte[]{}, 34));
            if (assetInput != null) {
                BufferedReader rf = new BufferedReader(new InputStreamReader(assetInput));
                StringBuilder sb = new StringBuilder();
                String str = null;
                // readLine drops line terminators, so the lines are concatenated without newlines.
                // JSON parsing does not need them.
                while ((str = rf.readLine()) != null) {
                    sb.append(str);
                }
                JSONObject jsonObject = new JSONObject(sb.toString());
                String data = JsonParser.getString(jsonObject, StringDecoder.decode(new byte[]{}, 99));
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonData = new JSONObject(data);
                    String channeldata = JsonParser.getString(jsonData, StringDecoder.decode(new byte[]{}, 201));
                    if (!TextUtils.isEmpty(channeldata)) {
                        JSONObject jsonChData = new JSONObject(channeldata);
                        String oaidCfg = JsonParser.getString(jsonChData, ByteXorDecoder.decode(new byte[]{}, 249));
                        // This is the only early return that passes the check. Every other path
                        // through the nested lookups reaches the message below.
                        if (!TextUtils.isEmpty(oaidCfg) && !oaidCfg.equals(StringDecoder.decode(new byte[]{}, 92))) {
                            return;
                        }
                    }
                }
                // Reached when any level is missing or empty, or when the innermost value equals
                // the rejected text.
                messages.add(ByteXorDecoder.decode(new byte[]{}, 116));
            } else {
                messages.add(ByteXorDecoder.decode(new byte[]{}, 67));
            }
        } catch (IOException e) {
            LOG.e(StringDecoder.decode(new byte[]{}, 10), ByteXorDecoder.decode(new byte[]{}, 112), e);
            // A null stream here means the open itself threw, so the asset counts as absent. A
            // read failure after a successful open is only logged.
            if (assetInput == null) {
                messages.add(StringDecoder.decode(new byte[]{}, 51));
                return;
            }
        } catch (JSONException e) {
            // Malformed JSON at any nesting level is logged and adds no message.
            LOG.e(ByteXorDecoder.decode(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 93), e);
        } finally {
            // The stream is closed on every path, and failures during close are ignored.
            if (assetInput != null) {
                try {
                    assetInput.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Starts by treating every filter from the description as missing and every filter from the
     * package as extra. Filters that filtersOverlap pairs up are then removed from those lists.
     * Anything left on either side produces one message for the class. For example, one expected
     * filter against none installed leaves it in missingFilters and gives a message. Two empty
     * lists give none.
     */
    private void checkIntentFilters(ArrayList<IntentFilter> manifestFilters,
                                    ArrayList<IntentFilter> apkFilters, String clsName) {

        ArrayList<IntentFilter> extraFilters = new ArrayList<IntentFilter>();
        ArrayList<IntentFilter> missingFilters = new ArrayList<IntentFilter>();

        int intentFilterCount = manifestFilters.size();
        int androidFilterCount = apkFilters.size();

        // If one side is empty, every filter on the other side is left over. In that case the
        // pairwise loop is skipped.
        if (intentFilterCount == 0) {
            extraFilters.addAll(apkFilters);
        } else if (androidFilterCount == 0) {
            missingFilters.addAll(manifestFilters);
        } else {
            missingFilters.addAll(manifestFilters);
            extraFilters.addAll(apkFilters);
            for (int i = 0; i < intentFilterCount; i++) {
                IntentFilter intentFilter = manifestFilters.get(i);
                boolean equalFlag = false;
                for (int j = 0; j < androidFilterCount; j++) {
                    IntentFilter androidFilter = apkFilters.get(j);
                    if (filtersOverlap(intentFilter, androidFilter)) {
                        equalFlag = true;
                    }
                    if (equalFlag) {
                        extraFilters.remove(androidFilter);
                    }
                }
                // An expected filter leaves missingFilters once some installed filter was found to
                // match it.
                if (equalFlag) {
                    missingFilters.remove(intentFilter);
                }
            }
        }


        if (extraFilters.size() > 0 || missingFilters.size() > 0) {
            messages.add(ByteXorDecoder.decode(new byte[]{}, 17) + clsName);
        }
    }

    /**
     * Two filters match only when actions, categories, schemes, authority hosts and paths all
     * agree. The part checks stop at the first disagreement.
     */
    private boolean filtersOverlap(IntentFilter intentFilter, IntentFilter androidFilter) {
        if (!filterPartMatches(intentFilter, androidFilter, 0)) {
            return false;
        }
        if (!filterPartMatches(intentFilter, androidFilter, 1)) {
            return false;
        }
        if (!filterPartMatches(intentFilter, androidFilter, 2)) {
            return false;
        }
        if (!filterPartMatches(intentFilter, androidFilter, 3)) {
            return false;
        }
        if (!filterPartMatches(intentFilter, androidFilter, 4)) {
            return false;
        }
        return true;
    }

    // partNum: 0 actions, 1 categories, 2 data schemes, 3 data authority hosts, 4 data paths.
    private boolean filterPartMatches(IntentFilter intentFilter, IntentFilter androidFilter, int partNum) {
        // The two counts for the chosen part must be equal. Then each entry of the first filter
        // must equal some entry of the second, regardless of order. Actions [A, B] and [B, A]
        // match. Duplicates are not tracked, so [A, A] against [A, B] also passes. A partNum
        // outside 0 to 4 leaves both counts at zero and returns true.
        int intentFilterCount = 0;
        int androidFilterCount = 0;
        if (partNum == 0) {
            intentFilterCount = intentFilter.countActions();
            androidFilterCount = androidFilter.countActions();
        } else if (partNum == 1) {
            intentFilterCount = intentFilter.countCategories();
            androidFilterCount = androidFilter.countCategories();
        } else if (partNum == 2) {
            intentFilterCount = intentFilter.countDataSchemes();
            androidFilterCount = androidFilter.countDataSchemes();
        } else if (partNum == 3) {
            intentFilterCount = intentFilter.countDataAuthorities();
            androidFilterCount = androidFilter.countDataAuthorities();
        } else if (partNum == 4) {
            intentFilterCount = intentFilter.countDataPaths();
            androidFilterCount = androidFilter.countDataPaths();
        }
        if (intentFilterCount != androidFilterCount) {
            return false;
        } else {
            // The inner loop does not stop at the first equal entry. It scans all entries of the
            // second filter, and equalFlag records whether any of them matched.
            for (int i = 0; i < intentFilterCount; i++) {
                boolean equalFlag = false;
                String intentCompare = null;
                String androidCompare = null;
                for (int j = 0; j < androidFilterCount; j++) {
                    if (partNum == 0) {
                        intentCompare = intentFilter.getAction(i);
                        androidCompare = androidFilter.getAction(j);
                    } else if (partNum == 1) {
                        intentCompare = intentFilter.getCategory(i);
                        androidCompare = androidFilter.getCategory(j);
                    } else if (partNum == 2) {
                        intentCompare = intentFilter.getDataScheme(i);
                        androidCompare = androidFilter.getDataScheme(j);
                    } else if (partNum == 3) {
                        // Only hosts are compared for authorities, so differing ports still match.
                        intentCompare = intentFilter.getDataAuthority(i).getHost();
                        androidCompare = androidFilter.getDataAuthority(j).getHost();
                    } else if (partNum == 4) {
                        // Only the path string is compared, not the pattern type of the
                        // PatternMatcher.
                        intentCompare = intentFilter.getDataPath(i).getPath();
                        androidCompare = androidFilter.getDataPath(j).getPath();
                    }
                    if (intentCompare.equals(androidCompare)) {
                        equalFlag = true;
                    }
                }
                if (!equalFlag) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Copies the stream into memory in 4096-byte chunks until read returns -1. It does not close
     * the stream; doTask closes it in its finally block.
     */
    private static byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int c = 0;
        while ((c = is.read(buffer)) != -1) {
            out.write(buffer, 0, c);
        }
        return out.toByteArray();
    }

    // Reports every listed resource name that resolves to an identifier in this package.
    private void checkResources(ManifestData manifestData) {
        // Each of the three name lists is resolved under its own resource type, using this app's
        // package name. getIdentifier returns 0 when nothing is found, so only a positive id is
        // reported. An empty list adds nothing.
        ArrayList<String> primaryNames = manifestData.getPrimaryResourceNames();
        ArrayList<String> secondaryNames = manifestData.getSecondaryResourceNames();
        ArrayList<String> tertiaryNames = manifestData.getTertiaryResourceNames();

        Iterator<String> primaryIterator = primaryNames.iterator();
        while (primaryIterator.hasNext()) {
            String resName = primaryIterator.next();
            // The Resources object and package name are fetched again on each iteration, but their
            // values do not change within the call.
            Resources res = context.getResources();
            String pkgName = context.getPackageName();
            int resid = res.getIdentifier(resName, ByteXorDecoder.decode(new byte[]{}, 152), pkgName);
            if (resid > 0) {
                messages.add(StringDecoder.decode(new byte[]{}, 74) + resName);
            }
        }

        Iterator<String> secondaryIterator = secondaryNames.iterator();
        while (secondaryIterator.hasNext()) {
            String resName = secondaryIterator.next();
            Resources res = context.getResources();
            String pkgName = context.getPackageName();
            int resid = res.getIdentifier(resName, ByteXorDecoder.decode(new byte[]{}, 186), pkgName);
            if (resid > 0) {
                messages.add(ByteXorDecoder.decode(new byte[]{}, 123) + resName);
            }
        }

        Iterator<String> tertiaryIterator = tertiaryNames.iterator();
        while (tertiaryIterator.hasNext()) {
            String resName = tertiaryIterator.next();
            Resources res = context.getResources();
            String pkgName = context.getPackageName();
            int resid = res.getIdentifier(resName, StringDecoder.decode(new byte[]{}, 171), pkgName);
            if (resid > 0) {
                messages.add(StringDecoder.decode(new byte[]{}, 225) + resName);
            }
        }
    }
}
