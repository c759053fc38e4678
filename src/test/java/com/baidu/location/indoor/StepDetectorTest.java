package com.baidu.location.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.quavarix.dyrsty.AppTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The step detector as a user of the library piece calls it, fed through the SensorManager. */
@RunWith(AppTestRunner.class)
public class StepDetectorTest {
    private SensorManager manager;
    private Sensor accelerometer;
    private Sensor orientation;
    private final List<double[]> steps = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(manager).addSensor(accelerometer);
        shadowOf(manager).addSensor(orientation);
    }

    private StepDetector startDetector() {
        StepDetector detector = new StepDetector(RuntimeEnvironment.getApplication(),
                (stepLength, heading) -> steps.add(new double[]{stepLength, heading}));
        detector.start();
        return detector;
    }

    /**
     * Feeds readings in real time (the detector samples every 30 ms on its own timer) for the given
     * time: the accelerometer's z is gravity plus a swing of the given size at 1.6 steps a second,
     * the orientation sensor's azimuth is fixed.
     */
    private void feed(long millis, double swing, float azimuth) throws InterruptedException {
        long start = System.currentTimeMillis();
        long now;
        while ((now = System.currentTimeMillis()) - start < millis) {
            float z = (float) (9.8 + swing * Math.sin(2 * Math.PI * (now - start) / 625.0));
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0f, 0f, z}).setTimestamp(now * 1000000L).build());
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(orientation).setValues(new float[]{azimuth, -10f, 2f})
                    .setTimestamp(now * 1000000L).build());
            Thread.sleep(10);
        }
    }

    @Test
    public void walkingCountsStepsAndReportsTheirLengthAndHeading() throws InterruptedException {
        StepDetector detector = startDetector();
        feed(4000, 3.0, 90f);
        detector.stop();

        // 4 s at 1.6 steps a second, the first half second before the timer's first run
        assertTrue("steps " + detector.getStepCount(), detector.getStepCount() >= 3 && detector.getStepCount() <= 7);
        assertEquals(detector.getStepCount(), steps.size());
        for (double[] step : steps.subList(1, steps.size())) {
            // a range of about 6 m/s² gives 6^0.25 * 0.42
            assertEquals(0.66, step[0], 0.08);
            assertEquals(90.0, step[1], 2.0);
        }
        assertEquals(1, detector.getState());
    }

    @Test
    public void standingStillCountsNoStepAndSettlesCalm() throws InterruptedException {
        StepDetector detector = startDetector();
        assertEquals(-1, detector.getStepCount()); // fewer than 20 readings
        feed(1500, 0.0, 90f);
        detector.resetState();
        feed(1500, 0.0, 90f);
        detector.stop();
        assertEquals(0, detector.getStepCount());
        assertEquals(0, detector.getState());
        assertTrue(steps.isEmpty());
    }

    @Test
    public void smallSwaysAreNoStepsAndAZeroOrientationSensorIsDroppedWithoutReports() throws InterruptedException {
        StepDetector detector = startDetector();
        feed(2000, 0.7, 90f); // a drop of at most 1.4 within 150 ms stays under the 1.6 threshold
        assertEquals(0, detector.getStepCount());
        detector.stop();

        detector = startDetector();
        feed(3000, 3.0, 0f);
        detector.stop();
        assertTrue(detector.getStepCount() > 0);
        assertFalse(shadowOf(manager).hasListener(detector.sensorListener, orientation));
        assertTrue(steps.isEmpty());
    }

    @Test
    public void inManualModeEachStepIsReportedWithTheFusedHeading() throws InterruptedException {
        StepDetector detector = startDetector();
        detector.setManualMode(true);
        feed(3000, 3.0, 0f); // an orientation sensor that reads zero gives no heading of its own
        detector.stop();
        assertTrue(detector.getStepCount() > 0);
        assertEquals(detector.getStepCount(), steps.size());
        assertEquals(0.0, steps.get(0)[1], 0.001); // the fused azimuth of those readings
    }
}
