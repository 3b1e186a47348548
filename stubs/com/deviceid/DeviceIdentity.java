// Stand-in for the game host's device risk check (native code, not in this tree): it flags no device.
package com.deviceid;

public class DeviceIdentity {

    public static int getRiskFlag() {
        return 1;
    }
}
