// Stand-in for the phone maker's identifier service client: there is no service database to query on this device.
package com.vivo.mobilead.id.vivo;

public class IdentifierIdClient {

    public void sendMessageToDataBase(int type, String appId) {
    }
}
