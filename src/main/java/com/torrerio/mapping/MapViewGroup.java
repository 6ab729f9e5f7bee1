/*
 * Keeps several MapViews in step. The first one added becomes the base map; each later one copies
 * its scale, takes its center plus a shared offset, and is marked as an overlay. Every add
 * re-installs a touch listener on all views that forwards each touch to every view and then to the
 * base view, so gestures move all maps together. Most public methods apply one setting or
 * operation to every view in the list and do nothing until a base view exists; the base view
 * cannot be removed.
 */
package com.torrerio.mapping;

import android.view.MotionEvent;
import android.view.View;

import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;

import java.util.Vector;

public class MapViewGroup {

	/**
	 * The base view is the first element, since it is chosen on the first successful add and
	 * cannot be removed.
	 */
	private Vector<MapView> mapViewVector = new Vector<MapView>();
	private MapControl baseMapControl;
	private MapView baseMapView;
	private Map baseMap;
	/**
	 * Added to the base center when positioning other views; it starts at (0, 0), so views share
	 * the base center by default.
	 */
	private Point2D m_pointOffset = new Point2D(0, 0);// 设置xy的偏移量
	
	/**
	 * 设置各地图叠加操作中心点之间的偏移量。
	 * 
	 * @param offset
	 *            偏移量
	 * @return 无
	 */
	public void setOverlayOffset(Point2D offset) {
		// Affects only later adds, syncBounds and viewEntire; views already placed keep their
		// centers.
		this.m_pointOffset = new Point2D(offset);
	}

	/**
	 * 把一个MapView添加到mapViewVector中。
	 * 
	 * @param mapView
	 *            MapView
	 * @return 无
	 */
	public void addMapView(MapView mapView) {
		// Null and already-present views are ignored, so adding the same view twice neither adds
		// it again nor re-syncs it.
		if (mapView != null && !mapViewVector.contains(mapView)) {

			// With no base yet, this view becomes the reference and its own scale and center are
			// left unchanged.
			if (this.baseMapControl == null) {
				this.baseMapView = mapView;
				this.baseMapControl = mapView.getMapControl();
				this.baseMap = this.baseMapControl.getMap();
			} else {
				MapControl mapControl = mapView.getMapControl();
				// 设置scale
				mapControl.getMap().setScale(this.baseMap.getScale());
				// 设置center
				Point2D point2D = new Point2D(this.baseMap.getCenter().getX()
						+ this.m_pointOffset.getX(), this.baseMap.getCenter()
						.getY() + this.m_pointOffset.getY());
				// The center is the base center plus the offset; e.g. base (100, 50) with offset
				// (10, -5) gives (110, 45).
				mapControl.getMap().setCenter(point2D);
				mapControl.setMapOverlay(true);
				baseMapView.resetDynamicView();
				mapControl.getMap().setAlphaOverlay(true);
			}
			mapViewVector.add(mapView);
			// Re-registers listeners on every view, not only the new one, replacing any listener
			// set earlier on those controls.
			this.startAssociate();
			this.refresh();
		}
	}

	/**
	 * 把一个MapView添加到mapViewVector中，并设置该地图是否支持叠加。
	 * 
	 * @param mapView
	 *            MapView
	 * @param overlay
	 *            設置该地图是否支持叠加
	 * @return 无
	 */
	public void addMapView(MapView mapView, boolean overlay) {
		// Same as addMapView(MapView), except that the overlay flags are set only when overlay is
		// true; scale and center are copied either way.
		if (mapView != null && !mapViewVector.contains(mapView)) {

			if (this.baseMapControl == null) {
				this.baseMapView = mapView;
				this.baseMapControl = mapView.getMapControl();
				this.baseMap = this.baseMapControl.getMap();
			} else {
				MapControl mapControl = mapView.getMapControl();
				// 设置scale
				mapControl.getMap().setScale(this.baseMap.getScale());
				// 设置center
				Point2D point2D = new Point2D(this.baseMap.getCenter().getX()
						+ this.m_pointOffset.getX(), this.baseMap.getCenter()
						.getY() + this.m_pointOffset.getY());
				mapControl.getMap().setCenter(point2D);
				baseMapView.resetDynamicView();
				if (overlay) {
					mapControl.setMapOverlay(true);
					mapControl.getMap().setAlphaOverlay(true);
				}
			}
			mapViewVector.add(mapView);
			this.startAssociate();
			this.refresh();
		}
	}

	void startAssociate() {
		int k = mapViewVector.size();
		for (int i = 0; i < k; i++) {
			final MapControl mapControl = mapViewVector.get(i)
					.getMapControl();
			// The listener reads mapViewVector at touch time, so views added after registration
			// also receive forwarded events.
			mapControl.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mapControl.getAction().equals(Action.PAN)) {
					} else if (mapControl.getAction().equals(Action.SELECT)) {
					}
					// 将触摸事件分发给所有地图
					int j = mapViewVector.size();
					// Every view, including the one touched, gets the event through onMultiTouch;
					// the base view then also gets it through onTouchEventIMB.
					for (int p = 0; p < j; p++) {
						mapViewVector.get(p).getMapControl()
								.onMultiTouch(event);
					}
					baseMapView.onTouchEventIMB(event);
					// Returning false tells Android the listener did not consume the event, so the
					// control's own touch handling still runs.
					return false;
				}
			});

		}
	}

	/**
	 * Pushes the given control's scale and the offset base center onto every non-base view; the
	 * base view itself is not moved.
	 */
	void syncBounds(MapControl mapControl) {

		// 取参考图的center
		Point2D point = new Point2D(
				(this.baseMap.getCenter().getX() + this.m_pointOffset.getX()),
				(this.baseMap.getCenter().getY() + this.m_pointOffset.getY()));
		// The scale comes from the control passed in, not from the base map, so that control
		// drives the others.
		double scale = mapControl.getMap().getScale();
		mapControl.getMap().getViewBounds();
		int k = mapViewVector.size();
		for (int i = 0; i < k; i++) {
			if (mapViewVector.get(i) != baseMapView) {
				MapControl mapControl2 = mapViewVector.get(i)
						.getMapControl();
				mapControl2.getMap().setCenter(point);
				mapControl2.getMap().setScale(scale);
				mapControl2.getMap().refresh();
			}
		}
	}

	/**
	 * 从mapViewVector中移除一个MapView。
	 * 
	 * @param mapView
	 *            移除的MapView
	 * @return 无
	 */
	public void removeMapView(MapView mapView) {
		// Without a base, or for a view not in the list, nothing happens; the base view is never
		// removed, which keeps the reference in place.
		if (baseMapView != null && mapView != null) {
			if (mapViewVector.contains(mapView)) {
				if (baseMapView != mapView) {
					// The overlay is detached from the base view before it is dropped from the
					// list, and then the base map is redrawn.
					this.baseMapView.removeOverlayMap(mapView.getMapControl());
					mapViewVector.remove(mapView);
					mapView.getMapControl().setOnTouchListener(null);
					this.baseMap.refresh();
				}
			}
		}
	}

	/**
	 * 设置所有的mapViewVector中的地图是否支持旋转。
	 * 
	 * @param isRotateEnable
	 *            设置地图是否支持旋转
	 * @return 无
	 */
	public void enableRotateTouch(boolean isRotateEnable) {
		// Does nothing before the first addMapView, because baseMapView is still null.
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				mapView.getMapControl().enableRotateTouch(isRotateEnable);
			}
		}
	}

	/**
	 * 设置所有的mapViewVector中的地图是否支持2.5D模式(是否支持倾斜)。
	 * 
	 * @param isSlantEnable
	 *            设置地图是否支持2.5D模式
	 * @return 无
	 */
	public void enableSlantTouch(boolean isSlantEnable) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				mapView.getMapControl().enableSlantTouch(isSlantEnable);
			}
		}
	}

	/**
	 * 所有的mapViewVector中的地图进行缩放
	 * 
	 * @param ratio
	 *            设定的缩放比例
	 * @return 无
	 */
	public void zoom(double ratio) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				mapView.getMapControl().getMap().zoom(ratio);
			}
		}
	}

	/**
	 * MapViewGroup中的多个视图都进行偏移
	 * 
	 * @param dx
	 *            X轴偏移量
	 * @param dy
	 *            Y轴偏移量
	 * @return 无
	 */
	public void panOffset(double dx, double dy) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				mapView.getMapControl().getMap().pan(dx, dy);
			}
		}
	}

	/**
	 * 全幅显示参考地图，并将各地图的中心点与之同步
	 * 
	 * @param 无
	 * @return 无
	 */
	public void viewEntire() {
		if (baseMapView != null) {
			// The base map is fitted to its full extent first, so the centers computed below come
			// from its new view.
			this.baseMap.viewEntire();
			Point2D point2D;
			// The center is read from the base map on every iteration rather than once before the
			// loop.
			for (MapView mapView : mapViewVector) {
				if (mapView == baseMapView) {
					continue;
				}
				// 设置center
				point2D = new Point2D(this.baseMap.getCenter().getX()
						+ this.m_pointOffset.getX(), this.baseMap.getCenter()
						.getY() + this.m_pointOffset.getY());
				mapView.getMapControl().getMap().setCenter(point2D);
				mapView.getMapControl().getMap().refresh();
			}
		}
	}

	/**
	 * 释放各个地图的资源
	 * 
	 * @param 无
	 * @return 无
	 */
	public void dispose() {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				// Disposes each control; the list and the base references are not cleared.
				mapView.getMapControl().dispose();
			}
		}
	}

	/**
	 * 刷新各个map
	 * 
	 * @param 无
	 * @return 无
	 */
	public void refresh() {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				mapView.refresh();
			}
		}
	}

	public void refresh(double scale, Rectangle2D rect) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				// Bounds are set before scale on every view, so the given scale overrides whatever
				// scale the bounds implied.
				setViewBounds(rect);
				setScale(scale);
				mapView.refresh();
			}
		}
	}

	/**
	 * 带动画缩放到指定的比例尺
	 * 
	 * @param scale
	 *            指定的比例尺
	 * @param duration
	 *            动画的延迟时间
	 * @return 无
	 */
	public void zoomTo(double scale, int duration) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				// Each control runs its own zoom animation with the same scale and duration.
				mapView.getMapControl().zoomTo(scale, duration);
			}
		}
	}

	/**
	 * 移动到指定的中心点(具有缓冲动画效果)
	 * 
	 * @param center
	 *            中心点
	 * @param duration
	 *            动画的延迟时间
	 * @return 无
	 */
	public void panTo(Point2D center, int duration) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				// Every view pans to the same center; m_pointOffset is not added here, unlike
				// addMapView and viewEntire.
				mapView.getMapControl().panTo(center, duration);
			}
		}
	}

	/**
	 * 取消动画效果
	 * 
	 * @param 无
	 * @return 无
	 */
	public void cancelAnimation() {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				mapView.getMapControl().cancelAnimation();
			}
		}

	}

	/**
	 * 设置是否显示放大镜
	 * 
	 * @param isMagnifierEnabled
	 *            表示是否显示放大镜
	 * @return 无
	 */
	public void setMagnifierEnabled(boolean isMagnifierEnabled) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				mapView.getMapControl().setMagnifierEnabled(
						isMagnifierEnabled);
			}
		}
	}

	/**
	 * 设置放大镜的半径(实现放大镜放大效果)
	 * 
	 * @param radius
	 * @return 无
	 */
	public void setMagnifierRadius(int radius) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				mapView.getMapControl().setMagnifierRadius(radius);
			}
		}
	}

	/**
	 * 设置各地图的视图范围
	 * 
	 * @param rect
	 *            表示视图范围的矩形
	 * @return 无
	 */
	public void setViewBounds(Rectangle2D rect) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				mapView.getMapControl().getMap().setViewBounds(rect);
			}
		}
	}

	/**
	 * 设置是否锁定视图范围
	 * 
	 * @param value
	 *            设置是否锁定视图范围的布尔值
	 * @return 无
	 */
	public void setViewBoundsLocked(boolean value) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				mapView.getMapControl().getMap().setViewBoundsLocked(value);
			}
		}
	}

	/**
	 * 设置视图锁定范围
	 * 
	 * @param rect
	 *            表示视图锁定范围的矩
	 * @return 无
	 */
	public void setLockedViewBounds(Rectangle2D rect) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				mapView.getMapControl().getMap().setLockedViewBounds(rect);
			}
		}
	}

	/**
	 * 设置当前地图显示中心点
	 * 
	 * @param pt2d
	 *            设置当前地图显示中心点(即中心点的坐标)
	 * @return 无
	 */
	public void setCenter(Point2D pt2d) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				// Also ignores the offset, giving all views exactly the same center.
				mapView.getMapControl().getMap().setCenter(pt2d);
			}
		}
	}

	/**
	 * 设置当前地图显示比例尺
	 * 
	 * @param scale
	 *            设置当前地图显示比例尺(即当前比例尺)
	 * @return 无
	 */
	public void setScale(double scale) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				// The value goes unchanged to every view, whereas addMapView copies the base map's
				// scale instead.
				mapView.getMapControl().getMap().setScale(scale);
			}
		}
	}

	/**
	 * 设置地图的最大比例尺
	 * 
	 * @param maxScale
	 *            设置地图的最大比例尺
	 * @return 无
	 */
	public void setMaxScale(double maxScale) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				mapView.getMapControl().getMap().setMaxScale(maxScale);
			}
		}
	}

	/**
	 * 设置地图的最小比例尺
	 * 
	 * @param minScale
	 *            设置地图的最小比例尺
	 * @return 无
	 */
	public void setMinScale(double minScale) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				mapView.getMapControl().getMap().setMinScale(minScale);
			}
		}
	}

	/**
	 * 设置各地图的可见比例尺数组
	 * 
	 * @param scales
	 *            表示地图的可见比例尺数组
	 * @return 无
	 */
	public void setVisibleScales(double[] scales) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				mapView.getMapControl().getMap().setVisibleScales(scales);
			}
		}
	}

	/**
	 * 设置地图的可见比例尺是否可用
	 * 
	 * @param value
	 *            设置地图的可见比例尺是否可用的布尔值
	 * @return 无
	 */
	public void setIsVisibleScalesEnabled(boolean value) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				mapView.getMapControl().getMap().setVisibleScalesEnabled(value);
			}
		}
	}

	/**
	 * 设置地图的旋转角度。以北方向为零。角度为负值时表示按逆时针方向旋转。角度为正值时表示顺时针方向旋转
	 * 
	 * @param angle
	 *            地图的旋转角度
	 * @return 无
	 */
	public void setAngle(double angle) {
		if (baseMapView != null) {
			for (MapView mapView : mapViewVector) {
				mapView.getMapControl().getMap().setAngle(angle);
			}
		}
	}
}
