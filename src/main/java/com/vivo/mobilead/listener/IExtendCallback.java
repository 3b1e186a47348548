/*
 * Single-method callback that is handed a ResponseBean through onAdLoad.
 */
package com.vivo.mobilead.listener;

import com.vivo.mobilead.util.ResponseBean;

public interface IExtendCallback {
    void onAdLoad(ResponseBean responseBean);
}
