/*
 * Shows one or more stadiums on a Baidu map and lets the user open a stadium's booking detail
 * screen. The intent extra "type" picks the mode: "detail", "orderdetail" and "ticketdetail" each
 * read one serialized order or stadium object, draw a single marker and show a navigation button,
 * while "list" draws a marker for each stadium in a serialized list. A location client reports the
 * user's position every 5 seconds. On the first fix it either centres the map (list mode) or
 * requests a driving route to the stadium, and the route result is drawn as an overlay. Tapping a
 * marker builds a popup info window whose click opens BadMintonOrderDetailActivity.
 */
package com.privevel.mobile.hisports.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.bean.COrderModel;
import com.privevel.mobile.hisports.bean.GroupOrder;
import com.privevel.mobile.hisports.bean.SearchStadium;
import com.privevel.mobile.hisports.bean.SearchStadium.Stadium;

import java.util.List;

/**
 * Receives its own driving route results, because initRouteSearch registers this activity as the
 * RoutePlanSearch listener.
 */
public class StadiumPositionActivity extends BaseActivity implements
		OnGetRoutePlanResultListener {

	private TextView tv_right_item1;
	private ImageView iv_location;

	private BaiduMap mBaiduMap;
	// UI相关
	private MapView mMapView = null;

	/**
	 * Both listeners are created with the activity, but they only take effect once initMapView
	 * registers them.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	public MapStatuslistener myStatusListener = new MapStatuslistener();

	// 定位相关
	private LocationClient mLocClient;

	private BadMintonOrderDetailEntry detailEntry;
	private COrderModel cOrderModel;
	private GroupOrder groupOrder;
	private RoutePlanSearch mSearch;
	private Context mContext;
	RouteLine route = null;
	/**
	 * Mode string from the intent. Every branch in the marker, popup and navigation code compares
	 * against it case-insensitively, so a value matching none of the four modes leaves no markers
	 * drawn.
	 */
	private String type;
	private BitmapDescriptor bitmap;

	/**
	 * Latest location fix. It stays null until the first fix arrives, and the locate button checks
	 * for that before centring the map.
	 */
	BDLocation currentLocation;

	int sportTypes = 0;
	private boolean isFirstLoc = true;
	/**
	 * Never reassigned in this class, so MyDrivingRouteOverlay always supplies icons from
	 * resources rather than returning null.
	 */
	boolean useDefaultIcon = true;
	int nodeIndex = -1;
	OverlayManager routeOverlay = null;

	private InfoWindow mInfoWindow;
	/**
	 * Set only by the single-stadium addInfosOverlayasa. It stays null in list mode, which is what
	 * stops the first fix from starting a route search there.
	 */
	private LatLng stadiumLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_stadium_position);
		mContext = this;
		// Order matters here. mSearch must exist before the location client starts at the end of
		// initMapView, and initTitle must assign tv_right_item1 before initMapView sets its text.
		initRouteSearch();
		initTitle();
		initMapView();
	}

	@ SuppressLint("ResourceAsColor")
	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.removeViewAt(1);
		mMapView.setClickable(true);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		mBaiduMap = mMapView.getMap();
		// Starts the map at zoom level 12. The camera only moves later, on the first fix in list
		// mode or when a route is zoomed to span.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(12));
		mBaiduMap.setOnMapStatusChangeListener(myStatusListener);

		// 指南针
		UiSettings uiSettings = mBaiduMap.getUiSettings();
		uiSettings.setCompassEnabled(true); // 设置是否允许指南针
		uiSettings.setCompassPosition(new Point(1, 1)); // 设置显示的位置
		// 定位
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all"); // 包含四级地址
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 5000 ms, so onReceiveLocation runs repeatedly rather than once.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_openmap_mark);
		type = getIntent().getStringExtra("type");
		sportTypes = getIntent().getIntExtra("sportTypes", 0);

		// The three single-stadium modes share the navigation button and the one-marker overlay.
		// Only the source object and its field names differ between them.
		if ("detail".equalsIgnoreCase(type)
				|| "orderdetail".equalsIgnoreCase(type)
				|| "ticketdetail".equalsIgnoreCase(type)) {
			if ("detail".equalsIgnoreCase(type)) {
				detailEntry = (BadMintonOrderDetailEntry) getIntent()
						.getSerializableExtra("detailEntry");
			} else if ("orderdetail".equalsIgnoreCase(type)) {
				cOrderModel = (COrderModel) getIntent().getSerializableExtra(
						"cOrderModel");
			} else if ("ticketdetail".equalsIgnoreCase(type)) {
				groupOrder = (GroupOrder) getIntent().getSerializableExtra(
						"groupOrder");
			}

			tv_right_item1.setText("导航");
			tv_right_item1.setVisibility(View.VISIBLE);
			tv_right_item1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Builds a geo URI for an external map app. For example, latitude "31.2",
					// longitude "121.5" and address "A" give "geo:31.2,121.5?q=A".
					Uri mUri = null;
					if ("detail".equalsIgnoreCase(type)) {
						mUri = Uri
								.parse("geo:" + detailEntry.latitude + ","
										+ detailEntry.longitude + "?q="
										+ detailEntry.address);
					} else if ("orderdetail".equalsIgnoreCase(type)) {
						mUri = Uri.parse("geo:" + cOrderModel.StadiumLat + ","
								+ cOrderModel.StadiumLon + "?q="
								+ cOrderModel.stadiumaaddress);
					} else if ("ticketdetail".equalsIgnoreCase(type)) {
						mUri = Uri.parse("geo:" + groupOrder.StadiumLat + ","
								+ groupOrder.StadiumLon + "?q="
								+ groupOrder.StadiumAddr);
					}
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					startActivity(mIntent);
				}
			});
			// Adds the marker and records stadiumLatLng before mLocClient.start() runs further
			// down, so the first fix can already see the destination.
			addInfosOverlayasa();
		} else if ("list".equalsIgnoreCase(type)) {
			tv_right_item1.setVisibility(View.GONE);
			@SuppressWarnings("unchecked")
			List<Stadium> orderItems = (List<SearchStadium.Stadium>) getIntent()
					.getSerializableExtra("listEntry");
			// 这里输热区图上面的可以点出来弹窗的图
			addInfosOverlayasa(orderItems);
		}

		// Tapping empty map closes any open popup. Returning false from onMapPoiClick reports POI
		// taps as not handled.
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
			}
		});

		// Handles marker taps for both modes. List markers carry a Stadium under "item", while
		// single markers carry the mode's object under "entry".
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			// These are kept as fields so the popup's click callbacks, created inside
			// onMarkerClick, can read the object after the method returns.
			private BadMintonOrderDetailEntry entry;
			private GroupOrder gOrder;
			private COrderModel model;

			@SuppressLint("ResourceAsColor")
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Non-null only for markers made by the list overload. For a single-stadium marker
				// the bundle has no "item", so the else branch is taken.
				final Stadium item = (Stadium) marker.getExtraInfo()
						.get("item");
				if ("detail".equalsIgnoreCase(type)) {
					entry = (BadMintonOrderDetailEntry) marker.getExtraInfo()
							.get("entry");
				} else if ("orderdetail".equalsIgnoreCase(type)) {
					model = (COrderModel) marker.getExtraInfo().get("entry");
				} else if ("ticketdetail".equalsIgnoreCase(type)) {
					gOrder = (GroupOrder) marker.getExtraInfo().get("entry");
				}

				// The popup text shows the name alone when address is null, otherwise the name and
				// the address on two lines.
				if (item != null) {
					TextView location = new TextView(
							getApplicationContext());
					location.setBackgroundResource(R.drawable.popup2);
					if (item.address == null) {
						location.setText(item.name.trim());
					} else {
						location.setText(item.name.trim() + "\n"
								+ item.address.trim());
					}
					location.setPadding(20, 20, 20, 40);

					location.setTextColor(getResources().getColor(R.color.black));
					location.setGravity(Gravity.CENTER);
					// Both the TextView click and the InfoWindow click open the same detail screen
					// with the same extras.
					location.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext,
									BadMintonOrderDetailActivity.class);
							intent.putExtra("stadiumid",
									item.stadiumid);
							// Only the first court type id is passed. For example, courttypeids
							// "3,5" splits to ["3","5"], and 3 is sent.
							intent.putExtra("courttypeid",
									Integer.parseInt(item.courttypeids
											.split(",")[0]));
							mContext.startActivity(intent);
						}
					});
					LatLng ll = marker.getPosition();
					Point p = mBaiduMap.getProjection().toScreenLocation(ll);
					// Anchors the popup 80 screen pixels above the marker. A marker at screen
					// (300,500) puts the popup anchor at (300,420), which is then converted back
					// to a map coordinate.
					p.y -= 80;
					LatLng llInfo = mBaiduMap.getProjection()
							.fromScreenLocation(p);
					mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(location), llInfo,
							0, new InfoWindow.OnInfoWindowClickListener() {

								@Override
								public void onInfoWindowClick() {
									Intent intent = new Intent();
									intent.setClass(mContext,
											BadMintonOrderDetailActivity.class);
									intent.putExtra("stadiumid",
											item.stadiumid);
									intent.putExtra(
											"courttypeid",
											Integer.parseInt(item.courttypeids
													.split(",")[0]));
									mContext.startActivity(intent);
								}
							});
					// Recentres the camera on the popup anchor rather than on the marker itself.
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(llInfo);
					mBaiduMap.setMapStatus(u);
					mBaiduMap.showInfoWindow(mInfoWindow);
				} else {

					// Single-stadium popup. Its text and extras come from whichever of entry,
					// model or gOrder was set from "entry" for the current type.
					TextView location = new TextView(
							getApplicationContext());
					location.setBackgroundResource(R.drawable.popup2);
					location.setPadding(20, 20, 20, 40);

					location.setTextColor(getResources().getColor(R.color.black));
					if ("detail".equalsIgnoreCase(type)) {
						location.setText(entry.name.trim() + "\n"
								+ entry.address.trim());
					} else if ("orderdetail".equalsIgnoreCase(type)) {
						location.setText(model.stadiumname.trim() + "\n"
								+ model.stadiumaaddress.trim());
					} else if ("ticketdetail".equalsIgnoreCase(type)) {
						location.setText(gOrder.StadiumName.trim() + "\n"
								+ gOrder.StadiumAddr.trim());
					}
					location.setGravity(Gravity.CENTER);
					location.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext,
									BadMintonOrderDetailActivity.class);
							if ("detail".equalsIgnoreCase(type)) {
								intent.putExtra("stadiumid",
										entry.stadiumid);
								intent.putExtra(
										"courttypeid",
										Integer.parseInt(entry.courttypeids
												.split(",")[0]));
							} else if ("orderdetail".equalsIgnoreCase(type)) {
								// In "orderdetail" mode the order stores stadiumid as a string, so
								// it is parsed here. In "ticketdetail" mode CourtTypeID is parsed
								// whole, with no comma split.
								intent.putExtra("stadiumid",
										Integer.parseInt(model.stadiumid));
								intent.putExtra("courttypeid",
										Integer.parseInt(model.courttypeid
												.split(",")[0]));
							} else if ("ticketdetail".equalsIgnoreCase(type)) {
								intent.putExtra("stadiumid",
										gOrder.stadiumid);
								intent.putExtra("courttypeid",
										Integer.parseInt(gOrder.CourtTypeID));
							}
							mContext.startActivity(intent);
						}
					});
					LatLng ll = marker.getPosition();
					Point p = mBaiduMap.getProjection().toScreenLocation(ll);
					p.y -= 80;
					LatLng llInfo = mBaiduMap.getProjection()
							.fromScreenLocation(p);
					mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(location), llInfo,
							0, new InfoWindow.OnInfoWindowClickListener() {

								@Override
								public void onInfoWindowClick() {
									Intent intent = new Intent();
									intent.setClass(mContext,
											BadMintonOrderDetailActivity.class);
									if ("detail".equalsIgnoreCase(type)) {
										intent.putExtra("stadiumid",
												entry.stadiumid);
										intent.putExtra(
												"courttypeid",
												Integer.parseInt(entry.courttypeids
														.split(",")[0]));
									} else if ("orderdetail"
											.equalsIgnoreCase(type)) {
										intent.putExtra("stadiumid",
												Integer.parseInt(model.stadiumid));
										intent.putExtra(
												"courttypeid",
												Integer.parseInt(model.courttypeid
														.split(",")[0]));
									} else if ("ticketdetail"
											.equalsIgnoreCase(type)) {
										intent.putExtra("stadiumid",
												gOrder.stadiumid);
										intent.putExtra("courttypeid",
												Integer.parseInt(gOrder.CourtTypeID));
									}

									mContext.startActivity(intent);
								}
							});
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(llInfo);
					mBaiduMap.setMapStatus(u);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				// Reports the tap as handled.
				return true;
			}
		});

		// Started last, after the markers, stadiumLatLng and listeners are all in place.
		mLocClient.start();

	}

	/**
	 * Any pan or zoom, whether from the user or from code, hides the open popup as soon as the
	 * camera starts moving.
	 */
	public class MapStatuslistener implements OnMapStatusChangeListener {

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
			mBaiduMap.hideInfoWindow();
		}

		@Override
		public void onMapStatusChange(MapStatus arg0) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus arg0) {
		}

	}

	/**
	 * Creates the route search that onReceiveLocation uses for the first-fix driving request, and
	 * routes its results back to this activity.
	 */
	private void initRouteSearch() {
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);

	}

	@Override
	protected void onPause() {
		// Forwards the pause to the MapView so the map follows the activity lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Forwards the resume to the MapView so the map follows the activity lifecycle.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// The location client is stopped before the map is destroyed, so no new fixes are
		// requested for a torn-down map.
		mMapView.onDestroy();
		// Nulling mMapView is what the guard in onReceiveLocation checks, so any fix delivered
		// after this is dropped.
		mMapView = null;
		super.onDestroy();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// The accuracy circle uses the fix radius, and the heading is a fixed 100 for every
			// fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Stored so the locate button can recentre on the user later.
			currentLocation = location;
			// Only the first fix moves the camera, and only on the list screen; later fixes just
			// move the dot, so the user's panning is not undone every 5 seconds. On the single
			// stadium screens the first fix asks for the driving route from the user to the stadium.
			if (isFirstLoc) {
				isFirstLoc = false;
				if ("list".equalsIgnoreCase(type)) {
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				} else if (stadiumLatLng != null) {
					mSearch.drivingSearch(new DrivingRoutePlanOption()
							.from(PlanNode.withLocation(new LatLng(location.getLatitude(), location.getLongitude())))
							.to(PlanNode.withLocation(stadiumLatLng)));
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Replaces all overlays with one marker per stadium. Each marker keeps its Stadium under
	 * "item" so that onMarkerClick can build the popup from it. An empty list leaves the map
	 * blank.
	 */
	public void addInfosOverlayasa(List<Stadium> orderitem) {
		mBaiduMap.clear();
		for (int i = 0; i < orderitem.size(); i++) {
			Stadium item = orderitem.get(i);
			// 经纬度
			LatLng latLng = new LatLng(Double.parseDouble(item.latitude),
					Double.parseDouble(item.longitude));
			// 图标
			OverlayOptions overlayOptions = new MarkerOptions()
					.position(latLng).icon(bitmap).zIndex(5);
			Marker marker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
			Bundle bundle = new Bundle();
			bundle.putSerializable("item", item);
			marker.setExtraInfo(bundle);
		}
	}

	/**
	 * Draws the single destination marker for the three detail modes. It stores the mode's object
	 * under "entry" instead of "item", which sends onMarkerClick into its second branch.
	 */
	public void addInfosOverlayasa() {
		mBaiduMap.clear();
		LatLng latLng = null;
		if ("detail".equalsIgnoreCase(type)) {
			latLng = new LatLng(Double.parseDouble(detailEntry.latitude),
					Double.parseDouble(detailEntry.longitude));
		} else if ("orderdetail".equalsIgnoreCase(type)) {
			latLng = new LatLng(Double.parseDouble(cOrderModel.StadiumLat),
					Double.parseDouble(cOrderModel.StadiumLon));
		} else if ("ticketdetail".equalsIgnoreCase(type)) {
			latLng = new LatLng(Double.parseDouble(groupOrder.StadiumLat),
					Double.parseDouble(groupOrder.StadiumLon));
		}

		// Saved for the first location fix, which uses it as the driving route's destination.
		stadiumLatLng = latLng;
		OverlayOptions overlayOptions = new MarkerOptions()
				.position(latLng).icon(bitmap).zIndex(5);
		Marker marker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
		Bundle bundle = new Bundle();
		if ("detail".equalsIgnoreCase(type)) {
			bundle.putSerializable("entry", detailEntry);
		} else if ("orderdetail".equalsIgnoreCase(type)) {
			bundle.putSerializable("entry", cOrderModel);
		} else if ("ticketdetail".equalsIgnoreCase(type)) {
			bundle.putSerializable("entry", groupOrder);
		}
		marker.setExtraInfo(bundle);
	}

	/**
	 * Wires the title bar. It also looks up tv_right_item1, which initMapView configures later
	 * depending on the mode.
	 */
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_order_detail_position_title));
		tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);

		iv_location = (ImageView) findViewById(R.id.iv_location);
		iv_location.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the first fix there is nothing to centre on, so the user is told to try
				// again instead.
				if (currentLocation == null) {
					Toast.makeText(mContext, "还未定位到自己,请稍后再试",
							Toast.LENGTH_SHORT).show();
					return;
				}
				LatLng ll = new LatLng(currentLocation.getLatitude(),
						currentLocation.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		});
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Any error, or a null result, shows a not-found toast and draws nothing.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first returned route line is stored and drawn.
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			// From here on, marker taps go to the route overlay instead of the popup listener set
			// in initMapView.
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			// Moves the camera so that the whole route fits on screen.
			overlay.zoomToSpan();
			Toast.makeText(mContext, "驾车路线规划成功,祝您一路顺风!", Toast.LENGTH_LONG)
					.show();
		}

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
	}

	/**
	 * Driving route overlay that supplies its own start and end icons while useDefaultIcon is
	 * true.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_track_navi_end);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_track_navi_start);
			}
			return null;
		}
	}
}
