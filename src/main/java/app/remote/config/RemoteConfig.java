/*
 * Loads a JSON configuration from either a bundled asset or text held in an XML file in the app's
 * files directory, and parses it into lists of groups (each with items), entries and conditions.
 * load tries the asset first and returns it when its enabled flag is set; otherwise it tries the
 * file and falls back to the asset result. parseConfig keeps a config only when parseRoot finds
 * all three top-level arrays present and non-empty, and then stores the raw text in sourceJson.
 * Each nested type fills itself from one JSON object through parseFrom. Lookups go from a group
 * name to a group, and then from a value to one of that group's items. The notice string is
 * static, so whichever config parses it last sets it for every instance.
 */
package app.remote.config;

import app.assetloader.JsonUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RemoteConfig {

    /**
     * Filled by parseGroups, which clears it first, so a second parse replaces the groups rather
     * than adding to them.
     */
    public final GroupList groups = new GroupList();
    public final EntryList entries = new EntryList();
    public final ConditionList conditions = new ConditionList();
    /**
     * Stays false unless the parsed JSON holds the enabled key with the integer 1.
     */
    public boolean enabled = false;

    public RemoteConfig() {
        ByteXorDecoder.decode(new byte[]{}, 82);
    }

    /**
     * Returns the whole asset with the decoded file name as UTF-8 text. Returns null when no
     * top-level asset has that name or when an IOException occurs.
     */
    public static @Nullable String readAssetConfig(@NonNull Context context) {
        String file_name = StringDecoder.decode(new byte[]{}, 144);

        try {

            // Listing the asset root first lets a missing asset return null without going through
            // the exception thrown by open.
            boolean asset_exists = false;
            String[] assets = context.getAssets().list("");
            if (assets != null) {
                for (String asset : assets) {
                    if (asset.equals(file_name)) {
                        asset_exists = true;
                        break;
                    }
                }
            }

            if (asset_exists) {
                InputStream is = context.getAssets().open(file_name);
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                return new String(buffer, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parses an XML file in the app's private files directory and returns the text of the first
     * element with the decoded tag name at any depth under the root. Returns null when the file is
     * missing or unparsable, or when no such element exists.
     */
    public static @Nullable String readFileConfig(@NonNull Context context) {

        String path = context.getFilesDir().getAbsolutePath() + File.separator + ByteXorDecoder.decode(new byte[]{}, 169);
        String content = null;
        File file = new File(path);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;
        try {
            FileInputStream fis = new FileInputStream(file);
            db = dbf.newDocumentBuilder();
            Document doc = db.parse(fis);
            NodeList nodes = doc.getDocumentElement().getElementsByTagName(StringDecoder.decode(new byte[]{}, 205));
            // item(0) gives null for an empty NodeList, so the check below covers a document with
            // no matching element.
            Element element = (Element) nodes.item(0);
            if (element != null) {
                content = element.getTextContent();
            }
        } catch (Exception ex) {
            // missing or malformed file: no config from here
        }

        return content;
    }

    /**
     * Returns null only when neither source yields a config. Example: the asset parses with
     * enabled false and the file is missing, so from_file is null and the disabled asset config is
     * returned.
     */
    public static @Nullable RemoteConfig load(@NonNull Context context) {
        // the bundled asset config wins when it is enabled, else the stored file config is preferred
        String asset_config = readAssetConfig(context);
        RemoteConfig current_config = parseConfig(asset_config);
        if (current_config != null && current_config.enabled) {
            return current_config;
        }

        String file_config = readFileConfig(context);
        RemoteConfig from_file = parseConfig(file_config);

        return from_file != null ? from_file : current_config;
    }

    /**
     * Null or empty text gives null without parsing. sourceJson is set only on a config whose
     * parseRoot succeeded.
     */
    public static @Nullable RemoteConfig parseConfig(@Nullable String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        RemoteConfig config = new RemoteConfig();
        if (config.parseRoot(content)) {
            config.sourceJson = content;
            return config;
        } else {
            return null;
        }
    }

    /**
     * Shared by all instances and written only by parseRoot. When a config lacks the aux data it
     * keeps the value from an earlier parse.
     */
    public static String notice = "";

    /**
     * Reads each optional top-level key in turn. A JSONException stops the remaining keys, but
     * lists and flags already parsed stay, and the result is still computed from the three flags.
     */
    public final boolean parseRoot(@NonNull String contents) {
        boolean has_groups = false;
        boolean has_entries = false;
        boolean has_conditions = false;

        try {
            JSONObject obj = new JSONObject(contents);

            if (obj.has(StringDecoder.decode(new byte[]{}, 232))) {
                JSONArray groups = obj.getJSONArray(ByteXorDecoder.decode(new byte[]{}, 189));
                has_groups = parseGroups(groups);
            }

            if (obj.has(StringDecoder.decode(new byte[]{}, 63))) {
                JSONArray entries = obj.getJSONArray(ByteXorDecoder.decode(new byte[]{}, 51));
                has_entries = parseEntries(entries);
            }

            if (obj.has(ByteXorDecoder.decode(new byte[]{}, 114))) {
                JSONArray conditions = obj.getJSONArray(StringDecoder.decode(new byte[]{}, 77));
                has_conditions = parseConditions(conditions);
            }

            if (obj.has(ByteXorDecoder.decode(new byte[]{}, 181))) {
                // Any number other than 1 sets enabled to false. A non-numeric value throws and
                // ends parsing here.
                enabled = obj.getInt(StringDecoder.decode(new byte[]{}, 192)) == 1;
            }

            if (obj.has(StringDecoder.decode(new byte[]{}, 197))) {
                obj.getString(ByteXorDecoder.decode(new byte[]{}, 249));
            }

            if (obj.has(StringDecoder.decode(new byte[]{}, 125))) {
                obj.getString(ByteXorDecoder.decode(new byte[]{}, 108));
            }

            if (obj.has(ByteXorDecoder.decode(new byte[]{}, 136))) {
                obj.getString(ByteXorDecoder.decode(new byte[]{}, 208));
            }

            if (obj.has(StringDecoder.decode(new byte[]{}, 182))) {
                // The value is itself JSON text held in a string. optString gives an empty notice
                // when the inner field is absent.
                String s_aux = obj.getString(ByteXorDecoder.decode(new byte[]{}, 150));
                if (!TextUtils.isEmpty(s_aux)) {
                    JSONObject o_aux = new JSONObject(s_aux);
                    notice = o_aux.optString(ByteXorDecoder.decode(new byte[]{}, 54));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: groups and entries are non-empty but the conditions array is empty, so this
        // returns false and parseConfig discards the whole config.
        return has_groups && has_entries && has_conditions;
    }

    /**
     * Elements that are not objects, or that fail parseFrom, are skipped. The result depends on
     * the JSON array length, not on what was kept: an array of two strings leaves the list empty
     * but returns true.
     */
    public final boolean parseGroups(@NonNull JSONArray groups) {
        this.groups.clear();
        for (int i = 0; i < groups.length(); i++) {
            try {
                ConfigGroup group = new ConfigGroup();
                if (group.parseFrom(groups.getJSONObject(i))) {
                    this.groups.add(group);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return groups.length() > 0;
    }

    /**
     * Same contract as parseGroups: clears first, skips bad elements, and returns true for any
     * non-empty array.
     */
    public final boolean parseEntries(@NonNull JSONArray entries) {
        this.entries.clear();
        for (int i = 0; i < entries.length(); i++) {
            try {
                ConfigEntry entry = new ConfigEntry();
                if (entry.parseFrom(entries.getJSONObject(i))) {
                    this.entries.add(entry);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return entries.length() > 0;
    }

    /**
     * Same contract as parseGroups. Condition.parseFrom always returns true, so every object
     * element is added.
     */
    public final boolean parseConditions(@NonNull JSONArray conditions) {
        this.conditions.clear();
        for (int i = 0; i < conditions.length(); i++) {
            try {
                Condition condition = new Condition();
                if (condition.parseFrom(conditions.getJSONObject(i))) {
                    this.conditions.add(condition);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return conditions.length() > 0;
    }

    /**
     * Matches the group name ignoring case through toLowerCase, and only the first matching group
     * is searched. Returns null for an empty name or value, no matching group, or no matching item
     * in that group.
     */
    public RemoteConfig.ConfigItem findGroupItem(String group_name, String value) {
        if (groups.size() > 0 && !TextUtils.isEmpty(group_name) && !TextUtils.isEmpty(value)) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i) != null) {
                    if (ConfigGroup.extractName(groups.get(i)).toLowerCase().equals(group_name.toLowerCase())) {
                        return groups.get(i).findItem(value);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Set only by parseConfig after a successful parse, so a config built directly stays null
     * here.
     */
    public String sourceJson;

    /**
     * Holds a list of names and an optional list of integer ids. parseFrom always reports success:
     * if the names array is absent the exception is caught, and the ids are then skipped as well.
     */
    public static class Condition {
        public final ArrayList<String> names = new ArrayList<>();
        public final ArrayList<Integer> ids = new ArrayList<>();

        public boolean parseFrom(@NonNull JSONObject obj) {
            JsonUtils.getStringOrDefault(obj, ByteXorDecoder.decode(new byte[]{}, 47), "");
            try {
                JSONArray names_array = obj.getJSONArray(StringDecoder.decode(new byte[]{110, 118, 101, 84, 52, 65, 61, 61, 10}, 237));
                for (int j = 0; j < names_array.length(); j++) {
                    names.add(names_array.getString(j));
                }

                if (obj.has(StringDecoder.decode(new byte[]{}, 111))) {
                    JSONArray ids_array = obj.getJSONArray(StringDecoder.decode(new byte[]{}, 42));
                    for (int k = 0; k < ids_array.length(); k++) {
                        ids.add(ids_array.getInt(k));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return true;
        }
    }

    /**
     * parseFrom returns false only when the items key is absent. A failure while reading the items
     * array is caught, and the group is still accepted with whatever items were added.
     */
    public static class ConfigGroup {

        public String name;
        public final ArrayList<ConfigItem> items = new ArrayList<>();

        public boolean parseFrom(@NonNull JSONObject obj) {
            name = JsonUtils.getStringOrDefault(obj, ByteXorDecoder.decode(new byte[]{}, 45), "");
            JsonUtils.getStringOrDefault(obj, StringDecoder.decode(new byte[]{}, 11), "");
            JsonUtils.getStringOrDefault(obj, ByteXorDecoder.decode(new byte[]{}, 110), "");

            if (obj.has(ByteXorDecoder.decode(new byte[]{}, 249))) {
                try {
                    parseItems(obj.getJSONArray(StringDecoder.decode(new byte[]{}, 35)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                return false;
            }

            return true;
        }

        /**
         * Appends without clearing. Each item's key is set to this group's name before parsing, so
         * name must already be set; parseFrom assigns it before calling here.
         */
        public void parseItems(@NonNull JSONArray jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    ConfigItem item = new ConfigItem();
                    ConfigItem.setKey(item, this.name);
                    if (item.parseFrom(jsonArray.getJSONObject(i))) {
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public static String extractName(ConfigGroup o) {
            return o.name;
        }

        public ArrayList<ConfigItem> getItems() {
            return items;
        }

        /**
         * Returns the first item whose value equals val ignoring case, or null when none match or
         * the group has no items.
         */
        public RemoteConfig.ConfigItem findItem(String val) {
            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (ConfigItem.getValueOf(items.get(i)).equalsIgnoreCase(val)) {
                        return items.get(i);
                    }
                }
            }

            return null;
        }
    }

    public GroupList getGroups() {
        return groups;
    }

    public static class GroupList extends ArrayList<RemoteConfig.ConfigGroup> {
    }

    /**
     * Unlike the other two list types, this one is an inner class, so each instance holds a
     * reference to its enclosing RemoteConfig.
     */
    public class EntryList extends ArrayList<RemoteConfig.ConfigEntry> {
    }

    public static class ConditionList extends ArrayList<RemoteConfig.Condition> {
    }

    /**
     * key is not read from JSON; it is copied from the owning group's name in parseItems.
     */
    public static class ConfigItem {
        public String title;
        public String value;
        public String key;
        public String type;
        public String url;
        public int position;

        public static String getValueOf(ConfigItem item) {
            return item.value;
        }

        /**
         * Returns the key it stored, so the call can be used inline.
         */
        public static String setKey(ConfigItem item, String key) {
            item.key = key;
            return key;
        }

        /**
         * Missing strings default to "" and position defaults to -1. This always returns true, so
         * every object element becomes an item.
         */
        public boolean parseFrom(@NonNull JSONObject obj) {
            String value = JsonUtils.getStringOrDefault(obj, ByteXorDecoder.decode(new byte[]{}, 71), "");
            String type = JsonUtils.getStringOrDefault(obj, ByteXorDecoder.decode(new byte[]{}, 55), "");
            JsonUtils.getStringOrDefault(obj, StringDecoder.decode(new byte[]{}, 225), "");
            String url = JsonUtils.getStringOrDefault(obj, ByteXorDecoder.decode(new byte[]{}, 75), "");
            JsonUtils.getIntOrDefault(obj, ByteXorDecoder.decode(new byte[]{}, 111), -1);
            int position = JsonUtils.getIntOrDefault(obj, ByteXorDecoder.decode(new byte[]{}, 210), -1);
            String title = JsonUtils.getStringOrDefault(obj, ByteXorDecoder.decode(new byte[]{}, 144), "");

            this.title = title;
            this.type = type;
            this.value = value;
            this.url = url;
            this.position = position;

            return true;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * params is a flat map holding key, type, value, priority as text, the joined tags, and every
     * extras pair. extras stays null unless the JSON has the extras key.
     */
    public static class ConfigEntry {
        public String key;
        public String type;
        public String value;
        public int priority;
        public final HashMap<String, String> params = new HashMap<>();
        public HashMap<String, String> extras = null;
        public String[] tags = null;

        public boolean parseFrom(@NonNull JSONObject obj) {
            key = JsonUtils.getStringOrDefault(obj, StringDecoder.decode(new byte[]{}, 199), "");
            type = JsonUtils.getStringOrDefault(obj, ByteXorDecoder.decode(new byte[]{}, 154), "");
            value = JsonUtils.getStringOrDefault(obj, ByteXorDecoder.decode(new byte[]{}, 110), "");
            // An entry without a priority gets 100.
            priority = JsonUtils.getIntOrDefault(obj, ByteXorDecoder.decode(new byte[]{}, 168), 100);
            String tags_string = JsonUtils.getStringOrDefault(obj, StringDecoder.decode(new byte[]{}, 115), "");
            if (!TextUtils.isEmpty(tags_string)) {
                // String.split treats the decoded separator as a regular expression, and trailing
                // empty pieces are dropped from the result.
                tags = tags_string.split(ByteXorDecoder.decode(new byte[]{}, 183));
            }

            params.put(StringDecoder.decode(new byte[]{}, 192), key);
            params.put(ByteXorDecoder.decode(new byte[]{}, 155), type);
            params.put(StringDecoder.decode(new byte[]{}, 165), value);
            params.put(ByteXorDecoder.decode(new byte[]{}, 165), priority+"");

            if (tags != null) {
                // join the tags back together, dropping the trailing separator
                String tags_res = "";
                for (String tag : tags) {
                    tags_res += tag +StringDecoder.decode(new byte[]{}, 85);
                }
                // Removes exactly one character, which is the added separator only when it is one
                // character long. Example: tags a and b with separator s build "asbs", which is
                // trimmed to "asb".
                tags_res = tags_res.substring(0, tags_res.length() - 1);

                params.put(StringDecoder.decode(new byte[]{}, 136), tags_res);
            }

            if (obj.has(ByteXorDecoder.decode(new byte[]{}, 49))) {
                try {
                    extras = new HashMap<String, String>();
                    JSONObject extra_object = obj.getJSONObject(StringDecoder.decode(new byte[]{}, 118));
                    JSONArray names = extra_object.names();
                    if (names != null) {
                        for (int i = 0; i < names.length(); i++) {
                            // Extras are written after the base params, so an extras name equal to
                            // a base param key replaces that param. If a JSONException occurs part
                            // way through, the pairs added before it remain.
                            extras.put(names.getString(i), extra_object.getString(names.getString(i)));
                            params.put(names.getString(i), extra_object.getString(names.getString(i)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return true;
        }

        public String getType() {
            return type;
        }
    }

    public String getSourceJson() {
        return sourceJson;
    }

    /**
     * Returns the static value set by the most recent parse of any config, not necessarily this
     * one.
     */
    public String getNotice() {
        return notice;
    }
}
