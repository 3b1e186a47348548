/*
 * Holds the descriptive fields of a plugin and copies them into and out of a string map. fillMap
 * adds only the non-empty fields and joins the tag list into one string. populateFromMap reads the
 * fields from a map one by one and splits the tag string back into a list; PluginDetail.create
 * uses it. resolveName and resolveDesc consult the shared PluginRegistry through the reference
 * key, so their results depend on what has been registered.
 */
package com.vivo.sdkplugin.plugin;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

public class PluginInfo {
    public String name;
    /**
     * refKey serves both as a registry lookup key in resolveName and resolveDesc and as the
     * display name in PluginDetail.getDisplayName.
     */
    public String refKey;

    public String version;
    public String token;
    public String alias;
    public String title;
    public String desc;
    public String avatar;
    public String label;
    public String tag;
    public String url;
    public String detail;
    public ArrayList<String> tags;
    public PluginInfo() {

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRefKey(String refKey) {
        this.refKey = refKey;
    }



    public void setVersion(String version) {
        this.version = version;
    }

    public void setToken(String token) {
        // An empty token is ignored rather than clearing the field, so a previously set token is
        // kept.
        if(TextUtils.isEmpty(token)) return;
        this.token = token;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    // Prefers the alias of the referenced plugin when it has one
    public String resolveName() {
        if(!TextUtils.isEmpty(refKey)) {
            // The registry stores details by plugin name, so refKey must hold the name of a
            // registered plugin; an unregistered plugin, or one without an alias, falls back to
            // this plugin's own alias.
            PluginDetail pluginDetail = PluginRegistry.getInstance().getPlugin(refKey);
            if(pluginDetail!=null) {
                String inheritName = pluginDetail.getAlias();
                if(!TextUtils.isEmpty(inheritName)) {
                    return inheritName;
                }
            }
        }
        return alias;
    }

    // Takes the description of the referenced plugin when it is registered
    public String resolveDesc() {
        if(!TextUtils.isEmpty(refKey)) {
            PluginDetail pluginDetail = PluginRegistry.getInstance().getPlugin(refKey);
            if(pluginDetail!=null) {
                // Returns the referenced plugin's resolved description even when it is empty,
                // without falling back to this desc; references are followed from plugin to plugin
                // until one has no registered reference.
                return pluginDetail.resolveDesc();
            }
        }
        return desc;
    }

    public String getRefKey() {
        return refKey;
    }

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void fillMap(Map<String, String> data) {
        // Each field is written only when it is non-empty, so an existing entry under that key is
        // left untouched rather than cleared; the map must be non-null and writable.
        if(!TextUtils.isEmpty(name)) {
            data.put(ByteXorDecoder.decode(new byte[]{}, 230), name);
        }
        if(!TextUtils.isEmpty(refKey)) {
            data.put(StringDecoder.decode(new byte[]{}, 184), refKey);
        }
        if(!TextUtils.isEmpty(version)) {
            data.put(ByteXorDecoder.decode(new byte[]{}, 67), version);
        }
        if(!TextUtils.isEmpty(title)) {
            data.put(ByteXorDecoder.decode(new byte[]{}, 61), title);
        }
        if(!TextUtils.isEmpty(alias)) {
            data.put(ByteXorDecoder.decode(new byte[]{}, 213), alias);
        }
        if(!TextUtils.isEmpty(token)) {
            data.put(ByteXorDecoder.decode(new byte[]{}, 162), token);
        }
        if(!TextUtils.isEmpty(desc)) {
            data.put(ByteXorDecoder.decode(new byte[]{}, 239), desc);
        }
        if(!TextUtils.isEmpty(avatar)) {
            data.put(StringDecoder.decode(new byte[]{}, 105), avatar);
        }
        if(!TextUtils.isEmpty(tag)) {
            data.put(ByteXorDecoder.decode(new byte[]{}, 27), tag);
        }
        if(!TextUtils.isEmpty(url)) {
            data.put(ByteXorDecoder.decode(new byte[]{}, 170), url);
        }
        if(!TextUtils.isEmpty(detail)) {
            data.put(ByteXorDecoder.decode(new byte[]{}, 188), detail);
        }
        // joinList returns null for a missing or empty list and an empty string when every item is
        // empty, and neither result is written.
        String joinTags = joinList(tags);
        if(!TextUtils.isEmpty(joinTags)) {
            data.put(ByteXorDecoder.decode(new byte[]{}, 14), joinTags);
        }
        if(!TextUtils.isEmpty(label)) {
            data.put(ByteXorDecoder.decode(new byte[]{}, 216), label);
        }
    }

    public static void populateFromMap(Map<String, String> data, PluginInfo pluginInfo) {
        // A null or empty map changes nothing, and each empty value leaves the current field as it
        // is, so this merges into pluginInfo rather than resetting it.
        if(data==null || data.size() <= 0) return;
        String name = data.get(ByteXorDecoder.decode(new byte[]{}, 154));
        if(!TextUtils.isEmpty(name)) {
            pluginInfo.setName(name);
        }
        String pkg = data.get(StringDecoder.decode(new byte[]{}, 84));
        if(!TextUtils.isEmpty(pkg)) {
            pluginInfo.setRefKey(pkg);
        }

        String version = data.get(ByteXorDecoder.decode(new byte[]{}, 2));
        if(!TextUtils.isEmpty(version)) {
            pluginInfo.setVersion(version);
        }

        String title = data.get(ByteXorDecoder.decode(new byte[]{}, 243));
        if(!TextUtils.isEmpty(title)) {
            pluginInfo.setTitle(title);
        }

        String alias = data.get(StringDecoder.decode(new byte[]{}, 123));
        if(!TextUtils.isEmpty(alias)) {
            pluginInfo.setAlias(alias);
        }

        String token = data.get(StringDecoder.decode(new byte[]{}, 53));
        if(!TextUtils.isEmpty(token)) {
            pluginInfo.setToken(token);
        }

        String desc = data.get(StringDecoder.decode(new byte[]{}, 249));
        if(!TextUtils.isEmpty(desc)) {
            pluginInfo.setDesc(desc);
        }
        String avatar = data.get(ByteXorDecoder.decode(new byte[]{}, 90));
        if(!TextUtils.isEmpty(avatar)) {
            pluginInfo.setAvatar(avatar);
        }
        String tag = data.get(ByteXorDecoder.decode(new byte[]{}, 81));
        if(!TextUtils.isEmpty(tag)) {
            pluginInfo.setTag(tag);
        }
        String url = data.get(StringDecoder.decode(new byte[]{}, 218));
        if(!TextUtils.isEmpty(url)) {
            pluginInfo.setUrl(url);
        }
        String detail = data.get(StringDecoder.decode(new byte[]{}, 59));
        if(!TextUtils.isEmpty(detail)) {
            pluginInfo.setDetail(detail);
        }
        String tags = data.get(ByteXorDecoder.decode(new byte[]{}, 88));
        if(!TextUtils.isEmpty(tags)) {
            // The tag list is replaced only when splitting leaves at least one non-empty item.
            ArrayList<String> tagList = splitList(tags);
            if(tagList!=null && tagList.size() >0) {
                pluginInfo.setTags(tagList);
            }
        }
        String label = data.get(ByteXorDecoder.decode(new byte[]{}, 167));
        if(!TextUtils.isEmpty(label)) {
            pluginInfo.setLabel(label);
        }
    }

    private static String joinList(ArrayList<String> raw) {
        if(raw!=null && raw.size() >0) {
            StringBuilder sb = new StringBuilder();
            for(String item : raw) {
                if(TextUtils.isEmpty(item)) continue;
                // The separator follows every kept item, including the last, so tags a and b
                // become a, separator, b, separator; empty items are skipped.
                sb.append(item).append(ByteXorDecoder.decode(new byte[]{}, 59));
            }
            return sb.toString();
        }
        return null;
    }

    private static ArrayList<String> splitList(String raw) {
        // Returns null for empty input, but an empty list when every piece turns out empty.
        if(TextUtils.isEmpty(raw)) return null;
        ArrayList<String> tags = new ArrayList<>();
        // String.split treats the decoded separator as a regular expression and drops trailing
        // empty pieces; empty pieces in the middle are skipped below.
        String[] items = raw.split(ByteXorDecoder.decode(new byte[]{}, 224));
        if(items!=null && items.length >0) {
            for(String item : items) {
                if(TextUtils.isEmpty(item)) continue;
                tags.add(item);
            }
        }
        return tags;
    }

}
