// Stand-in for the VirtualView template engine's view manager (com.vivo.advv): it keeps no template.
package com.vivo.advv.vaf.framework;

public class ViewManager {

    public int loadBinBufferSync(byte[] template) {
        return 0;
    }

    public int rp2px(double value) {
        return (int) value;
    }
}
