/*
 * Counts steps and estimates step length and heading from accelerometer and orientation readings.
 * start() registers SensorHandler for each sensor found and schedules a timer task built on this
 * detector. The handler writes the latest readings into package fields. detectStep turns those
 * into steps using a six-slot history of acceleration magnitudes and a 31-slot variance window.
 * Each accepted step gets a length clamped to 0.5–0.85 and a heading wrapped by one turn, and is
 * reported through UpdateListener. stop() undoes start() and clears the manual-mode latch.
 */
package com.baidu.location.indoor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.baidu.location.indoor.mapversion.SensorFusion;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class StepDetector {
    private static final int CALM = 0;
    private static final int MOVING = 1;

    int sampleCount = 0;
    SensorManager sensorManager;
    private Sensor accelSensor;
    Sensor orientationSensor;
    private Sensor gyroSensor;
    /**
     * Bit flag: addState only ORs MOVING in, and only resetState sets it back to CALM.
     */
    private int orientationState = MOVING;
    boolean collecting = true;
    int orientationCount = 0;
    private boolean manualMode = false;
    private float[] gravity = new float[3];
    float[] accelValues = { 0, 0, 0 };
    double[] orientationValues = { 0.0D, 0.0D, 0.0D };
    private int windowSize = 31;
    private double[] magnitudes = new double[windowSize];
    private int magnitudeIndex = 0;
    /**
     * Written both from SensorHandler's hysteresis and from detectStep's variance check; volatile
     * makes each write visible across threads.
     */
    volatile int motionState = MOVING;
    private double[] history = new double[6];
    private int historyIndex = 0;
    private long lastStepTime = 0L;
    /**
     * Minimum gap in milliseconds between two counted steps; the constructor sets it to 440.
     */
    private int stepIntervalMs;
    private int stepCount = 0;
    private double stepLength;
    /**
     * Also serves as the drop threshold passed to hasRecentRise (1.6 by default).
     */
    private double userHeight;
    private boolean modeLatched = false;
    private int windowSampleCount = 0;
    private double peakSum = 0.0D;
    private double maxMagnitude = 0.0D;
    /**
     * Starts high so that a smaller magnitude replaces it; after each step it is reset to the
     * current magnitude.
     */
    private double minMagnitude = 100.0D;
    private double minStepLength = 0.5D;
    private double maxStepLength = 0.85D;
    private double stepFactor = 0.42D;
    private int sensorDelay;
    private int lastSensorIndex = -1;
    private float headingOffset = 0.0F;
    private double heading = -1.0D;
    Timer timer;
    private boolean running;
    private UpdateListener listener;
    int sampleWindow = 20;
    double[] orientationSamples = new double[sampleWindow];
    int sampleIndex = 0;
    boolean stepsDetected = false;
    /**
     * Stays null if building the mask throws.
     */
    private String sensorMask = null;
    private final long updateIntervalMs = 30L;
    public SensorEventListener sensorListener = new SensorHandler(this);

    /**
     * detectStep calls the listener without a null check, so it must be non-null before the first
     * step is reported.
     */
    public StepDetector(Context context, UpdateListener listener) {
        this(context, SensorManager.SENSOR_DELAY_GAME);
        this.listener = listener;
    }

    /**
     * Exceptions from the sensor service are swallowed, so any sensor field may stay null; start()
     * checks each one before registering it.
     */
    private StepDetector(Context context, int sensorDelay) {
        stepLength = minStepLength;
        userHeight = 1.6D;
        stepIntervalMs = 440;
        try {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            this.sensorDelay = sensorDelay;
            accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (SensorFusion.isEnabled()) {
                gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
            buildSensorMask();
        } catch (Exception e) {
        }
    }

    /**
     * Interpolates the shorter way around the circle. With start 350, end 10 and factor 0.7, delta
     * is -340, wrapped to 20, giving 364. The result itself is not wrapped back into 0–360.
     */
    double lerpAngle(double start, double end, double factor) {
        double delta = end - start;
        if (delta < -180.0D) {
            delta += 360.0D;
        } else if (delta > 180.0D) {
            delta -= 360.0D;
        }
        return start + factor * delta;
    }

    /**
     * Sample variance, dividing by n − 1; with the 31-slot window that divisor is 30.
     */
    private double variance(double[] values) {
        int i = values.length;
        double sum = 0.0D;
        for (int j = 0; j < i; ++j) {
            sum += values[j];
        }
        double mean = sum / i;
        sum = 0.0D;
        for (int k = 0; k < i; ++k) {
            sum += (values[k] - mean) * (values[k] - mean);
        }
        return sum / (i - 1);
    }

    /**
     * historyIndex stays in 0..5 and points at the next slot to overwrite, so slot (historyIndex −
     * 1) mod 6 holds the newest value.
     */
    private void pushHistory(double value) {
        history[historyIndex % 6] = value;
        ++historyIndex;
        historyIndex %= 6;
    }

    private synchronized void addState(int state) {
        // OR-ing makes MOVING sticky: once any window reports MOVING, later CALM calls leave the
        // state at 1 until resetState.
        orientationState = state | orientationState;
    }

    /**
     * Keeps a low-pass gravity estimate with alpha 0.8 and subtracts it from the reading. Gravity
     * starts at zero, so after n equal readings the estimate reaches 1 − 0.8^n of them, about
     * 98.8% at n = 20, the count from which callers use the output.
     */
    float[] highPass(float x, float y, float z) {
        float[] filtered = new float[3];

        float alpha = 0.8F;
        gravity[0] = alpha * gravity[0] + (1.0F - alpha) * x;
        gravity[1] = alpha * gravity[1] + (1.0F - alpha) * y;
        gravity[2] = alpha * gravity[2] + (1.0F - alpha) * z;

        filtered[0] = x - gravity[0];
        filtered[1] = y - gravity[1];
        filtered[2] = z - gravity[2];

        return filtered;
    }

    // True if any of the previous five magnitudes exceeds the latest one by more than the threshold
    private boolean hasRecentRise(double threshold) {
        boolean detected = false;
        for (int i = 1; i <= 5; ++i) {
            // Adding 12 keeps the operand non-negative, since Java's % keeps the sign; the lowest
            // case is 0 − 1 − 5 + 12 = 6. Example: with historyIndex 0 the newest value is slot 5,
            // and i = 1..5 compares slots 4, 3, 2, 1 and 0. An earlier 3.0 against a newest 1.2
            // differs by 1.8, which passes the default 1.6.
            int currentIdx = (historyIndex - 1 + 6) % 6;
            int pastIdx = (historyIndex - 1 - i + 6 + 6) % 6;
            double diff = history[pastIdx] - history[currentIdx];
            if (diff > threshold) {
                detected = true;
                break;
            }
        }
        return detected;
    }

    /**
     * Zero and negative entries do not count, only values above 1e-7.
     */
    final boolean hasSamples() {
        boolean hasOrientation = false;
        for (int i = 0; i < sampleWindow; ++i) {
            if (orientationSamples[i] > 1.0E-7D) { 
                hasOrientation = true;
                break;
            }
        }
        return hasOrientation;
    }

    // Builds a '0'/'1' string telling which of the mapped sensor types the device has
    private void buildSensorMask() {
        try {
            // The map's values give character positions. On API levels below 18 the map has 7
            // entries, so a device with only an accelerometer and a gyroscope gets "1001000". A
            // repeated sensor type just sets the same character again.
            List sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
            HashMap sensorTypeMap = new HashMap();
            sensorTypeMap.put(Sensor.TYPE_ACCELEROMETER, 0);
            sensorTypeMap.put(10, 1);
            sensorTypeMap.put(9, 2);
            sensorTypeMap.put(Sensor.TYPE_GYROSCOPE, 3);
            sensorTypeMap.put(Sensor.TYPE_MAGNETIC_FIELD, 4);
            sensorTypeMap.put(11, 5);
            sensorTypeMap.put(6, 6);
            // These two entries lengthen the mask to 9.
            if (Build.VERSION.SDK_INT >= 18) {
                sensorTypeMap.put(14, 7);
                sensorTypeMap.put(16, 8);
            }

            int maskLength = sensorTypeMap.size();
            char[] mask = new char[maskLength];
            for (int i = 0; i < maskLength; ++i) {
                mask[i] = '0';
            }

            for (Object obj : sensors) {
                Sensor sensor = (Sensor) obj;
                int type = sensor.getType();
                if (sensorTypeMap.get(type) == null) continue;
                int index = (Integer) sensorTypeMap.get(type);
                if (index >= maskLength) continue;
                mask[index] = '1';
            }

            sensorMask = new String(mask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableCollection() {
        collecting = true;
    }

    /**
     * Does nothing until 20 accelerometer events have arrived. It works on copies of the shared
     * arrays, so the rest of the pass uses fixed values even if SensorHandler writes new ones
     * meanwhile.
     */
    final void detectStep() {
        if (sampleCount < 20) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        float[] localAccel = new float[3];
        System.arraycopy(accelValues, 0, localAccel, 0, 3);
        double[] localOrientation = new double[3];
        System.arraycopy(orientationValues, 0, localOrientation, 0, 3);

        double magnitude = Math.sqrt(
                localAccel[0] * localAccel[0] + localAccel[1] * localAccel[1] + localAccel[2] * localAccel[2]);

        magnitudes[magnitudeIndex] = magnitude;
        pushHistory(magnitude);
        ++windowSampleCount;

        // Because of the else-if, one sample moves at most one bound.
        if (magnitude > maxMagnitude) {
            maxMagnitude = magnitude;
        } else if (magnitude < minMagnitude) {
            minMagnitude = magnitude;
        }

        ++magnitudeIndex;
        // Every 31 samples the window variance sets the state. CALM holds only if motionState is
        // already CALM and the variance is under 0.3; otherwise MOVING is recorded and shared.
        if (magnitudeIndex == windowSize) {
            magnitudeIndex = 0;
            double var = variance(magnitudes);
            if (motionState == CALM && var < 0.3D) {
                addState(CALM);
                motionState = CALM;
            } else {
                addState(MOVING);
                motionState = MOVING;
            }
        }

        // A step needs more than stepIntervalMs since the last one, and an earlier magnitude in
        // the history that exceeds the newest by more than userHeight.
        if (currentTime - lastStepTime > stepIntervalMs && hasRecentRise(userHeight)) {
            ++stepCount;
            lastStepTime = currentTime;

            double heading = localOrientation[0];
            double gyroHeading = 0.0D;
            boolean useGyro = false;

            // In manual mode with collection on, the fused heading replaces the orientation
            // heading. A NaN or negative fused value falls back to the orientation reading.
            if (collecting && manualMode && SensorFusion.isEnabled()) {
                useGyro = true;
                gyroHeading = SensorFusion.getOrientation()[0];
                if (Double.isNaN(gyroHeading) || gyroHeading < 0.0D) {
                    gyroHeading = localOrientation[0];
                }
                heading = gyroHeading;
            }

            // Length comes from the magnitude range since the last step. A range of 16 gives
            // 16^(1/4) = 2, times 0.42 = 0.84. A range of 1 gives 0.42, which is raised to 0.5.
            // With 40 or more samples since the last step, 0.5 is used directly.
            if (windowSampleCount < 40 && windowSampleCount > 0) {
                stepLength = Math.sqrt(Math.sqrt(maxMagnitude - minMagnitude)) * stepFactor;
                if (stepLength > maxStepLength) {
                    stepLength = maxStepLength;
                } else if (stepLength < minStepLength) {
                    stepLength = minStepLength;
                }
            } else {
                stepLength = minStepLength;
            }

            // One-turn wrap: 370 becomes 10 and −20 becomes 340.
            heading += headingOffset;
            if (heading > 360.0D) {
                heading -= 360.0D;
            }

            if (heading < 0.0D) {
                heading += 360.0D;
            }

            // Starts the next step's window with the current sample counted once.
            windowSampleCount = 1;
            maxMagnitude = magnitude;
            minMagnitude = magnitude;
            this.heading = heading;

            // The listener hears a step only if orientation data has been seen or the fused
            // heading was used; the count and stored heading update either way.
            if (stepsDetected || useGyro) {
                listener.onUpdate(stepLength, heading);
            }
        }
    }

    /**
     * A second call while running does nothing. The timer task (first run after 500 ms, then every
     * 30 ms) and the running flag depend on an accelerometer. A failed registration clears
     * collecting, but the remaining steps still run.
     */
    public void start() {
        if (!running) {
            if (accelSensor != null) {
                try {
                    sensorManager.registerListener(sensorListener, accelSensor, sensorDelay);
                } catch (Exception e) {
                    collecting = false;
                }
                timer = new Timer("UpdateData", false);
                UpdateDataTask task = new UpdateDataTask(this);

                timer.schedule(task, 500L, updateIntervalMs);
                running = true;
            }

            if (orientationSensor != null) {
                try {
                    sensorManager.registerListener(sensorListener, orientationSensor, sensorDelay);
                } catch (Exception e) {
                    collecting = false;
                }
            }

            if (gyroSensor != null) {
                try {
                    sensorManager.registerListener(sensorListener, gyroSensor, sensorDelay);
                } catch (Exception e) {
                    collecting = false;
                }
            }
        }
    }

    /**
     * The first switch into manual mode turns SensorFusion collection on, as the fused heading
     * needs it. The latch is cleared only by stop().
     */
    public void setManualMode(boolean manual) {
        manualMode = manual;
        if (manual && !modeLatched) {
            enableCollection();
            modeLatched = true;
        }
    }

    /**
     * Acts only if start() set running. Clearing modeLatched lets the next setManualMode(true)
     * turn collecting on again.
     */
    public void stop() {
        if (running) {
            try {
                sensorManager.unregisterListener(sensorListener);
            } catch (Exception e) {
            }

            if (SensorFusion.isEnabled()) {
                SensorFusion.release();
            }

            timer.cancel();
            timer.purge();
            timer = null;
            running = false;
            modeLatched = false;
        }
    }

    /**
     * MOVING until 20 accelerometer events have arrived; after that, 1 if any window since the
     * last resetState was MOVING.
     */
    public synchronized int getState() {
        if (sampleCount < 20) {
            return MOVING;
        }
        return orientationState;
    }

    /**
     * −1 means fewer than 20 accelerometer events have arrived.
     */
    public synchronized int getStepCount() {
        if (sampleCount < 20) {
            return -1;
        }
        return stepCount;
    }

    /**
     * −1 until the first step is counted.
     */
    public double getHeading() {
        return heading;
    }

    public synchronized void resetState() {
        orientationState = CALM;
    }

    public boolean isManualMode() {
        return manualMode;
    }

    /**
     * Null if buildSensorMask failed.
     */
    protected String getSensorMask() {
        return sensorMask;
    }

    public interface UpdateListener {

        public void onUpdate(double stepLength, double heading);

    }
}
