/*
 * Serializable thresholds for a motion trigger: angle, speed, distance, their back values and two
 * sampling intervals, parsed from JSON or set one at a time. A separate modulus, which is never
 * read from JSON, scales the speed in getConvertedSpeed, while getSpeed returns the raw value.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class TriggerThreshold implements Serializable {
    private float modulus;
    private float angle;
    private long angleSamplingInterval;
    private float speed;
    private long speedSamplingInterval;
    private float distance;
    private float angleBack;
    private float speedBack;

    /**
     * Leaves every field at zero, modulus included, so getConvertedSpeed returns the raw speed
     * until setModulus is called.
     */
    public TriggerThreshold() {
    }

    /**
     * modulus is not parsed here and stays 0 after this constructor.
     */
    public TriggerThreshold(JSONObject object) {
        this.angle = JsonParserUtil.getFloat("angle", object);
        this.angleSamplingInterval = JsonParserUtil.getLong("angleSamplingInterval", object);
        this.speed = JsonParserUtil.getFloat("speed", object);
        this.speedSamplingInterval = JsonParserUtil.getLong("speedSamplingInterval", object);
        this.distance = JsonParserUtil.getFloat("distance", object);
        this.angleBack = JsonParserUtil.getFloat("angleBack", object);
        this.speedBack = JsonParserUtil.getFloat("speedBack", object);
    }

    public void setModulus(float modulus) {
        this.modulus = modulus;
    }

    public float getConvertedSpeed() {
        // A modulus at or below 0.01 counts as unset and the raw speed is returned; any larger
        // modulus multiplies it. Example: speed 20 with modulus 0.01 gives 20, and with modulus
        // 1.5 gives 30.
        return modulus <= 0.01f ? speed : speed * modulus;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public long getAngleSamplingInterval() {
        return angleSamplingInterval;
    }

    public void setAngleSamplingInterval(long angleSamplingInterval) {
        this.angleSamplingInterval = angleSamplingInterval;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getSpeedSamplingInterval() {
        return speedSamplingInterval;
    }

    public void setSpeedSamplingInterval(long speedSamplingInterval) {
        this.speedSamplingInterval = speedSamplingInterval;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getAngleBack() {
        return angleBack;
    }

    public void setAngleBack(float angleBack) {
        this.angleBack = angleBack;
    }

    public float getSpeedBack() {
        return speedBack;
    }

    public void setSpeedBack(float speedBack) {
        this.speedBack = speedBack;
    }
}
