// Stand-in for a third-party ad network SDK (com.kwad.sdk.api): it serves no ad; every load answers "no fill" through its error callback.
package com.kwad.sdk.api;

public interface KsImage {
    int getWidth();

    int getHeight();
}
