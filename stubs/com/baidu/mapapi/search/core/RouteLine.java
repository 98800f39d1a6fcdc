// Stands in for the Baidu search SDK's RouteLine: one route from a start node to an end node (the stand-in
// search plans no real roads, so a route is the straight way between the two).
package com.baidu.mapapi.search.core;

public class RouteLine {

	private final RouteNode starting;
	private final RouteNode terminal;

	protected RouteLine(RouteNode starting, RouteNode terminal) {
		this.starting = starting;
		this.terminal = terminal;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}
}
