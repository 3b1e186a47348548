/*
 * Builds command 4 from a PluginDetail's map. It can also add a parent detail under the key
 * parent, stored as JSON text.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.sdkplugin.plugin.PluginDetail;

import org.json.JSONObject;

public class RestoreLoginStateCommand extends BaseCommand {

    public RestoreLoginStateCommand() {
        super(4);
    }

    public void setCommandPrams(PluginDetail detail) {
        addParams(detail.toMap());
    }

    public void addParentParam(PluginDetail parent) {
        addParam("parent", new JSONObject(parent.toMap()));
    }
}
