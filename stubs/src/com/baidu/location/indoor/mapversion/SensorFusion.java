package com.baidu.location.indoor.mapversion;

/**
 * Stand-in for the Baidu location SDK's indoor SensorFusion, as StepDetector and SensorHandler use
 * it: it takes accelerometer (1), gyroscope (4) and orientation (5) readings and gives the fused
 * orientation in degrees, whose azimuth is the last orientation reading turned on by the gyroscope's
 * z rate since then (0..360), or NaN before any orientation reading. It is plain Java, so it is
 * always enabled; release forgets all readings.
 */
public class SensorFusion {
    private static final int TYPE_ACCELEROMETER = 1;
    private static final int TYPE_GYROSCOPE = 4;
    private static final int TYPE_ORIENTATION = 5;

    private static final float[] orientation = {Float.NaN, Float.NaN, Float.NaN};
    private static long lastGyroTime = 0L;

    public static boolean isEnabled() {
        return true;
    }

    /**
     * The timestamp is the sensor event's, in nanoseconds.
     */
    public static synchronized void addSensorData(int type, float[] values, long timestamp) {
        if (values == null || values.length < 3) {
            return;
        }
        switch (type) {
            case TYPE_ACCELEROMETER:
                // Taken but not needed: the orientation readings already hold the tilt.
                break;
            case TYPE_ORIENTATION:
                System.arraycopy(values, 0, orientation, 0, 3);
                lastGyroTime = timestamp;
                break;
            case TYPE_GYROSCOPE:
                if (!Float.isNaN(orientation[0]) && lastGyroTime != 0L && timestamp > lastGyroTime) {
                    // A positive z rate turns the device anticlockwise seen from above, so the
                    // azimuth (clockwise from north) falls.
                    double seconds = (timestamp - lastGyroTime) / 1.0E9D;
                    double azimuth = orientation[0] - Math.toDegrees(values[2] * seconds);
                    azimuth %= 360.0D;
                    if (azimuth < 0.0D) {
                        azimuth += 360.0D;
                    }
                    orientation[0] = (float) azimuth;
                }
                lastGyroTime = timestamp;
                break;
            default:
                break;
        }
    }

    /**
     * A copy: azimuth, pitch and roll in degrees.
     */
    public static synchronized float[] getOrientation() {
        return orientation.clone();
    }

    public static synchronized void release() {
        orientation[0] = Float.NaN;
        orientation[1] = Float.NaN;
        orientation[2] = Float.NaN;
        lastGyroTime = 0L;
    }
}
