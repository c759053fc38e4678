package com.quavarix.dyrsty.net;

import android.os.Build;

import com.quavarix.dyrsty.utils.RunTimeConstant;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The device's id as the server and the IM service know it (device_uuid): a name-based UUID of the
 * device's IMEI (or Android id when the IMEI can't be read) and its build values, so the same
 * device always gives the same id. RunTimeConstant.init must have run for the ids to count.
 */
public class ImeiUtils {
    private static String deviceUuid;

    public static synchronized String getImeiAndSystem() {
        if (deviceUuid != null) {
            return deviceUuid;
        }
        String id = RunTimeConstant.DEVICE_IMEI != null ? RunTimeConstant.DEVICE_IMEI
                : RunTimeConstant.DEVICE_ANDROIDID;
        String seed = id + "|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.DEVICE + "|"
                + Build.PRODUCT + "|" + Build.BOARD;
        String uuid = UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString();
        // Kept only once a device id was known; before RunTimeConstant.init it is computed anew.
        if (id != null) {
            deviceUuid = uuid;
        }
        return uuid;
    }
}
