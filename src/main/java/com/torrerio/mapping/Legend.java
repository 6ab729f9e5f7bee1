/*
 * Builds legend entries for a map and feeds them to a LegendView and an optional content listener.
 * The constructor creates a native legend and registers this object as the native change listener
 * for the map. The native side then calls updateLegendResources with packed counts and IDs, which
 * become a list of LegendItem drawn from six per-type caches plus user-defined items. Colour and
 * user items are kept here and only reach the view through that callback, so every add or remove
 * ends by refreshing the map.
 */
package com.torrerio.mapping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;

import java.util.HashMap;
import java.util.Vector;

public class Legend extends InternalHandleDisposable implements
		LegendChangedListener // legend回调
{

	/**
	 * Used for refreshing and for the native map and map control handles passed when fetching
	 * legend bitmaps.
	 */
	private Map m_Map;

	// 图例纹理的映射表，存储着生成过的图例的纹理
	// 点状图例纹理映射表
	private java.util.Map<Integer, LegendItem> m_mapPointLegendLibrary;
	// 线状图例纹理映射表
	private java.util.Map<Integer, LegendItem> m_mapLineLegendLibrary;
	// 面状图例纹理映射表
	private java.util.Map<Integer, LegendItem> m_mapRegionLegendLibrary;

	// 颜色库 ， 存储着生成过的颜色
	// 点颜色库
	private java.util.Map<Integer, LegendItem> m_mapPointColorLibrary;
	// 线颜色库
	private java.util.Map<Integer, LegendItem> m_mapLineColorLibrary;
	// 面颜色库
	private java.util.Map<Integer, LegendItem> m_mapRegionColorLibrary;

	// 自定义图例的容器 ， 用户存储用户自定义的图例
	private Vector<LegendItem> m_vectorUserDefinedLibrary;

	// 图例控件，用来显示图例
	private LegendView m_LegendView;

	/**
	 * Optional; when set it receives the same item list given to the view after each callback.
	 */
	private LegendContentChangeListener m_contentChangeListener;

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the Legend; that thread must have a looper, normally the UI thread.
	 */
	Handler mHandler = new Handler();

	/**
	 * 图例构造函数
	 * @param map
	 */
	public Legend(Map map) {
		setHandle(LegendNative.jni_New(), true);

		// 初始化点图例库
		m_mapPointLegendLibrary = new HashMap<Integer, LegendItem>();

		// 初始化线图例库
		m_mapLineLegendLibrary = new HashMap<Integer, LegendItem>();

		// 初始化面图例库
		m_mapRegionLegendLibrary = new HashMap<Integer, LegendItem>();

		// 初始化点颜色库
		m_mapPointColorLibrary = new HashMap<Integer, LegendItem>();

		// 初始化线颜色库
		m_mapLineColorLibrary = new HashMap<Integer, LegendItem>();

		// 初始化面颜色库
		m_mapRegionColorLibrary = new HashMap<Integer, LegendItem>();

		// 初始化自定义图例库
		m_vectorUserDefinedLibrary = new Vector<LegendItem>();

		m_Map = map;

		// Registration comes last because the callback uses the caches and m_Map, which must
		// already exist once updateLegendResources can run.
		LegendNative.jni_SetLegendChangedListener(this,
				InternalHandle.getHandle(map));
	}
	
	/**
	 * 设置图例改变监听器。
	 * @param listener 图例改变的监听器
	 */
	public void setContentChangeListener(LegendContentChangeListener listener) {
		m_contentChangeListener = listener;
	}

	/**
	 * 把图例控件和当前图例产生联系
	 * @param view 图例控件
	 */
	public void connectLegendView(LegendView view) {
		// A zero handle means the legend was disposed; every public mutator repeats this check
		// before touching native code.
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString(
					"connectLegendView (LegendView view)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		if (view == null) {
			String message = InternalResource.loadString("view",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Only stored here; the view is filled on the next updateLegendResources callback, not
		// immediately.
		m_LegendView = view;
	}

	/**
	 * 获取当前图例关联的图例控件。
	 * @return 当前图例关联的图例控件。
	 */
	public LegendView getLegendView() {
		return m_LegendView;
	}

	/**
	 * 增加颜色图例
	 * @param type 图例类型
	 * @param colorItem  颜色图例
	 */
	public void addColorLegendItem(int type, ColorLegendItem colorItem) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString(
					"addColorLegendItem(int type, ColorLegendItem item)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// Type selects the cache: 0 point, 1 line, 2 region, matching LegendItem types.
		if (type < 0 || type > 2) {
			String message = InternalResource.loadString("type",
					"GlobalArgument_OutOfBounds",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		if (colorItem == null) {
			String message = InternalResource.loadString("item",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// 获取颜色对应的键值
		int color_digit = LegendNative.jni_GetUGCColor(getHandle(), colorItem.getColor());

		switch (type) {
			case 0:
				// An existing key keeps its first item; adding the same colour again with another
				// caption changes nothing but still refreshes the map.
				if (!m_mapPointColorLibrary.containsKey(color_digit)) {
					int color = colorItem.getColor();
					// 获取画布
					Bitmap bm = Bitmap.createBitmap(48, 32,
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bm);
					// Clears the 48 by 32 bitmap to transparent before drawing the swatch.
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					// 画点
					Paint wpaint = new Paint();
					wpaint.setStyle(Paint.Style.FILL);
					wpaint.setAntiAlias(true);
					wpaint.setColor(color);
					wpaint.setStrokeWidth(5);
					canvas.drawCircle(bm.getWidth() / 2.0f, bm.getHeight() / 2.0f,
							5.0f, wpaint);
					canvas.drawPoint(bm.getWidth() / 2.0f, bm.getHeight() / 2.0f,
							wpaint);
					LegendItem pPointItem = new LegendItem();
					pPointItem.setBitmap(bm);
					pPointItem.setCaption(colorItem.getCaption());
					pPointItem.setType(0);
					m_mapPointColorLibrary.put(color_digit, pPointItem);
				}

				break;
			case 1:
				if (!m_mapLineColorLibrary.containsKey(color_digit)) {
					int color = colorItem.getColor();
					Bitmap bm = Bitmap.createBitmap(48, 32,
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bm);
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					Paint wpaint = new Paint();
					wpaint.setStyle(Paint.Style.FILL);
					wpaint.setAntiAlias(true);
					wpaint.setColor(color);
					wpaint.setStrokeWidth(5);

					// Draws a 5-pixel line across the full width at mid height, y = 16 for the
					// 32-pixel bitmap.
					canvas.drawLine(0, bm.getHeight() / 2.0f, bm.getWidth(),
							bm.getHeight() / 2.0f, wpaint);
					LegendItem pLineItem = new LegendItem();
					pLineItem.setBitmap(bm);
					pLineItem.setCaption(colorItem.getCaption());
					pLineItem.setType(1);
					m_mapLineColorLibrary.put(color_digit, pLineItem);
				}

				break;
			case 2:
				if (!m_mapRegionColorLibrary.containsKey(color_digit)) {
					int color = colorItem.getColor();
					Bitmap bm = Bitmap.createBitmap(48, 32,
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bm);
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					// Regions get a solid swatch that fills the whole bitmap.
					canvas.drawColor(color);
					LegendItem pRegionItem = new LegendItem();
					pRegionItem.setBitmap(bm);
					pRegionItem.setCaption(colorItem.getCaption());
					pRegionItem.setType(2);
					m_mapRegionColorLibrary.put(color_digit, pRegionItem);
				}

				break;

			default:
				break;
		}

		// The cached item is only listed once a later updateLegendResources call includes its key.
		updateLegend();
	}
	
	/**
	 * 移除颜色图例
	 * @param type       图例类型
	 * @param colorItem  颜色图例
	 */
	public void removeColorLegendItem(int type, ColorLegendItem colorItem) {
		
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString(
					"removeColorLegendItem(int type, ColorLegendItem item)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		if (type < 0 || type > 2) {
			String message = InternalResource.loadString("type",
					"GlobalArgument_OutOfBounds",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		if (colorItem == null) {
			String message = InternalResource.loadString("item",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// 获取颜色对应的键值
		int color_digit = LegendNative.jni_GetUGCColor(getHandle(), colorItem.getColor());

		// Removing a colour that was never added does nothing apart from the refresh.
		switch (type) {
		case 0:
			if (m_mapPointColorLibrary.containsKey(color_digit)) {
				m_mapPointColorLibrary.remove(color_digit);
			}

			break;
		case 1:
			if (m_mapLineColorLibrary.containsKey(color_digit)) {
				m_mapLineColorLibrary.remove(color_digit);
			}

			break;
		case 2:
			if (m_mapRegionColorLibrary.containsKey(color_digit)) {
				m_mapRegionColorLibrary.remove(color_digit);
			}

			break;
		default:
			break;
		}

		updateLegend();

	}


	/**
	 * 添加自定义图例
	 * @param item 自定义添加的图例项
	 */
	public void addUserDefinedLegendItem(LegendItem item) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString(
					"addUserDefinedLegendItem(LegendItem item)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		if (item == null) {
			String message = InternalResource.loadString("item",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Duplicates are allowed; an item added twice is listed twice, after all native entries.
		m_vectorUserDefinedLibrary.add(item);

		updateLegend();
	}

	/**
	 * 删除自定义图例
	 * @param item 自定义添加的图例项
	 */
	public void removeUserDefinedLegendItem(LegendItem item) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString(
					"removeUserDefinedLegendItem(LegendItem item)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		if (item == null) {
			String message = InternalResource.loadString("item",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Vector.remove drops only the first equal occurrence, so an item added twice needs two
		// removals.
		if (m_vectorUserDefinedLibrary.contains(item)) {
			m_vectorUserDefinedLibrary.remove(item);
		}

		updateLegend();

	}

	/**
	 * 释放图例所占用的资源。
	 */
	@Override
	public void dispose() {
		// Empties the per-type caches and the user list, so later callbacks rebuild native items
		// from scratch.
		m_mapLineColorLibrary.clear();
		m_mapRegionColorLibrary.clear();
		m_mapRegionLegendLibrary.clear();
		m_mapLineLegendLibrary.clear();
		m_mapPointColorLibrary.clear();
		m_mapPointLegendLibrary.clear();
		m_mapPointColorLibrary.clear();
		m_vectorUserDefinedLibrary.clear();

		// The view stays linked; only its drawing cache is dropped.
		if (m_LegendView != null) {
			m_LegendView.destroyDrawingCache();
		}
	}	
		
	/**
	 * 重载虚函数，当触发资源刷新事件后，执行本函数
	 * @param operation - 资源对应的状态
	 * @param vectorIDs - 资源ID
	 */
	@Override
	public void updateLegendResources(final int operation,final int[] vectorIDs) {
		// 全部在UI线程中执行
		Runnable r = new Runnable() {

			@Override
			public void run() {
				// operation packs six counts: bits 26-31 point resources, 20-25 line resources,
				// 14-19 region resources, 12-13 point colours, 6-11 line colours, 0-5 region
				// colours. For example 0x04000041 gives one point resource, one line colour and
				// one region colour.
				int nPointRes = (operation & 0xFC000000) >>> 26;// 脏点图例资源数目
				int nLineRes = (operation & 0x3F00000) >> 20;// 脏线图例资源数目
				int nRegionRes = (operation & 0xFC000) >> 14;// 脏面图例资源数目

				int nPointColor = (operation & 0x3000) >> 12;// 脏点颜色数目
				int nLineColor = (operation & 0xFC0) >> 6;// 脏线颜色数目
				int nRegionColor = (operation & 0x3F);// 脏面颜色数目
				// vectorIDs is read in that same order with one shared cursor, so it must hold at
				// least the sum of all six counts; in the example, entries 0, 1 and 2 are the
				// point resource, line colour and region colour.
				int nCurRes = 0;// 当前资源数目

				// Rebuilt on every callback and handed over whole, so each call replaces the
				// entire displayed list.
				Vector<LegendItem> vectorLegendRes = new Vector<LegendItem>();

				// 增加点图例
				LegendItem pLegendItem;
				Bitmap pRGBABitmap;

				for (int i = 0; i < nPointRes; i++) {
					// Cached items are reused by resource ID; only unseen IDs cost a native bitmap
					// render.
					if (!m_mapPointLegendLibrary.containsKey(vectorIDs[nCurRes])) {
						String legendName = null;
						pRGBABitmap = Bitmap.createBitmap(48, 32,
								Bitmap.Config.ARGB_8888);
						// Native code draws into the new 48 by 32 bitmap and returns the caption,
						// given the map and map control handles.
						legendName = LegendNative.jni_GetLegendItem(getHandle(), 0, vectorIDs[nCurRes], pRGBABitmap, InternalHandle.getHandle(m_Map), m_Map.getMapControl().getHandle());
						// A null or empty caption skips the item without caching it, so the same
						// ID is tried again on a later callback; setCaption would reject such a
						// caption anyway.
						if (legendName != null && !legendName.equals("")
								&& pRGBABitmap != null) {
							pLegendItem = new LegendItem();
							pLegendItem.setCaption(legendName);
							pLegendItem.setBitmap(pRGBABitmap);
							pLegendItem.setType(0);

							m_mapPointLegendLibrary.put(vectorIDs[nCurRes],
									pLegendItem);
							vectorLegendRes.add(m_mapPointLegendLibrary
									.get(vectorIDs[nCurRes]));
						}
					} else {
						vectorLegendRes.add(m_mapPointLegendLibrary
								.get(vectorIDs[nCurRes]));
					}

					nCurRes++;
				}

				// 增加线图例
				for (int i = 0; i < nLineRes; i++) {
					if (!m_mapLineLegendLibrary.containsKey(vectorIDs[nCurRes])) {
						String legendName = null;
						pRGBABitmap = Bitmap.createBitmap(48, 32,
								Bitmap.Config.ARGB_8888);
						legendName = LegendNative.jni_GetLegendItem(getHandle(), 1, vectorIDs[nCurRes], pRGBABitmap, InternalHandle.getHandle(m_Map), m_Map.getMapControl().getHandle());
						if (legendName != null && !legendName.equals("")
								&& pRGBABitmap != null) {
							pLegendItem = new LegendItem();
							pLegendItem.setCaption(legendName);
							pLegendItem.setBitmap(pRGBABitmap);
							pLegendItem.setType(1);

							m_mapLineLegendLibrary.put(vectorIDs[nCurRes],
									pLegendItem);
							vectorLegendRes.add(m_mapLineLegendLibrary
									.get(vectorIDs[nCurRes]));

						}

					} else {
						vectorLegendRes.add(m_mapLineLegendLibrary
								.get(vectorIDs[nCurRes]));
					}

					nCurRes++;
				}

				// 增加面图例
				for (int i = 0; i < nRegionRes; i++) {

					if (!m_mapRegionLegendLibrary.containsKey(vectorIDs[nCurRes])) {
						String legendName = null;
						// Region resources use a 100 by 100 bitmap instead of the 48 by 32 used
						// for points and lines.
						pRGBABitmap = Bitmap.createBitmap(100, 100,
								Bitmap.Config.ARGB_8888);
						legendName = LegendNative.jni_GetLegendItem(getHandle(), 2, vectorIDs[nCurRes], pRGBABitmap, InternalHandle.getHandle(m_Map), m_Map.getMapControl().getHandle());
						if (legendName != null && !legendName.equals("")
								&& pRGBABitmap != null) {

							pLegendItem = new LegendItem();
							pLegendItem.setCaption(legendName);

							pLegendItem.setBitmap(pRGBABitmap);

							pLegendItem.setType(2);
							m_mapRegionLegendLibrary.put(vectorIDs[nCurRes],
									pLegendItem);
							vectorLegendRes.add(m_mapRegionLegendLibrary
									.get(vectorIDs[nCurRes]));

						}
					} else {
						vectorLegendRes.add(m_mapRegionLegendLibrary
								.get(vectorIDs[nCurRes]));

					}
					nCurRes++;
				}

				// 增加点颜色
				for (int i = 0; i < nPointColor; i++) {
					// Colour IDs are only looked up, never created here; keys not added through
					// addColorLegendItem are skipped but still advance the cursor.
					if (m_mapPointColorLibrary.containsKey(vectorIDs[nCurRes])) {
						vectorLegendRes.add(m_mapPointColorLibrary
								.get(vectorIDs[nCurRes]));
					}

					nCurRes++;
				}

				// 增加线颜色
				for (int i = 0; i < nLineColor; i++) {
					if (m_mapLineColorLibrary.containsKey(vectorIDs[nCurRes])) {
						vectorLegendRes.add(m_mapLineColorLibrary
								.get(vectorIDs[nCurRes]));
					}

					nCurRes++;
				}

				// 增加面颜色
				for (int i = 0; i < nRegionColor; i++) {
					if (m_mapRegionColorLibrary.containsKey(vectorIDs[nCurRes])) {
						vectorLegendRes.add(m_mapRegionColorLibrary
								.get(vectorIDs[nCurRes]));
					}

					nCurRes++;
				}

				// 增加自定义图例
				for (int i = 0; i < m_vectorUserDefinedLibrary.size(); i++) {
					vectorLegendRes.add(m_vectorUserDefinedLibrary.get(i));
				}

				// With no view connected, the list still goes to the listener.
				if(m_LegendView != null)
				{
					m_LegendView.setLegendItems(vectorLegendRes);
				}
				
				// 触发
				if (m_contentChangeListener != null) {
					m_contentChangeListener.legendContentChanged(vectorLegendRes);
				}
			}
		};

		// Returns at once; vectorIDs and operation are read later, when the runnable runs on the
		// handler's thread.
		mHandler.post(r);
	}

	/**
	 * Shared by every add and remove method; it only refreshes the map and never touches the view
	 * directly.
	 */
	private void updateLegend() {
		m_Map.refresh();
	}

}
