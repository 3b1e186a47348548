/*
 * Turns a JSON description of feedback options into a tree of nodes. Each node reads id, name,
 * desc and icon strings, then hands its children array to parseList, which calls back into the
 * constructor for each child, so the tree is as deep as the JSON nesting.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADFeedback implements Serializable {
    private String id;
    private String name;
    private String desc;
    private String icon;
    private ArrayList<ADFeedback> children;

    public ADFeedback(JSONObject object) {
        this.id = JsonParserUtil.getString("id", object);
        this.name = JsonParserUtil.getString("name", object);
        this.desc = JsonParserUtil.getString("desc", object);
        this.icon = JsonParserUtil.getString("icon", object);
        // When getJSONArray yields null for "children", children stays null rather than becoming
        // an empty list, and the recursion stops at that node.
        this.children = parseList(JsonParserUtil.getJSONArray("children", object));
    }

    /**
     * A null array gives null, while an array whose entries are all non-objects gives an empty
     * list. Entries that optJSONObject cannot read as objects are dropped, so [{...}, 5, {...}]
     * yields two nodes.
     */
    public static ArrayList<ADFeedback> parseList(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<ADFeedback> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(new ADFeedback(item));
            }
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<ADFeedback> getChildren() {
        return children;
    }
}
