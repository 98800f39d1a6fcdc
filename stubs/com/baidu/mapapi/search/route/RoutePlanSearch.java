// Stands in for the Baidu search SDK's RoutePlanSearch: answers each search, on the main looper as the SDK
// does, with one route going straight from the given start node to the given end node (no road data here),
// or RESULT_NOT_FOUND when a node has no location.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		if (found(result, option.from, option.to)) {
			result.getRouteLines().add(new DrivingRouteLine(node(option.from), node(option.to)));
		}
		return answer(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(result);
			}
		});
	}

	private static boolean found(SearchResult result, PlanNode from, PlanNode to) {
		boolean found = from != null && from.location != null && to != null && to.location != null;
		result.error = found ? SearchResult.ERRORNO.NO_ERROR : SearchResult.ERRORNO.RESULT_NOT_FOUND;
		return found;
	}

	private static RouteNode node(PlanNode planNode) {
		return new RouteNode(planNode.location);
	}

	private boolean answer(final Runnable delivery) {
		if (listener == null) {
			return false;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					delivery.run();
				}
			}
		});
		return true;
	}
}
