package com.lorlaren.analyticslib;

import android.util.Log;

import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics library's AnalyzeAgent, an outside analytics service: it keeps the
 * events it is given in memory and logs them, and sends nothing. App start and end, page views
 * (with the time since the last onPageStart) and custom events are kept once init has run; before
 * that they are dropped.
 */
public class AnalyzeAgent {
    private static final String TAG = "AnalyzeAgent";
    private static final AnalyzeAgent instance = new AnalyzeAgent();

    private final List<AnalyEventMap> events = new ArrayList<AnalyEventMap>();
    private AnalyzelibConfiguration config;
    private GenerateAnalyzeData generator;
    private long appStartTime = -1L;
    private long pageStartTime = -1L;

    private AnalyzeAgent() {
    }

    public static AnalyzeAgent getInstance() {
        return instance;
    }

    public synchronized void init(AnalyzelibConfiguration config, GenerateAnalyzeData.OnSendEventDataListenr listener) {
        this.config = config;
        generator = new GenerateAnalyzeData(config, listener);
    }

    public synchronized void onAppStart() {
        appStartTime = System.currentTimeMillis();
        record("__sys_app_start", null, null, -1L);
    }

    public synchronized void onAppEnd() {
        record("__sys_app_end", null, null, since(appStartTime));
    }

    public synchronized void onPageStart() {
        pageStartTime = System.currentTimeMillis();
    }

    public synchronized void onPageEnd(String pageId, AnalyEventMap data) {
        record("__sys_page_view", pageId, data, since(pageStartTime));
    }

    public synchronized void onCustomEvent(String eventId, String pageId, AnalyEventMap data) {
        record(eventId, pageId, data, -1L);
    }

    /**
     * A copy of the events kept so far, oldest first.
     */
    public synchronized List<AnalyEventMap> getEvents() {
        return new ArrayList<AnalyEventMap>(events);
    }

    private static long since(long start) {
        return start < 0 ? -1L : System.currentTimeMillis() - start;
    }

    private void record(String event, String pageId, AnalyEventMap data, long durationMs) {
        if (generator == null) {
            Log.w(TAG, "not initialised, dropped " + event);
            return;
        }
        AnalyEventMap record = generator.generate(event, pageId, data, durationMs);
        events.add(record);
        Log.i(TAG, config.debugEnable ? record.toString() : event + " " + pageId);
    }
}
