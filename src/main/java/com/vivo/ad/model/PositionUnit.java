/*
 * Mutable public-field record for one ad position and its priority settings.
 */
package com.vivo.ad.model;

public class PositionUnit {
    public String posId;
    public int sourceType;
    public int priority;
    public float showFactor;
}
