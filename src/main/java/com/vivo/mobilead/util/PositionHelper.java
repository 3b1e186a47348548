/*
 * Reads per-position settings from the strategy config held by StrategyManager: unit maps, bidding
 * membership, per-ad-type timeouts and test toasts.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.manager.StrategyManager;
import com.vivo.mobilead.model.StrategyModel;

import java.util.HashMap;

public class PositionHelper {

    private static final long DEFAULT_TIMEOUT = 5000L;

    public static HashMap<Integer, PositionUnit> getPositionUnits(String positionId) {
        HashMap<Integer, PositionUnit> units = StrategyManager.getInstance().getVivoAdConfig().positionMap.get(positionId);
        // Returns a copy so callers can change it without touching the config. An unknown position
        // gives an empty map.
        return units == null ? new HashMap<Integer, PositionUnit>() : new HashMap<>(units);
    }

    public static boolean isBidding(String positionId) {
        return StrategyManager.getInstance().getVivoAdConfig().biddingPositions.contains(positionId);
    }

    public static Long getTimeout(int adType) {
        Long timeout = StrategyManager.getInstance().getVivoAdConfig().unionTimeouts.get(adType);
        // A missing, zero or negative timeout falls back to DEFAULT_TIMEOUT, which is 5000.
        return timeout == null || timeout <= 0 ? DEFAULT_TIMEOUT : timeout;
    }

    public static HashMap<Integer, String> getToast() {
        StrategyModel model = StrategyManager.getInstance().getVivoAdConfig();
        // Copied for the same reason as in getPositionUnits.
        return new HashMap<>(model.testToasts);
    }
}
