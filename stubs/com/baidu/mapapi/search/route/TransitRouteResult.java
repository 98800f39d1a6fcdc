// Stands in for the Baidu search SDK's TransitRouteResult: the answer to a transit route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
