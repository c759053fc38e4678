package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's GeoCodeResult (address to point). The GeoCoder stand-in is
 * asked only for reverse geocoding, so it never makes one.
 */
public class GeoCodeResult extends SearchResult {
}
