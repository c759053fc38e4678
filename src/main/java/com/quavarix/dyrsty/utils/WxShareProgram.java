package com.quavarix.dyrsty.utils;

import android.content.Context;

import com.haopinjia.base.common.utils.JLog;

/**
 * Stand-in for sharing to WeChat through the WeChat SDK (a mini program card or a web page),
 * which no package registry serves here and whose app is not on this device: a plain stand-in
 * that only logs what would be shared.
 */
public class WxShareProgram {
    private static final String TAG = "WxShareProgram";

    /**
     * @param title    the card's title
     * @param desc     its description
     * @param url      the mini program page or web address it opens
     * @param imageUrl the picture of the card ("" for the app's own)
     * @param type     the kind of card, as the callers use it (1 diary/acceptance, 3 site invite)
     */
    public static void doShareMiniProgram(Context context, String title, String desc, String url,
                                          String imageUrl, int type) {
        JLog.i(TAG, "share (no WeChat here): type=" + type + " title=" + title + " desc=" + desc
                + " url=" + url + " image=" + imageUrl);
    }
}
