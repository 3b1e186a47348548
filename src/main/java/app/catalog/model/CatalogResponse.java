/*
 * Turns one catalog JSON object into typed fields: two top-level ints, two optional stat blocks,
 * an optional keyed index and a list of item records with a lookup by name. The constructor does
 * all the parsing and hands each nested JSON object or array to an inner class, which reads its
 * own fields. Every JSON key is produced at run time by a decoder call. Errors are printed and
 * swallowed, so a caller may receive an object that is only partly filled.
 */
package app.catalog.model;

import app.assetloader.LogUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatalogResponse {

    /**
     * Used as the log tag when the constructor is given null.
     */
    public String className = CatalogResponse.class.getSimpleName();

    public ItemIndex itemIndex;
    public List<ItemRecord> items;
    public HashMap<String, ItemRecord> itemsByName;

    public StatsBlock primaryStats;
    public StatsBlock secondaryStats;

    public int primaryValue;
    public int secondaryValue;

    public ItemIndex getItemIndex() {
        return itemIndex;
    }

    public int getPrimaryValue() {
        return primaryValue;
    }

    public int getSecondaryValue() {
        return secondaryValue;
    }

    public StatsBlock getPrimaryStats() {
        return primaryStats;
    }

    public StatsBlock getSecondaryStats() {
        return secondaryStats;
    }

    /**
     * Inner (non-static) class, so it is only built from inside a CatalogResponse. A missing key
     * gives -1 for maxValue through penalty, and 0 for minValue, weight and extra.
     */
    public class StatsBlock {

        public int minValue;
        public int maxValue;
        public int step;
        public int bonus;
        public int penalty;
        public int weight;
        public int extra;

        public StatsBlock(JSONObject jsonObject) {
            minValue = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 89));
            maxValue = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 138), -1);
            step = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 74), -1);
            bonus = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 167), -1);
            penalty = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 4), -1);
            weight = jsonObject.optInt(ByteXorDecoder.decode(new byte[]{}, 44));
            extra = jsonObject.optInt(ByteXorDecoder.decode(new byte[]{}, 84));
        }
    }

    public class ItemRecord {

        public String name;
        public int count;
        public int limit;
        public int cost;
        public int duration;
        public int radius;
        public int power;
        public int range;
        public int speed;
        public int health;
        public int armor;
        public int maxLevel;
        public int minLevel;

        /**
         * Same optInt pattern as StatsBlock. Fields with an explicit -1 default read -1 when
         * absent; count, maxLevel and minLevel read 0.
         */
        public ItemRecord(JSONObject jsonObject) {

            name = jsonObject.optString(StringDecoder.decode(new byte[]{}, 141));
            count = jsonObject.optInt(ByteXorDecoder.decode(new byte[]{}, 117));
            limit = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 220), -1);
            cost = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 89), -1);
            duration = jsonObject.optInt(ByteXorDecoder.decode(new byte[]{}, 233), -1);
            radius = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 111), -1);
            power = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 12), -1);
            range = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 238), -1);
            speed = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 0), -1);
            health = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 125), -1);
            armor = jsonObject.optInt(ByteXorDecoder.decode(new byte[]{}, 86), -1);
            maxLevel = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 245));
            minLevel = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 113));
        }

        public static String getName(ItemRecord item) {
            return item.name;
        }
    }

    public class KeyedEntry {

        public KeyedEntry(JSONObject jsonObject) {
            // The key and the ItemRecord are both read from the same JSON object, so one element
            // supplies both.
            key = jsonObject.optString(StringDecoder.decode(new byte[]{}, 93));
            item = new ItemRecord(jsonObject);
        }

        public String key;
        public ItemRecord item;
    }

    public class ItemIndex {
        public List<KeyedEntry> entries = new ArrayList<>();

        /**
         * entries keyed by their key
         */
        public HashMap<String, KeyedEntry> entriesByKey = new HashMap<>();

        /**
         * Builds the list and the map in the same pass, so both hold entries in array order.
         */
        public ItemIndex(JSONArray jsonArray) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    KeyedEntry entry = new KeyedEntry(jsonObject);
                    entries.add(entry);
                    // With duplicate keys, both entries stay in the list, but the map keeps only
                    // the later one.
                    entriesByKey.put(entry.key, entry);
                }
            } catch (Exception ex) {
                // An element that is not an object stops the loop here. Entries parsed before it
                // remain in the list and the map.
                ex.printStackTrace();
            }
        }
    }

    /**
     * constructor parses full catalog
     */
    public CatalogResponse(JSONObject jsonObject) {
        // With null input every field keeps its default: references stay null and ints stay 0.
        if (jsonObject == null) {
            LogUtils.debug(className, StringDecoder.decode(new byte[]{},178));
            return;
        }
        try {
            // Unlike the other keys, this one is decoded from a non-empty byte array.
            primaryValue = jsonObject.optInt(ByteXorDecoder.decode(new byte[]{(byte) 0xA9, (byte) 0xC5, (byte) 0xAC, (byte) 0xCF, (byte) 0xA4, (byte) 0xFB, (byte) 0x96, (byte) 0xF7, (byte) 0x8F},202));
            secondaryValue = jsonObject.optInt(StringDecoder.decode(new byte[]{},236));
            jsonObject.optInt(StringDecoder.decode(new byte[]{},55));
            jsonObject.optInt(StringDecoder.decode(new byte[]{},77));

            // The stat blocks are built only when a nested object is present, so primaryStats and
            // secondaryStats can be null after parsing.
            if (jsonObject.optJSONObject(ByteXorDecoder.decode(new byte[]{},85)) != null) {
                primaryStats = new StatsBlock(jsonObject.optJSONObject(ByteXorDecoder.decode(new byte[]{},74)));
            }
            if (jsonObject.optJSONObject(ByteXorDecoder.decode(new byte[]{},153)) != null) {
                secondaryStats = new StatsBlock(jsonObject.optJSONObject(StringDecoder.decode(new byte[]{},90)));
            }

            // Left null when the array is absent, so callers of getItemIndex must handle null.
            if (jsonObject.optJSONArray(ByteXorDecoder.decode(new byte[]{},43)) != null) {
                itemIndex = new ItemIndex(jsonObject.optJSONArray(StringDecoder.decode(new byte[]{},23)));
            }
            // full item array
            JSONArray itemArray = jsonObject.optJSONArray(StringDecoder.decode(new byte[]{},40));
            // Created before the array check, so after a normal parse these are empty rather than
            // null when no items exist.
            items = new ArrayList<>();
            itemsByName = new HashMap<>();
            if (itemArray != null && itemArray.length() > 0) {
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject jsonObject2 = itemArray.getJSONObject(i);
                    ItemRecord item = new ItemRecord(jsonObject2);
                    // Items that share a name all appear in items, but itemsByName keeps the last
                    // one.
                    itemsByName.put(ItemRecord.getName(item), item);
                    items.add(item);
                }
            }
        } catch (Exception ex) {
            // Any field set before the failure keeps its value. If the failure comes inside the
            // item loop, items holds only the records parsed so far.
            ex.printStackTrace();
        }
    }
}
