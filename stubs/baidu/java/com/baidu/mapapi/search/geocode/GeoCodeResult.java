// Stand-in for the Baidu map/location SDK: the result of a geocode (the stand-in never makes one: no caller geocodes).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
