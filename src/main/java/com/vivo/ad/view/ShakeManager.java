/*
 * Detects shake and twist gestures from accelerometer and orientation sensor events and reports
 * them through OnShakeListener. start() registers this object for both sensors. onSensorChanged
 * ignores events until setViewEffective(true); after that it turns accelerometer samples into a
 * throttled speed and orientation azimuths into two extreme angles on either side of a starting
 * angle. After each event it derives a swing angle from those extremes and fires onShake when both
 * the angle and the last speed pass their thresholds. For type 7 the trigger stays latched and
 * onCancel can withdraw it; for any other type the first trigger resets state and calls stop().
 */
package com.vivo.ad.view;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.vivo.mobilead.util.MathUtils;
import com.vivo.mobilead.util.VOpenLog;

public class ShakeManager implements SensorEventListener {

    public static final String TAG = ByteXorDecoder.decode(new byte[]{}, 32);
    /**
     * Half a circle in degrees. Two azimuths further apart than this are measured the short way
     * round, as 360 minus the difference, so 10 and 350 are 20 apart.
     */
    private static final double SHAKE_MAX = 180.0d;
    /**
     * An orientation reading less than this many degrees from lastAngle is dropped as jitter.
     */
    private static final double SHAKE_SLOP = 2;
    private static long MAGNETIC_FIELD_THRESHOLD = 500;
    private Context mContext;
    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private long lastUpdateTime;//上次速度更新的时间
    /**
     * Compared with the speed derived in handleAccelerometerField; onShake needs lastSpeed of at
     * least this.
     */
    private double speedThreshold = 10;//灵敏度（通过速度来触发点击）
    /**
     * The swing angle must be strictly greater than this many degrees to count as a shake.
     */
    private double angleThreshold = 15;
    /**
     * Once more than this many milliseconds pass since the last window restart, handleOrientation
     * resets and takes a new starting angle.
     */
    private long angleSamplingInterval = 500L;//角度采样间隔
    private long speedSamplingInterval = 100L;//速度的采样间隔
    /**
     * Only the first accepted accelerometer sample after construction just seeds lastX/Y/Z, since
     * nothing sets this flag back to true.
     */
    private boolean accelerometerFirst = true;
    private double lastSpeed = 0;
    private double maxSpeed = 0;
    private float lastX;//最后时刻X轴的值(加速度)
    private float lastY;//最后时刻Y轴的值（加速度）
    private float lastZ;//最后时刻Z轴的值（加速度）
    /**
     * Set by reset(), so the next orientation event becomes the new initAngle.
     */
    private boolean magneticFieldFirst = true;
    private volatile boolean isStart;
    private long lastMagneticFieldUpdateTime;
    /**
     * Double.MAX_VALUE marks initAngle and the two limits as unset; the code tests for it with
     * MathUtils.doubleEquals.
     */
    private double initAngle = Double.MAX_VALUE;//摇一摇首次开始点的角度
    public double lastAngle = Double.MAX_VALUE;//方向改变最后的角度
    public double maxAngle = 0;//最大角度
    /**
     * limitValue1 and limitValue2 hold the extreme azimuths reached on the two sides of initAngle;
     * the decreasing side mostly goes to limitValue1 and the increasing side to limitValue2.
     */
    public double limitValue1 = Double.MAX_VALUE;//最大的一个值
    public double limitValue2 = Double.MAX_VALUE;//最大的一个值
    /**
     * Value 7 selects the twist path in handleOrientation and onSensorChanged; every other value
     * uses the shake path.
     */
    private int type = 4;
    /**
     * Latched on a type 7 trigger. While set, backSpeed records peak speed and the angle window
     * restarts on mTwistInterval instead of angleSamplingInterval.
     */
    private boolean mTriggerShake = false;    // 是否触发摇一摇
    private long mLastTriggerShakeTime = 0L;    // 上次触发摇一摇的时间
    private long mTwistInterval = 1000L;    // 扭一扭后角度采样间隔
    //广告回退角度阈值
    private double backAngleThreshold = 5;
    //广告回退速度阈值
    private double backSpeedThreshold = 5;
    //广告回退时的最大速度
    private double backSpeed = 0;
    /**
     * While false, onSensorChanged drops every event, although the listeners stay registered.
     */
    private boolean mViewEffective = false;   // 可用来表示曝光是否有效，该字段作为重置与开始采集的标志位

    public ShakeManager(Context context) {
        mContext = context;
    }

    /**
     * Maps an azimuth into the range 0 to 360 for inputs above -720, e.g. -30 → 690 % 360 = 330
     * and 370 → 10.
     */
    private double normalizeDegree(double degree) {
        return (degree + 720) % 360;
    }

    //分上下两部分范围判断
    private double getPartLimitValue(double curValue, double initValue, double lastLimitValue) {
        // Keeps whichever of curValue and lastLimitValue lies further from initValue, measuring
        // each the short way round (a raw difference d over 180 counts as 360 − d). E.g. init 10,
        // last 200 (190 → 170), cur 350 (340 → 20): 20 is not above 170, so 200 is kept. Ties keep
        // lastLimitValue.
        if (Math.abs(curValue - initValue) > SHAKE_MAX) {
            if (Math.abs(lastLimitValue - initValue) > SHAKE_MAX) {
                if (SHAKE_MAX * 2 - Math.abs(curValue - initValue) > SHAKE_MAX * 2 - Math.abs(lastLimitValue - initValue))
                    return curValue;
            } else {
                if (SHAKE_MAX * 2 - Math.abs(curValue - initValue) > Math.abs(lastLimitValue - initValue))
                    return curValue;
            }
        } else {
            if (Math.abs(lastLimitValue - initValue) > SHAKE_MAX) {

                if (Math.abs(curValue - initValue) > SHAKE_MAX * 2 - Math.abs(lastLimitValue - initValue))
                    return curValue;
            } else {
                if (Math.abs(curValue - initValue) > Math.abs(lastLimitValue - initValue))
                    return curValue;
            }
        }
        return lastLimitValue;
    }


    /**
     * Estimates motion speed from the change in acceleration between samples at least
     * speedSamplingInterval ms apart, storing it in lastSpeed and maxSpeed.
     */
    private void handleAccelerometerField(SensorEvent event) {

        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastUpdateTime;
        // While a twist is latched, only samples taken since the trigger feed backSpeed. This line
        // checks the previous speed before the throttle so the peak is not missed.
        if (mTriggerShake && lastUpdateTime >= mLastTriggerShakeTime && lastSpeed > backSpeed) {
            backSpeed = lastSpeed;
        }

        // The diffTime <= 0 test also covers a clock that went backwards and keeps the division
        // below from using zero.
        if (diffTime < speedSamplingInterval || diffTime <= 0) {
            return;
        }
        // The timestamp moves only for accepted samples, so the interval is measured between
        // accepted samples, not between raw events.
        lastUpdateTime = currentTime;

        float[] values = event.values;
        //x轴的值（加速度）
        float x = values[0];
        //y轴的值（加速度）
        float y = values[1];
        //z轴的值（加速度）
        float z = values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;

        if (accelerometerFirst) {
            accelerometerFirst = false;
            return;
        }

        // Speed is the length of the acceleration change per millisecond times 100. E.g. a change
        // of (3,4,0) has length 5; over 100 ms that gives 5, below the default threshold of 10.
        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
        double speed = distance / diffTime * 100;
        maxSpeed = Math.max(speed, maxSpeed);
        lastSpeed = speed;
        if (mTriggerShake && lastUpdateTime >= mLastTriggerShakeTime && speed > backSpeed) {
            backSpeed = speed;
        }

    }

    /**
     * Restarts the angle window when due, seeds initAngle on the first reading after a reset,
     * filters small moves, then passes the azimuth (values[0]) to the shake or twist tracker.
     */
    private void handleOrientation(SensorEvent event, int clickType) {
        float[] values = event.values;
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastMagneticFieldUpdateTime;

        // For a latched twist the window restarts only once mTwistInterval ms have passed since
        // the trigger; otherwise it restarts every angleSamplingInterval ms.
        if (clickType == 7) {
            if (mTriggerShake) {
                if (System.currentTimeMillis() - mLastTriggerShakeTime > mTwistInterval) {
                    reset();
                    lastMagneticFieldUpdateTime = currentTime;
                }
            } else {
                if (diffTime > angleSamplingInterval) {
                    reset();
                    lastMagneticFieldUpdateTime = currentTime;
                }
            }
        } else {
            if (diffTime > angleSamplingInterval) {
                reset();
                lastMagneticFieldUpdateTime = currentTime;
            }
        }

        // After a reset the same event falls through to here, so the reading that restarted the
        // window becomes its starting angle.
        if (magneticFieldFirst) {
            magneticFieldFirst = false;
            double angle = normalizeDegree(values[0]);
            initAngle = angle;
            lastAngle = angle;    //首次角度赋给最后角度
            return;
        }

        double angle = normalizeDegree(values[0]);
        //比最后角度小于2不记录角度变化
        if (Math.abs(angle - lastAngle) < SHAKE_SLOP) {
            return;
        }
        // lastAngle moves only on accepted readings, so a slow turn made in sub-slop steps still
        // registers once it adds up to 2 degrees.
        lastAngle = angle;
        if (clickType == 7) {
            handleTwistRightOrientation(angle);
        } else {
            handleShakeOrientation(angle);
        }
    }

    /**
     * Splits the circle into the half-turn above initAngle and the half-turn below it. Each half
     * keeps its furthest reading in one limit; a reading that does not extend its side may fill
     * the other limit if that one is still unset.
     */
    private void handleShakeOrientation(double angle) {
        // With initAngle below 180 the upper half [init, init+180) needs no wrap; the else branch
        // below mirrors this for initAngle from 180 up to 360.
        if (0 <= initAngle && initAngle < SHAKE_MAX) {
            if (angle >= initAngle && angle < initAngle + SHAKE_MAX) {
                //最大角度限定在SHAKE_MAX度之内
                if (MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE) || (angle > limitValue2)) {
                    //方向角度超过最大角度，记录最后角度为最大角度
                    limitValue2 = angle;
                } else {
                    //记录最后角度
                    if (MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE)) {
                        limitValue1 = angle;
                    }
                }
            } else {
                if (MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE)) {
                    //首次翻转大于SHAKE_MAX度，直接记录此时角度
                    limitValue1 = angle;
                } else {
                    // 根据surface view的位置，判断最大角度区间的范围，区间为上或下
                    double lastLimitValue = limitValue1;
                    // Keeps the reading only if it lies further from initAngle. If the limit did
                    // not move and limitValue2 is still unset, the device has turned back, and
                    // that reading is stored there.
                    limitValue1 = getPartLimitValue(angle, initAngle, limitValue1);
                    // 若又折返到initValue的值
                    if (lastLimitValue == limitValue1 && MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                        limitValue2 = angle;
                    }
                }
            }
        } else if (SHAKE_MAX <= initAngle && initAngle < SHAKE_MAX * 2) {
            // Lower half [init−180, init): limitValue1 follows the smallest azimuth reached.
            if (angle >= initAngle - SHAKE_MAX && angle < initAngle) {
                //翻转过度，又折返
                if (MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE) || (angle < limitValue1)) {
                    limitValue1 = angle;
                } else {
                    if (MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                        //首次翻转小于SHAKE_MAX度，直接记录此时角度
                        limitValue2 = angle;
                    }
                }
            } else {
                if (MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                    //首次翻转大于SHAKE_MAX度，直接记录此时角度
                    limitValue2 = angle;
                } else {
                    // 根据surface view的位置，判断最大角度区间的范围，区间为上或下
                    double lastLimitValue = limitValue2;
                    limitValue2 = getPartLimitValue(angle, initAngle, limitValue2);
                    // 若又折返到initValue的值
                    if (lastLimitValue == limitValue2 && MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE)) {
                        limitValue1 = angle;
                    }
                }
            }
        }
    }

    /**
     * Tracks a twist toward increasing azimuth. limitValue2 holds the furthest point reached and
     * limitValue1 the point the device has come back to. Moving into the opposite half-turn sets
     * limitValue1 to initAngle if a twist was recorded, and otherwise to unset.
     */
    private void handleTwistRightOrientation(double angle) {
        if (0 <= initAngle && initAngle < SHAKE_MAX) {
            if (angle >= initAngle && angle < initAngle + SHAKE_MAX) {
                //最大角度限定在SHAKE_MAX度之内
                if (MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE) || (angle > limitValue2)) {
                    //方向角度超过最大角度，记录最后角度为最大角度
                    limitValue2 = angle;
                } else {
                    //记录终点角度
                    if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                        limitValue1 = angle;
                    }
                }
            } else {
                //若首次翻转大于SHAKE_MAX度，则重置
                if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                    limitValue1 = initAngle;
                } else {
                    limitValue1 = Double.MAX_VALUE;
                }
            }
        } else if (SHAKE_MAX <= initAngle && initAngle < SHAKE_MAX * 2) {
            // With initAngle of 180 or more, a reading in the lower half counts as movement
            // against the twist direction.
            if (angle >= initAngle - SHAKE_MAX && angle < initAngle) {
                if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                    //首次翻转小于SHAKE_MAX度，重置
                    limitValue1 = initAngle;
                } else {
                    limitValue1 = Double.MAX_VALUE;
                }
            } else {
                if (MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                    //首次翻转大于SHAKE_MAX度，直接记录此时角度
                    limitValue2 = angle;
                } else {
                    // 根据surface view的位置，判断最大角度区间的范围，区间为上或下
                    if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                        double lastLimitValue = limitValue2;
                        limitValue2 = getPartLimitValue(angle, initAngle, limitValue2);
                        // 若又折返到initValue的值
                        if (lastLimitValue == limitValue2 && MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE)) {
                            limitValue1 = angle;
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears only the angle window. lastAngle, maxAngle, backSpeed, mTriggerShake and the
     * accelerometer state are kept. isStart is also cleared.
     */
    private void reset() {
        magneticFieldFirst = true;
        isStart = false;
        initAngle = Double.MAX_VALUE;//还原上次记录的开始点
        limitValue1 = Double.MAX_VALUE;//重置最大的值，防止下次循环使用
        limitValue2 = Double.MAX_VALUE;//重置最大的值，防止下次循环使用
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!mViewEffective) {
            return;
        }
        if (event == null || event.sensor == null || event.values == null) {
            return;
        }
        //摇一摇
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            handleAccelerometerField(event);
        }//方向传感器
        else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            handleOrientation(event, type);
        }
        // Twist mode measures only how far limitValue2 got from initAngle; shake mode uses the
        // extremes on both sides.
        double currentMaxAngle;
        boolean isShake;
        if (type == 7) {
            currentMaxAngle = getCurrentTwistRightMaxAngle();
            isShake = currentMaxAngle > angleThreshold;
        } else {
            currentMaxAngle = getCurrentMaxAngle();
            isShake = currentMaxAngle > angleThreshold;
        }
        /**
         * 最大摇晃角度
         */
        if (isShake) {
            VOpenLog.d(ByteXorDecoder.decode(new byte[]{}, 191),
                    String.format(ByteXorDecoder.decode(new byte[]{}, 158),
                            limitValue1, initAngle, limitValue2));
        }

        // 扭一扭特殊逻辑
        if (type == 7) {
            // Cancellation needs a recorded twist end and a return point, and backSpeed at or
            // above backSpeedThreshold. backSpeed only grows while mTriggerShake is set, so in
            // practice this follows a trigger.
            if (!MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE)
                    && !MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE))  // 表示已扭一扭到起始位置且起始位置与终点位置不一致
            {
                if (backSpeed >= backSpeedThreshold) {    // 表示回退幅度或者回退速度足够大，取消扭一扭
                    // The gap between the end and return points is measured the short way round.
                    // E.g. 350 and 20 differ by 330, which counts as 30; that cancels with the
                    // default threshold of 5.
                    if (Math.abs(limitValue2 - limitValue1) >= SHAKE_MAX) {
                        if (SHAKE_MAX * 2 - Math.abs(limitValue2 - limitValue1) >= backAngleThreshold) {
                            mTriggerShake = false;
                            reset();
                            backSpeed = 0;
                            if (onShakeListener != null) {
                                onShakeListener.onCancel();
                            }
                            return;
                        }
                    } else {
                        if (Math.abs(limitValue2 - limitValue1) >= backAngleThreshold) {
                            mTriggerShake = false;
                            reset();
                            backSpeed = 0;
                            if (onShakeListener != null) {
                                onShakeListener.onCancel();
                            }
                            return;
                        }
                    }
                }
            }

            // A latched twist fires once; later events cannot fire again until a cancel clears
            // mTriggerShake.
            if (lastSpeed < speedThreshold || !isShake || mTriggerShake) {
                return;
            }
            // The trigger time starts the mTwistInterval window and filters which samples count
            // toward backSpeed.
            mLastTriggerShakeTime = System.currentTimeMillis();
            mTriggerShake = true;
            backSpeed = 0;
            if (onShakeListener != null) {
                onShakeListener.onShake(type, currentMaxAngle, lastSpeed);
            }
        } else {
            // Shake mode is one-shot: state is reset, the listener is told, and stop() unregisters
            // the sensors, so start() must be called again.
            if (lastSpeed < speedThreshold || !isShake) {
                return;
            }
            reset();
            if (onShakeListener != null) {
                onShakeListener.onShake(type, currentMaxAngle, lastSpeed);
            }
            stop();
        }

    }

    public void setAngleSamplingInterval(long angleSamplingInterval) {
        this.angleSamplingInterval = angleSamplingInterval;
    }

    /**
     * 摇晃的角度
     */
    public double getAngleThreshold() {
        return angleThreshold;
    }

    /**
     * 设置灵敏度角度
     *
     * @param angleThreshold
     */
    public void setAngleThreshold(double angleThreshold) {
        this.angleThreshold = angleThreshold;
    }

    /**
     * 回退角度阈值
     *
     * @param angleThreshold
     */
    public void setBackAngleThreshold(double angleThreshold) {
        this.backAngleThreshold = angleThreshold;
    }

    /**
     * 回退速度阈值
     *
     * @param speedThreshold
     */
    public void setBackSpeedThreshold(double speedThreshold) {
        this.backSpeedThreshold = speedThreshold;
    }

    /**
     * 当前最大摇晃角度
     */
    public double getCurrentMaxAngle() {
        // Returns the first of three short-way distances that passes angleThreshold: limitValue1
        // to init, then between the limits, then limitValue2 to init. If none passes, it returns
        // the largest. It also raises the cumulative maxAngle field.
        double maxAngle = 0;
        // With one side unset, only the maxAngle field is updated. The local result stays 0, so
        // shake mode cannot trigger until both limits are set.
        if (MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE) || MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
            // 表示不存在一边触发
            if (!MathUtils.doubleEquals(limitValue1, Double.MAX_VALUE)) {
                if (Math.abs(limitValue1 - initAngle) > SHAKE_MAX)
                    this.maxAngle = SHAKE_MAX * 2 - Math.abs(limitValue1 - initAngle);
                else
                    this.maxAngle = Math.abs(limitValue1 - initAngle);
            }
            if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
                if (Math.abs(limitValue2 - initAngle) > SHAKE_MAX)
                    this.maxAngle = SHAKE_MAX * 2 - Math.abs(limitValue2 - initAngle);
                else
                    this.maxAngle = Math.abs(limitValue2 - initAngle);
            }
            return maxAngle;

        } else {
            // 表示左右扭
            if (Math.abs(limitValue1 - initAngle) > SHAKE_MAX) {
                if (SHAKE_MAX * 2 - Math.abs(limitValue1 - initAngle) > angleThreshold) {
                    maxAngle = SHAKE_MAX * 2 - Math.abs(limitValue1 - initAngle);
                    if (maxAngle > this.maxAngle)
                        this.maxAngle = maxAngle;
                    return maxAngle;
                } else {
                    maxAngle = SHAKE_MAX * 2 - Math.abs(limitValue1 - initAngle);
                    if (maxAngle > this.maxAngle)
                        this.maxAngle = maxAngle;
                }
            } else {
                // E.g. init 100, limitValue1 80 and limitValue2 130: the first check gives 20 >
                // 15, so 20 is returned.
                if (Math.abs(limitValue1 - initAngle) > angleThreshold) {
                    maxAngle = Math.abs(limitValue1 - initAngle);
                    if (maxAngle > this.maxAngle)
                        this.maxAngle = maxAngle;
                    return maxAngle;
                } else {
                    maxAngle = Math.abs(limitValue1 - initAngle) > maxAngle ?
                            Math.abs(limitValue1 - initAngle) : maxAngle;
                    if (maxAngle > this.maxAngle)
                        this.maxAngle = maxAngle;
                }
            }

            if (Math.abs(limitValue2 - limitValue1) > SHAKE_MAX) {
                if (SHAKE_MAX * 2 - Math.abs(limitValue2 - limitValue1) > angleThreshold) {
                    maxAngle = SHAKE_MAX * 2 - Math.abs(limitValue2 - limitValue1);
                    if (maxAngle > this.maxAngle)
                        this.maxAngle = maxAngle;
                    return maxAngle;
                } else {
                    maxAngle = SHAKE_MAX * 2 - Math.abs(limitValue2 - limitValue1) > maxAngle ?
                            SHAKE_MAX * 2 - Math.abs(limitValue2 - limitValue1) : maxAngle;
                    if (maxAngle > this.maxAngle)
                        this.maxAngle = maxAngle;
                }
            } else {
                if (Math.abs(limitValue2 - limitValue1) > angleThreshold) {
                    maxAngle = Math.abs(limitValue2 - limitValue1);
                    if (maxAngle > this.maxAngle)
                        this.maxAngle = maxAngle;
                    return maxAngle;
                } else {
                    maxAngle = Math.abs(limitValue2 - limitValue1) > maxAngle ?
                            Math.abs(limitValue2 - limitValue1) : maxAngle;
                    if (maxAngle > this.maxAngle)
                        this.maxAngle = maxAngle;
                }
            }

            if (Math.abs(limitValue2 - initAngle) > SHAKE_MAX) {
                if (SHAKE_MAX * 2 - Math.abs(limitValue2 - initAngle) > angleThreshold) {
                    maxAngle = SHAKE_MAX * 2 - Math.abs(limitValue2 - initAngle);
                    if (maxAngle > this.maxAngle)
                        this.maxAngle = maxAngle;
                    return maxAngle;
                } else {
                    maxAngle = SHAKE_MAX * 2 - Math.abs(limitValue2 - initAngle) > maxAngle ?
                            SHAKE_MAX * 2 - Math.abs(limitValue2 - initAngle) : maxAngle;
                    if (maxAngle > this.maxAngle)
                        this.maxAngle = maxAngle;
                }
            } else {
                if (Math.abs(limitValue2 - initAngle) > angleThreshold) {
                    maxAngle = Math.abs(limitValue2 - initAngle);
                    if (maxAngle > this.maxAngle)
                        this.maxAngle = maxAngle;
                    return maxAngle;
                } else {
                    maxAngle = Math.abs(limitValue2 - initAngle) > maxAngle ?
                            Math.abs(limitValue2 - initAngle) : maxAngle;
                    if (maxAngle > this.maxAngle)
                        this.maxAngle = maxAngle;
                }
            }
            return maxAngle;
        }
    }

    /**
     * Short-way distance from initAngle to the furthest twist point, or 0 while limitValue2 is
     * unset. It also raises the maxAngle field.
     */
    public double getCurrentTwistRightMaxAngle() {
        double maxAngle = 0;
        if (!MathUtils.doubleEquals(limitValue2, Double.MAX_VALUE)) {
            if (Math.abs(limitValue2 - initAngle) > SHAKE_MAX) {
                maxAngle = SHAKE_MAX * 2 - Math.abs(limitValue2 - initAngle);
            } else {
                maxAngle = Math.abs(limitValue2 - initAngle);
            }
        }
        if (maxAngle > this.maxAngle) {
            this.maxAngle = maxAngle;
        }
        return maxAngle;
    }

    /**
     * 最大摇晃角度
     */
    public double getMaxAngle() {
        // Largest angle the getters have computed. reset() does not clear it, so it spans every
        // window since construction.
        return maxAngle;
    }

    /**
     * 最大速度
     */
    public double getMaxSpeed() {
        // Largest accelerometer speed seen since construction; nothing resets it.
        return maxSpeed;
    }

    /**
     * 速度阈值
     */
    public double getSpeedThreshold() {
        return speedThreshold;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.onShakeListener = listener;
    }

    public void setSpeedSamplingInterval(long speedSamplingInterval) {
        this.speedSamplingInterval = speedSamplingInterval;
    }

    public void setSpeedThreshold(double speedThreshold) {
        this.speedThreshold = speedThreshold;
    }

    /**
     * Setting this from outside enables backSpeed tracking and the twist window rules as if a
     * twist had fired.
     */
    public void setTriggerShake(boolean triggerShake) {
        mTriggerShake = triggerShake;
    }

    public void setTwistInterval(long interval) {
        mTwistInterval = interval;
    }

    /**
     * Takes effect on the next event; 7 selects twist handling.
     */
    public void setType(int clickType) {
        type = clickType;
    }

    /**
     * Gates onSensorChanged without touching sensor registration, so detection can pause without
     * calling stop().
     */
    public void setViewEffective(boolean viewEffective) {
        this.mViewEffective = viewEffective;
    }

    public void start() {
        // isStart prevents a second registration while running. Because reset() also clears it, a
        // start() after a window restart registers again.
        if (mContext == null || isStart) {
            return;
        }
        isStart = true;
        // Fetches a system service by a decoded name and casts it to SensorManager. A null result
        // skips registration, though isStart is already set.
        sensorManager = (SensorManager) mContext.getSystemService(ByteXorDecoder.decode(new byte[]{}, 114));
        if (sensorManager != null) {

            //检查加速计的支持
            Sensor mAccelerormeterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (mAccelerormeterSensor != null) {
                try {
                    // Uses the overload that also takes a maximum report latency in microseconds,
                    // here 2. A failure is logged and the orientation sensor is still tried.
                    sensorManager.registerListener(this, mAccelerormeterSensor, SensorManager.SENSOR_DELAY_NORMAL, 2);
                } catch (Exception e) {
                    VOpenLog.d(ByteXorDecoder.decode(new byte[]{}, 200), e.getMessage() + "");
                }
            }

            //检查方向传感器的支持
            Sensor mSensorOrientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (mSensorOrientation != null) {
                try {
                    sensorManager.registerListener(this, mSensorOrientation, SensorManager.SENSOR_DELAY_NORMAL, 2);
                } catch (Exception e) {
                    VOpenLog.d(StringDecoder.decode(new byte[]{}, 245), e.getMessage() + "");
                }
            }
        }
    }

    /**
     * Unregisters this listener from every sensor it was registered for. It does nothing if
     * start() never obtained a SensorManager, and exceptions are ignored.
     */
    public void stop() {
        if (sensorManager != null) {
            try {
                // 反注册
                isStart = false;
                sensorManager.unregisterListener(this);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * onShake gets the type, the swing angle that passed the threshold, and the last speed.
     * onCancel is called only on the type 7 path.
     */
    public interface OnShakeListener {
        void onShake(int type, double angle, double speed);

        void onCancel();
    }

}
