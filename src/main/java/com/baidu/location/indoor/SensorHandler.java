/*
 * Routes raw sensor events into a shared StepDetector. Accelerometer readings update its latest
 * acceleration and a calm/moving flag, events of type 3 fill its orientation buffer and smoothed
 * heading, and gyroscope readings are only forwarded. Every branch also hands its values to
 * SensorFusion while the detector is collecting and fusion is enabled. All results go straight
 * into the detector's package fields, which the detector reads on its own schedule.
 */
package com.baidu.location.indoor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.baidu.location.indoor.mapversion.SensorFusion;

class SensorHandler implements SensorEventListener {
    final StepDetector owner;

    SensorHandler(StepDetector detector) {
        owner = detector;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();

        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:  
                // The raw copy is stored before filtering, so the detector's accelValues holds
                // unfiltered readings while the motion flag below uses gravity-removed ones.
                float[] accelValues = event.values.clone();
                owner.accelValues = accelValues.clone();
                if (owner.collecting && SensorFusion.isEnabled()) {
                    SensorFusion.addSensorData(1, accelValues, event.timestamp);
                }

                accelValues = owner.highPass(accelValues[0], accelValues[1], accelValues[2]);
                owner.sampleCount += 1;
                // Hysteresis on the squared length: calm switches to moving above 4 (length 2),
                // and moving returns to calm only below 0.01 (length 0.1), so values in between
                // keep the current state.
                if (owner.sampleCount >= 20) {
                    double mag = accelValues[0] * accelValues[0] + accelValues[1] * accelValues[1] + accelValues[2]
                            * accelValues[2];
                    if (owner.motionState == 0) {
                        if (mag > 4.0D) { 
                            owner.motionState = 1;
                        }
                    } else if (mag < 0.01F) { 
                        owner.motionState = 0;
                    }
                }
                return;

            case 3:  
                float[] angleValues = event.values.clone();

                if (owner.collecting && SensorFusion.isEnabled()) {
                    SensorFusion.addSensorData(5, angleValues, event.timestamp);
                }

                // Ring buffer of the first angle value, wrapping back to slot 0 at sampleWindow
                // (20).
                owner.orientationSamples[owner.sampleIndex] = angleValues[0];
                owner.sampleIndex += 1;
                if (owner.sampleIndex == owner.sampleWindow) {
                    owner.sampleIndex = 0;
                }

                owner.orientationCount += 1;
                // From the 20th event on, the orientation sensor is unregistered if no buffered
                // value is above 1e-7. Otherwise the first angle eases 70% of the way toward the
                // new reading, while the other two are copied as they are.
                if (owner.orientationCount >= 20) {
                    owner.stepsDetected = owner.hasSamples();
                    if (!owner.stepsDetected) {
                        owner.sensorManager.unregisterListener(owner.sensorListener, owner.orientationSensor);
                    }

                    owner.orientationValues[0] = owner.lerpAngle(owner.orientationValues[0], angleValues[0], 0.7D);
                    owner.orientationValues[1] = angleValues[1];
                    owner.orientationValues[2] = angleValues[2];
                }
                return;

            case Sensor.TYPE_GYROSCOPE:  
                // Gyroscope values are used only by SensorFusion.
                float[] gyroValues = event.values.clone();

                if (owner.collecting && SensorFusion.isEnabled()) {
                    SensorFusion.addSensorData(4, gyroValues, event.timestamp);
                }
        }
    }
}
