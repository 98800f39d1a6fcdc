// Stands in for the Baidu search SDK's TransitRouteResult: the answer to a transit route search.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {

	private final List<TransitRouteLine> routeLines = new ArrayList<TransitRouteLine>();

	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}
}
