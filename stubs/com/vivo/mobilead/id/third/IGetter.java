// Stand-in for the bundled open OAID library's result callback.
package com.vivo.mobilead.id.third;

public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
