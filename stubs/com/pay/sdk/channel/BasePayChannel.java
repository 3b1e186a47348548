// Stand-in for the channel host's pay channel base (the channel framework is not in this tree).
package com.pay.sdk.channel;

public interface BasePayChannel {
    int getPayType();

    int getPayAttribute();
}
