// Stand-in for the game host's native ad bridge (the engine side is not in this tree): it holds no ad.
package com.adbridge;

public class AdNativeBridge {

    public static boolean YGDnTFLE(String adName) {
        return false;
    }
}
