/*
 * Response carrying plugin update fields: the need flag, file name, version, download URL and
 * checksum.
 */
package com.vivo.unionsdk.module.update.check.config;

import com.vivo.unionsdk.network.DataResponse;

public class PluginConfig extends DataResponse {
    public boolean needUpdate;
    public String fileName;
    public int version;
    public String downloadUrl;
    public String checksum;
}
