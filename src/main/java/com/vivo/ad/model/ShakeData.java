/*
 * Pairs shake thresholds taken from an ActiveButton with live sensor readings that the caller sets
 * later. The configured values are final and fixed at construction, while the sensor speed and
 * angle start at zero and change through setters.
 */
package com.vivo.ad.model;

public class ShakeData {
    private final boolean shakeType;
    private final double cfgSpeed;
    private final double cfgAngle;
    private double sensorSpeed;
    private double sensorAngle;

    public ShakeData(ActiveButton activeButton) {
        // A null button gives shakeType false and both thresholds 0. A button without a threshold
        // keeps its shake flag but still gets a speed and angle of 0.
        TriggerThreshold threshold = activeButton == null ? null : activeButton.getTriggerThreshold();
        this.shakeType = activeButton != null && activeButton.isShakeType();
        this.cfgSpeed = threshold == null ? 0 : threshold.getSpeed();
        this.cfgAngle = threshold == null ? 0 : threshold.getAngle();
    }

    public boolean isShakeType() {
        return shakeType;
    }

    public double getCfgSpeed() {
        return cfgSpeed;
    }

    public double getCfgAngle() {
        return cfgAngle;
    }

    public double getSensorSpeed() {
        return sensorSpeed;
    }

    public void setSensorSpeed(double sensorSpeed) {
        this.sensorSpeed = sensorSpeed;
    }

    public double getSensorAngle() {
        return sensorAngle;
    }

    public void setSensorAngle(double sensorAngle) {
        this.sensorAngle = sensorAngle;
    }
}
