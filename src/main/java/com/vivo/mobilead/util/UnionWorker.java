/*
 * Generic FilterTask subclass that hands the position map, request id and position id to its
 * parent and declares a callback type extending FilterCallback.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.unified.base.FilterCallback;
import com.vivo.mobilead.unified.base.FilterTask;

import java.util.HashMap;
import java.util.Map;

public class UnionWorker<T> extends FilterTask {

    public UnionWorker(HashMap<Integer, PositionUnit> positionMap, Map<Integer, T> wraps, String reqId, String posId) {
        super(positionMap, reqId, posId);
    }

    public interface UnionWorkerCallback extends FilterCallback {
    }
}
