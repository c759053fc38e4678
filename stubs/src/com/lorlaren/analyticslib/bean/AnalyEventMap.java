package com.lorlaren.analyticslib.bean;

import java.util.HashMap;

/**
 * Stand-in for the analytics library's AnalyEventMap: the named values of one event.
 */
public class AnalyEventMap extends HashMap<String, Object> {
}
