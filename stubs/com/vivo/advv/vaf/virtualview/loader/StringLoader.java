// Stand-in for the VirtualView template engine's string table (com.vivo.advv): it holds no template strings.
package com.vivo.advv.vaf.virtualview.loader;

public class StringLoader {

    public int getStringId(String value, boolean create) {
        return 0;
    }
}
