// Stands in for the Baidu search SDK's TransitRouteLine: a transit route from the start node to the end node.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

public class TransitRouteLine extends RouteLine {

	TransitRouteLine(RouteNode starting, RouteNode terminal) {
		super(starting, terminal);
	}
}
