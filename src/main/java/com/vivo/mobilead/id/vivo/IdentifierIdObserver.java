/*
 * Content observer that, on any change notification, asks its IdentifierIdClient to send a
 * database message for the type and app id fixed at construction.
 */
package com.vivo.mobilead.id.vivo;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.database.ContentObserver;

public class IdentifierIdObserver extends ContentObserver {
    private IdentifierIdClient mIdentifierIdClient;
    private int mType;
    private String mAppId;
    private static final String TAG = null;

    public IdentifierIdObserver(IdentifierIdClient identifierIdClient, int type, String appId) {
        // With no Handler, onChange runs on whichever thread delivers the notification.
        super(null);
        mIdentifierIdClient = identifierIdClient;
        mType = type;
        mAppId = appId;
    }

    @Override
    public    void    onChange(boolean selfChange )   {
        // The selfChange argument is ignored, so every notification triggers a send. A null client
        // only produces an error log, and that log appears only while IdentifierIdLog debugging is
        // on.
        if (mIdentifierIdClient != null) {
            mIdentifierIdClient.sendMessageToDataBase(mType, mAppId);
        } else {
            IdentifierIdLog.e(StringDecoder.decode(new byte[]{}, 84), ByteXorDecoder.decode(new byte[]{}, 20));
        }
    }
}
