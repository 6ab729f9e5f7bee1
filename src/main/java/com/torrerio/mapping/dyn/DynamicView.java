/*
 * Keeps dynamic map elements (points, lines, polygons, texts and charts) in an in-memory store and
 * draws them on a transparent surface laid over the map. Once the store count reaches nMaxNum,
 * elements without animation go into a vector dataset on disk instead. Extra INT64 and DOUBLE
 * fields in that dataset hold style values and hash keys into in-memory maps. refresh() either
 * queues a task on the shared MapDynParams (cache mode) or submits this Runnable to a
 * single-thread executor. run() then locks the surface and has the inner RenderManger query the
 * viewport, optionally aggregate through PolymerAdapter, sort and draw through Drawing. Touches
 * pass a duplicate filter, then text, aggregate and geometry hit tests. The map must be open at
 * construction, and MapDynParams must come from the map's MapView or addMapView, because nearly
 * every method dereferences it.
 */
package com.torrerio.mapping.dyn;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.Datasources;
import com.torrerio.data.EngineType;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.GeoText;
import com.torrerio.data.Geometrist;
import com.torrerio.data.Geometry;
import com.torrerio.data.GeometryType;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.TextPart;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.MapControl;
import com.torrerio.mapping.MapDynParams;
import com.torrerio.mapping.MapLoadedListener;
import com.torrerio.mapping.MapView;
import com.torrerio.mapping.dyn.DynamicElement.ElementType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 动态图层视图，继承自 SurfaceView，用于在地图上绘制点、线、面、文本及图表等动态对象，
 * 并随地图的缩放、平移进行刷新。
 */
public class DynamicView extends SurfaceView implements SurfaceHolder.Callback, Runnable{
	//region 成员变量
	static double ZERO = 0.0000001;
	/**
	 * Count at which addElement stops using the in-memory store, and the offset removeElement uses
	 * to turn an element ID into a dataset SmID. It is static, so every view shares it, and each
	 * animated element accepted past the limit raises it by one.
	 */
	static int nMaxNum = 100000;
	private Drawing mDrawing;
	private PolymerAdapter mPolymerAdapter;
	private StorageData mStorage;
	public  SurfaceHolder mHolder = null;
	Paint paint = null;
	int nCount = 0;
	private MapView m_MapView = null;
	private MapDynParams m_MapDynParams = null;
	private boolean isMapLoaded = false;
	/**
	 * Forces the viewport query to run again even when the bounds have not changed. refresh, paint
	 * and paintNoBuf set it; queryTask() and onDrawByDisk clear it, but queryTask(scale) leaves it
	 * set.
	 */
	private boolean isRefresh = false;
	private boolean isMoving = false;
	/**
	 * Half the side, in dp, of the square hit box that hitTest builds around a touch.
	 */
	private float mTolerance = 10;
	/**
	 * Copy of the last touch event, which eventHasDispatch compares against so that one event
	 * delivered twice is handled once.
	 */
	private MotionEvent mPreEvent = null;
	private int mHeight = 0;
	private int mWidth = 0;
	private Context mContext = null;
	private GestureDetector mGestureDetector = null;
	private GestureDetector mDefaultGesture = null;
	/**
	 * Set when an ACTION_DOWN hit lands on an element and cleared on ACTION_UP after
	 * pressedElement.onUp. While it is set, later downs skip hit testing.
	 */
	private boolean isElementPressed = false;
	private DynamicElement pressedElement = null;
	private RenderManger mRenderManager = null;
	/**
	 * Display density. hitTest accepts point and line hits within mDensity * 20 pixels, which is
	 * 40 px at density 2.
	 */
	private float mDensity = 0;
	private Object mLock = new Object();
	/**
	 * When false, the next aggregated draw disposes any existing PolymerAdapter and builds a new
	 * one; updatePolymerize resets it to false.
	 */
	private boolean bInitPolymerAdapter = false;
	private boolean isPolymerize = false;
	/**
	 * Set true by queryTask(scale) whenever a new viewport is queried, and false once onDrawDirect
	 * has aggregated.
	 */
	private boolean isNeedPolymerizer = false;
	/**
	 * Dataset for elements beyond nMaxNum. It is created on first need by createDatasetVector or
	 * supplied through setDatasetVector.
	 */
	private DatasetVector mdtVector = null;
	/**
	 * The dataset stores only the hashCode of a bitmap, user data object or click listener,
	 * widened to long. These three maps turn that number back into the live object when Rset2Dyn
	 * rebuilds an element.
	 */
	private Map<Long,Bitmap> mBitmaps = new HashMap<Long,Bitmap>();
	private Map<Long,Object> mUserDatas = new HashMap<Long,Object>() ;
	private Map<Long,DynamicElement.OnClickListener> mOnClicks = new HashMap<Long, DynamicElement.OnClickListener>();
	/**
	 * UDB file that createDatasetVector deletes, together with its .udd companion, before creating
	 * a fresh datasource.
	 */
	private String dynFilePath = "sdcard/SuperMap/DynamicLyn.udb";
	/**
	 * Draw tasks submitted to the executor, kept so that clear can cancel the ones still pending.
	 */
	private List<Future<?>> futures = new ArrayList<Future<?>>();
	private HashMap<Integer,Timer> mTimers = new HashMap<Integer,Timer>();
	private PointF ptBitmap = new PointF(0.0f,0.0f);
	private MapControl m_MapControl = null;
	private boolean mIsVisible = true;
	private boolean isConfigChanged= true;
	/**
	 * Reset by reDraw and applied when onDrawStepByStep copies the showing bitmap to the canvas.
	 */
	private Matrix mDrawingMatrix = new Matrix();
	/**
	 * Recordset kept open with a dynamic cursor so that each overflow element is appended without
	 * opening a new cursor.
	 */
	private Recordset m_bdRecordset = null;
	/**
	 * Dynamic layer count read from the MapControl when it is attached. getShowingBmpBuf uses it
	 * as the index under which the buffer bitmap is handed back.
	 */
	int nDynCount = 0;
	/**
	 * Direction flags for move(): true means the coordinate grows by 2 on each step, false means
	 * it shrinks.
	 */
	boolean bXadd = true;
	boolean bYadd = true;
	/**
	 * <p>
	 *     为 true 时按类型和面积自动排序，否则按响应对象的ID排序
	 * </p>
	 */
	private boolean bAutoSort = false;
	/**
	 * 是否显示对象名称
	 */
	private boolean mNamesVisible = false;
	/**
	 * Receives the centre and members of an aggregate when the user taps it; called from
	 * onPolymerizerClick.
	 */
	private OnPolymerClickListener mOnclickListener = null;
	/**
	 * Called on each aggregated draw, before the representative points are appended, with the list
	 * that is then drawn.
	 */
	private EndPolymerListener mEndPolymerListener = null;
	/**
	 * 显示动态图层数据的地图对象
	 */
	private com.torrerio.mapping.Map mMap;
	/**
	 * 线程池实例
	 */
	private ThreadPoolExecutor executor;
	/**
	 * Position that move() advances by 2 per step and turns back at the view's edges.
	 */
	private int x, y;
	//endregion

	//region 接口
	/**
	 * 聚合结束监听器接口
	 */
	public interface EndPolymerListener{
		/**
		 * The list passed in is the same object that onDrawDirect afterwards extends with one
		 * representative point per aggregate rectangle and then draws.
		 */
		public abstract void endPolymerElements(List<DynamicElement> elements);
	}
	/**
	 * 聚合动态响应对象点击事件监听器接口
	 */
	public interface OnPolymerClickListener{
		/**
		 * pos is the mean of the first geographic point of every element found in the tapped
		 * aggregate rectangle.
		 */
		public abstract void onClick(Point2D pos, List<DynamicElement> elements);
	}
	/**
	 * 渲染管理器
	 *
	 */
	private class RenderManger {
		/**
		 * Number of elements onDrawByTime aims to draw per frame; it is recomputed after each
		 * frame from the measured time per element.
		 */
		private int mMaxAllowCount = 1000;
		/**
		 * Per-frame time budget in milliseconds that onDrawByTime divides by the average draw
		 * time.
		 */
		private final double mMaxAllowTime = 35f;
		private double mAvrageDrawTime = 0;
		/**
		 * Bounds of the last viewport query. Comparing new bounds against it lets an unchanged
		 * view reuse mDrawingElements without querying again.
		 */
		private Rectangle2D mDrawingBounds = new Rectangle2D();
		private List<DynamicElement> mDrawingElements = new ArrayList<DynamicElement>();
		/**
		 * Index where the time-sliced Draw resumes on the next frame.
		 */
		private int mCurrentTaskIndex = 0;
		private boolean isTaskFinish = true;
		private boolean isFirstDraw = true;
		private boolean isHaveAnim = false;

		/**
		 * Nulls the element list and bounds, so the manager must not draw again after this.
		 */
		private void dispose () {
			if(mDrawingElements != null) {
				mDrawingElements.clear();
				mDrawingElements = null;
			}
			if(mDrawingBounds != null) {
				mDrawingBounds = null;
			}
		}

		/**
		 * 清理上一幅图像
		 */
		public void reDraw() {
			// Without a showing canvas (cache buffers not set up) there is nothing to clear or
			// redraw.
			if (m_MapDynParams.mShowingCannvas == null) {
				return ;
			}
			m_MapDynParams.mShowingCannvas.drawColor(0, PorterDuff.Mode.CLEAR);
			// Marks a fresh pass: Draw restarts from index 0 and onDrawStepByStep keeps
			// invalidating until the pass ends.
			isTaskFinish = false;
			mCurrentTaskIndex = 0;
			queryTask();
			mDrawingMatrix.reset();
		}

		/**
		 * 准备绘制原始图像任务
		 *
		 */
		private void queryTask() {
			// Pixel y grows downward, so (0, mHeight) is the lower-left corner of the screen and
			// (mWidth, 0) the upper-right; this builds the viewport in map coordinates.
			Point2D minMapPnt = mMap.pixelToMap(new Point(0,mHeight));
			Point2D maxMapPnt = mMap.pixelToMap(new Point(mWidth, 0));
			Rectangle2D bounds = new Rectangle2D(minMapPnt,maxMapPnt);
			if(!mDrawingBounds.equals(bounds) || isRefresh) {
				isRefresh = false;
				mDrawingBounds = bounds;
				mDrawingElements.clear();
				mDrawingElements = mStorage.query(bounds);
			}
		}

		/**
		 * 准备绘制图像任务
		 *
		 * @param scale
		 */
		private void queryTask(double scale) {
			// Converts all four screen corners and unions them. The result is the axis-aligned map
			// rectangle that holds every corner, even when the pixel-to-map mapping is not
			// axis-aligned.
			Point2D leftTop = mMap.pixelToMap(new Point(0, mHeight));
			Point2D leftBottom = mMap.pixelToMap(new Point(0, 0));
			Point2D rightTop = mMap.pixelToMap(new Point(mWidth, mHeight));
			Point2D rightBottom = mMap.pixelToMap(new Point(mWidth, 0));
			Rectangle2D bounds = new Rectangle2D(leftTop, rightBottom);
			bounds.union(new Rectangle2D(leftTop, leftTop));
			bounds.union(new Rectangle2D(rightBottom, rightBottom));
			bounds.union(new Rectangle2D(rightTop,rightTop));
			bounds.union(new Rectangle2D(leftBottom,leftBottom));
			if(!mDrawingBounds.equals(bounds) || isRefresh) {
				mDrawingBounds = bounds;
				// Saved before any inflation; processBuf_DrawBuf and getShowingBmpBuf later pass
				// it to InternalMap.setCacheBounds.
				m_MapDynParams.mCurPaintBounds = new Rectangle2D(mDrawingBounds);
				mDrawingElements.clear();
				if (m_MapDynParams.isCacheEnabled()) {
					// In cache mode the query reaches beyond the screen so that a pan can show
					// elements already drawn. inflate gets the map-space distance from the corner
					// to the centre: on a 1000x800 px screen at one map unit per pixel that is 500
					// and 400.
					Point2D pnt0 = mMap.pixelToMap(new Point(0, 0));// 左上角(像素)
					Point2D pnt1 = mMap.pixelToMap(new Point(mWidth / 2, mHeight / 2));// 屏幕的中心点(像素)
					double w = pnt1.getX() - pnt0.getX();// 屏幕中心与左上角实际x差值
					double h = pnt1.getY() - pnt0.getY();// 屏幕中心与左上角实际y差值

					bounds.inflate(Math.abs(w), Math.abs(h));
				}
				mDrawingElements = mStorage.query(bounds,scale);
				isNeedPolymerizer = true;// 打开聚合任务
			}
		}

		/**
		 * 准备绘制图像任务2（查询bounds（可视区域）中的元素）
		 *
		 * @param bounds
		 * @param scale
		 * @return
		 */
		private List<DynamicElement> queryTask(Rectangle2D bounds,double scale) {
			// The empty list is replaced at once by the store's result; the scale is passed
			// through to mStorage.query.
			List<DynamicElement> list = new ArrayList<DynamicElement>();
			list = mStorage.query(bounds,scale);
			return list;
		}

		/**
		 * 图形绘制任务(处理大数据绘制)及标注绘制任务
		 *
		 */
		private void Draw() {
			// Draws the current element list onto the showing canvas in time slices so that one
			// frame does not block on a large list.
			int nSize = mDrawingElements.size();
			long millis = System.currentTimeMillis();
			while(mCurrentTaskIndex < nSize) {
				DynamicElement element = mDrawingElements.get(mCurrentTaskIndex);
				if(element.isAnimting()) {
					isHaveAnim = true;
				}
				mDrawing.OnDrawElement(m_MapDynParams.mShowingCannvas, element);
				// After about 150 ms the slice ends with isTaskFinish still false, and the next
				// frame continues from mCurrentTaskIndex. For example, 5000 elements at 0.1 ms
				// each take about four slices.
				if(System.currentTimeMillis() - millis >= 150) {
					mCurrentTaskIndex++;
					return ;
				}
				mCurrentTaskIndex++;
			}
			isTaskFinish = true;
			// Names are drawn once, only after the last element of the pass.
			mDrawing.drawNames(m_MapDynParams.mShowingCannvas, mDrawingElements,mNamesVisible);
		}

		/**
		 * 返回当前图形绘制任务的状态，绘制是否完成（渐进式绘制、动态绘制）
		 *
		 * @return
		 */
		private boolean isTaskFinish() {
			return isTaskFinish;
		}

		/**
		 * 渐进式绘制：若绘制任务未结束，逐渐绘制结束并附带动画效果实现
		 *
		 * @param canvas
		 */
		public void onDrawStepByStep(Canvas canvas) {
			// A new pass (clear plus query) starts only after the previous pass has finished, so
			// an unfinished pass resumes instead of restarting.
			if (isTaskFinish()) {
				reDraw();
			}
			Draw();
			// The partly filled bitmap is shown on every frame, so elements appear step by step.
			canvas.drawBitmap(m_MapDynParams.mShowingBmp, mDrawingMatrix, null);
			if (!isTaskFinish()) {
				invalidate();
			}
		}

		/**
		 * 动态式绘制：绘制动画效果时，画布需要多次刷新
		 *
		 * @param canvas
		 */
		public void onDrawByTime(Canvas canvas) {
			// Draws a sample of the list and adjusts the sample size from timing. With 5000
			// elements and mMaxAllowCount 1000, nCount is 5, indices 0, 5, 10 and so on are drawn,
			// and nIndex ends at 1001.
			queryTask();
			int nSize = mDrawingElements.size();
			long millis = System.currentTimeMillis();
			int nCount = nSize/mMaxAllowCount;
			int nIndex = 1;
			if(nCount == 0)
				nCount = 1;
			for(int i=0;i<nSize;)
			{
				DynamicElement element = mDrawingElements.get(i);
				mDrawing.OnDrawElement(canvas, element);
				nIndex += 1;
				i = i+nCount;
				if(element.isAnimting()) {
					isHaveAnim = true;
				}
			}
			millis = System.currentTimeMillis() - millis;
			// Average milliseconds per drawn element, e.g. 50 ms over 1000 elements gives 0.05.
			mAvrageDrawTime = millis/ (nIndex - 1.0);
			// Elements that fit in the 35 ms budget, e.g. 35 / 0.05 = 700. An average above 35 ms
			// casts to 0, and so does NaN from an empty list (0 / 0); both fall back to 100.
			mMaxAllowCount = (int) (mMaxAllowTime / mAvrageDrawTime);
			mMaxAllowCount = (mMaxAllowCount == 0 ? 100 : mMaxAllowCount);
			mDrawing.drawNames(canvas, mDrawingElements, mNamesVisible);
			// An animating element keeps the view invalidating so that frames keep coming.
			if(isHaveAnim) {
				invalidate();
			}
		}

		/**
		 * 是否可以绘制动画
		 *
		 * @return
		 */
		private boolean isDrawAnimation() {
			// True only when the current pass has finished, some element animates, and the map is
			// not moving.
			return (isTaskFinish && isHaveAnim && !isMoving);
		}

		/**
		 * 是否动画任务完成
		 *
		 * @return
		 */
		private boolean canDrawAnimation() {
			// Unlike isDrawAnimation, this also sets isHaveAnim from the task and moving state.
			if (isTaskFinish && !isMoving) {
				isHaveAnim = true;
				return isHaveAnim;
			} else {
				isHaveAnim = false;
				return isHaveAnim;
			}
		}

		/**
		 * 屏幕坐标点转换为响应对象的坐标
		 *
		 * @param element
		 */
		private void onPrepareData(DynamicElement element) {
			// Converts an element's geographic points to screen pixels and writes them into its
			// drawing points by index. Single-anchor types (point, charts, text) convert only
			// point 0; lines and polygons convert every point. getDrawingPoints must already hold
			// at least nCount entries, because set(i, ...) replaces and does not add.
			Point2Ds pts = new Point2Ds();
			int nCount = 1;
			switch (element.getType()) {
				case POINT:
					nCount = 1;
					pts.add(element.getGeoPoints().getItem(0));
					break;
				case LineChar:
					nCount = 1;
					pts.add(element.getGeoPoints().getItem(0));
					break;
				case PieChart:
					nCount = 1;
					pts.add(element.getGeoPoints().getItem(0));
					break;
				case BarChart:
					nCount = 1;
					pts.add(element.getGeoPoints().getItem(0));
					break;
				case TEXT:
					nCount = 1;
					pts.add(element.getGeoPoints().getItem(0));
					break;
				default:
					nCount = element.getGeoPoints().getCount();
					for (int i = 0; i < nCount; i++) {
						pts.add(element.getGeoPoints().getItem(i));
					}
					break;
			}
			// One batch conversion for all points; index j in the result matches index i in the
			// drawing points.
			ArrayList<Point> pDrawPts = mMap.convertToPiexl(pts);
			for(int i=0,j=0;i<nCount;i++,j++) {
				element.getDrawingPoints().set(i, pDrawPts.get(j));
			}
		}

		/**
		 * 处理大数据绘制工作
		 *
		 * @param canvas
		 * @return
		 */
		private boolean onDrawByDisk(Canvas canvas) {
			// Draws overflow elements from the dataset directly. It queries the plain two-corner
			// viewport, turns each record into an element with its stored style, converts it to
			// pixels and draws it at once.
			Point2D minMapPnt = mMap.pixelToMap(new Point(0, mHeight));
			Point2D maxMapPnt = mMap.pixelToMap(new Point(mWidth, 0));
			Rectangle2D bounds = new Rectangle2D(minMapPnt, maxMapPnt);
			// Runs only when the viewport differs from mDrawingBounds or isRefresh is set, and
			// clears isRefresh afterwards.
			if (!mDrawingBounds.equals(bounds) || isRefresh) {
				Recordset recordset = mdtVector.query(bounds, CursorType.STATIC);
				if (recordset.getRecordCount() >= 1) {
					ArrayList<DynamicElement> list = new ArrayList<DynamicElement>();
					for (int i = 0; i < recordset.getRecordCount(); i++) {
						// The geometry and the style fields are read from the same current record
						// before moveNext moves the cursor on.
						Geometry geometry = recordset.getGeometry();
						DynamicElement element = Geo2Dyn(geometry);
						Rset2Dyn(recordset, element);
						onPrepareData(element);
						mDrawing.OnDrawElement(canvas,element);
						geometry.dispose();
						recordset.moveNext();
						list.add(element);
					}
					mDrawing.drawNames(canvas,list,mNamesVisible);
				}
				recordset.close();
				recordset.dispose();
				isRefresh =false;
			}
			return true;
		}

		/**
		 * 直接渲染任务及标注绘制任务
		 *
		 * @param canvas
		 */
		public void onDrawDirect(Canvas canvas) {
			// getCount also counts elements sent to the dataset, because the dataset add calls
			// mStorage.addCount, so an empty count means nothing to draw anywhere.
			if (mStorage.getCount() < 1) {
				return ;
			}
			mDrawing.mWidth = mWidth;
			mDrawing.mHeight = mHeight;
			isHaveAnim = false;

			// During a two-finger move, querying and aggregation are skipped and the list from the
			// last query is drawn again.
			if (!m_MapDynParams.is_double_move) {
				double scale = mMap.getScale();
				queryTask(scale);
				// Checks for cancellation between the long steps so that a newer request can take
				// over; any canvas work done so far stays.
				if (m_MapDynParams.isTaskCancle()) {
					return ;
				}
				if (isPolymerize()) {
					// The adapter is rebuilt only after setPolymerize or updatePolymerize;
					// otherwise it is reset for the new scale and refilled.
					if (!bInitPolymerAdapter) {
						if (mPolymerAdapter != null) {
							mPolymerAdapter.dispose();
						}
						mPolymerAdapter = new PolymerAdapter(mMap);
						bInitPolymerAdapter = true;
					}
					mPolymerAdapter.resetValue(scale);
					// Above the limit, dataset records inside the viewport are fed into
					// aggregation as well as the in-memory ones.
					if (mStorage.getCount() > nMaxNum) {
						Point2D minMapPnt = mMap.pixelToMap(new Point(0, mHeight));
						Point2D maxMapPnt = mMap.pixelToMap(new Point(mWidth, 0));
						Rectangle2D bounds = new Rectangle2D(minMapPnt, maxMapPnt);
						PolymerOnDatasetVector(mdtVector, bounds, mPolymerAdapter);
					}
					for (DynamicElement element : mDrawingElements) {
						if (m_MapDynParams.isTaskCancle()) {
							return ;
						}
						mPolymerAdapter.addElement(element);
					}
					// The aggregated elements replace the queried list, so from here on the draw
					// works on aggregates.
					mDrawingElements = mPolymerAdapter.getElements(scale);
					if (mEndPolymerListener != null) {
						mEndPolymerListener.endPolymerElements(mDrawingElements);
					}
					isNeedPolymerizer = false;
					// getRect2Ds drives the lookup of representative points below. getRect2Ds1
					// goes to Drawing, which hitTest later reads to detect taps on aggregates.
					List<Rectangle2D> rect2Ds = mPolymerAdapter.getRect2Ds(scale);
					List<Rectangle2D> tempbounds = mPolymerAdapter.getRect2Ds1(scale);
					mDrawing.setPolymerizerBounds(tempbounds);
					List<DynamicElement> list = new ArrayList<DynamicElement>();
					for (Rectangle2D rect2D : rect2Ds) {
						list = queryTask(rect2D, scale);
						// 每个聚合范围只取第一个点对象
						for (DynamicElement element : list) {
							if (element.mType == DynamicElement.ElementType.POINT) {
								mDrawingElements.add(element);
								break;
							}
						}
					}
				}
			}
			// Sorting keeps the count, since sortElementsByBounds clears and re-adds every
			// element, so nSize stays valid for the loop.
			int nSize = mDrawingElements.size();
			// Only one of the two sorts does anything: ID order when bAutoSort is false, type and
			// area order when it is true.
			sortElementsByID(mDrawingElements);
			sortElementsByBounds(mDrawingElements);
			// Computes pixel positions for the whole list before any element is drawn.
			mDrawing.onPrepareData(mDrawingElements);
			mDrawing.setPolymerizerElements(mDrawingElements) ;
			for (int i = 0; i < nSize; i++) {
				if (m_MapDynParams.isTaskCancle()) {
					return;
				}
				DynamicElement element = mDrawingElements.get(i);
				mDrawing.OnDrawElement(canvas, element);
				if (element.isAnimting()) {
					isHaveAnim = true;
					m_MapDynParams.mIsDoAnimating = true;
				}
			}
			// Dataset elements are drawn separately only when aggregation is off, since
			// aggregation already took in the dataset records.
			if (mStorage.getCount() > nMaxNum && !isPolymerize) {
				onDrawByDisk(canvas);
			}
			// An animating element schedules another draw through the executor or task queue, so
			// animation goes on for as long as some element animates.
			if (isHaveAnim) {
				onDrawByThread();
			} else {
				m_MapDynParams.mIsDoAnimating = false;
			}
			mDrawing.drawNames(canvas, mDrawingElements, mNamesVisible);
		}

		/**
		 * 将多边形响应对象按面积进行排序
		 *
		 * @param list
		 */
		private void sortElementsByBounds(List<DynamicElement> list) {
			// Reorders the list in place so that drawing goes from bottom to top: polygons from
			// largest to smallest area, then other types such as charts, then lines, points and
			// finally texts on top.
			if(!bAutoSort) {
				return ;
			}
			int nSize = list.size();
			List<DynamicElement> pointList = new ArrayList<DynamicElement>();
			List<DynamicElement> lineList = new ArrayList<DynamicElement>();
			List<DynamicElement> regionList = new ArrayList<DynamicElement>();
			List<DynamicElement> textList = new ArrayList<DynamicElement>();
			List<DynamicElement> otherList = new ArrayList<DynamicElement>();
			for(int i=0;i<nSize;i++) {
				DynamicElement element = list.get(i);
				ElementType type = element.getType();
				if (type == DynamicElement.ElementType.POINT) {
					pointList.add(element);
				} else if (type == DynamicElement.ElementType.LINE) {
					lineList.add(element);
				} else if (type == DynamicElement.ElementType.POLYGON) {
					regionList.add(element);
				} else if (type == DynamicElement.ElementType.TEXT) {
					textList.add(element);
				} else {
					otherList.add(element);
				}
			}

			//对多边形数组按面积进行排序
			int len = regionList.size();
			// Bubble sort by descending bounding-box area: areas 4, 9, 1 become 9, 4, 1. The
			// strict < leaves equal areas in their original order.
			for (int i=0;i<len-1;i++) {
				for (int j=0;j<len-1;j++) {
					DynamicElement region1 = regionList.get(j);
					DynamicElement region2 = regionList.get(j+1);
					Rectangle2D bounds1 = region1.getBounds();
					Rectangle2D bounds2 = region2.getBounds();
					if (bounds1.getWidth()*bounds1.getHeight() < bounds2.getWidth()*bounds2.getHeight()) {
						regionList.set(j, region2);
						regionList.set(j+1, region1);
					}
				}
			}
			// The caller's list object is cleared and refilled, so the caller sees the new order
			// through its own reference.
			list.clear();
			len = regionList.size();
			for (int i=0;i<len;i++) // 排在前面的在下面
				list.add(regionList.get(i));
			len = otherList.size();
			for (int i=0;i<len;i++) // 排在前面的在下面
				list.add(otherList.get(i));
			len = lineList.size();
			for (int i=0;i<len;i++) // 排在前面的在下面
				list.add(lineList.get(i));
			len = pointList.size();
			for (int i=0;i<len;i++)// 排在前面的最后绘制，在上面
				list.add(pointList.get(i));
			len = textList.size();
			for (int i=0;i<len;i++)// 文本在最上面
				list.add(textList.get(i));
		}

		/**
		 * 将响应对象按 ID 进行排序
		 *
		 * @param list
		 */
		private void sortElementsByID(List<DynamicElement> list) {
			// In-place bubble sort by ascending ID: IDs 3, 1, 2 become 1, 2, 3. The strict < keeps
			// equal IDs in their original order.
			if(bAutoSort) {
				return;
			}
			int nSize = list.size();
			for(int i=0;i<nSize-1;i++)
			{
				for(int j=0;j<nSize-1;j++)
				{
					DynamicElement iobject1 = list.get(j);
					DynamicElement iobject2 = list.get(j+1);
					int nID1 = iobject1.getID();
					int nID2 = iobject2.getID();
					if(nID2< nID1) {
						list.set(j,iobject2);
						list.set(j+1,iobject1);
					}
				}
			}
		}
	}
	//endregion

	//region 构造函数重载
	/**
	 * @param mContext
	 */
	public DynamicView(Context mContext) {
		// Sets up only the surface callback and the paint. The map, store, drawing, render manager
		// and executor stay unset, so only the two-argument constructor gives a view that can
		// render.
		super(mContext);
		mHolder = getHolder();
		mHolder.addCallback(this);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		setFocusable(true);
	}
	/**
	 * 该构造函数为创建DynamicView的重载函数，可根据传入的Context对象和Map对象，
	 * 创建一个DynamicView 实例,实例化图层管理对象，绘制对象、线程池及添加到 DynamicView 的手势监听事件。
	 *
	 * @param context 传入的Context 对象，标识应用程序、活动、服务等
	 * @param map 传入的地图对象
	 */
	public DynamicView(Context context, com.torrerio.mapping.Map map) {
		super(context);
		// The map must already be open; otherwise construction fails with
		// IllegalArgumentException.
		if (!InternalMap.isMapOpen(map)) {
			throw new IllegalArgumentException("Please open map firstly!");
		}
		mContext = context;
		mMap = map;
		// initLayer must run before anything draws, and initGestureDetector needs mContext, which
		// is set just above.
		initLayer( mMap);
		initGestureDetector();

		mHolder = getHolder();
		mHolder.addCallback(this);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);

		// Media-overlay z-order and a transparent format let this surface sit over the map surface
		// with only the drawn elements covering it.
		setZOrderMediaOverlay(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		setFocusable(true);
		// A single worker runs the draws one after another, off the UI thread.
		executor= (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
		mDensity = context.getResources().getDisplayMetrics().density;
		// Without a MapView, m_MapDynParams stays null until addMapView is called, and most
		// methods need it.
		if(mMap.getMapView() != null)
		{
			m_MapDynParams = mMap.getMapView().getDynParams();
		}

	}
	//endregion

	//region 包之间内部的方法
	protected static boolean onMultiTouch(DynamicView view, MotionEvent event) {
		// Static entry that lets package code pass touch events straight to this view.
		return view.onMultiTouch(event);
	}
	protected static void addMapControl(DynamicView view,MapControl mapControl)
	{
		//private 方法，只能同包调用。
		view.addMapControl(mapControl);
	}
	/**
	 * 为 DynamicView 添加 MapControl，获取 MapControl 的动态图层的数量
	 *
	 * @param mapControl
	 */
	private void addMapControl(MapControl mapControl)
	{
		// Keeps the control for buffer hand-off and redraws, and records the dynamic layer count
		// at this moment as this view's index.
		m_MapControl = mapControl;
		nDynCount = m_MapControl.getDynCount();
	}
	/**
	 * 获取 DynamicView 的动态图层索引
	 *
	 * @return 返回当前 nDynCount 值
	 */
	private int getDynIndex()
	{
		return nDynCount;
	}
	//endregion

	//region public方法
	/**
	 * 设置动态图层点击敏感度（像素容限值）
	 *
	 * @param value 像素点容限值
	 */
	public void setHitTestTolerance(float value)
	{
		// The value is in dp. With 10 at density 2, hitTest uses a 20 px half-side, so the hit box
		// is 40 px square.
		mTolerance = value;
	}
	/**
	 * 获取动态图层点击敏感度
	 *
	 * @return
	 */
	public float GetHitTestTolerance() {
		return mTolerance;
	}
	//endregion

	//region 内部方法
	private void initLayer( com.torrerio.mapping.Map mMap) {
	    // The store's range is the map's bounds at construction.
	    mStorage = new StorageData(mMap.getBounds());
	    mDrawing = new Drawing(mMap);
		mRenderManager = new RenderManger();
	}

	@Override
	protected void finalize() {
		// Stops the draw executor when the view object is finalized.
		if(executor!=null){
			executor.shutdown();
		}
	}
	//endregion

	//region 实现SurfaceHolder.Callback接口
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    // Any size or format change redraws at the new size, because paintNoBuf reads the current
	    // width and height.
	    refresh();
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		setZOrderMediaOverlay(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);

		// 清理上一幅图像
		Canvas canvas = holder.lockCanvas();
		if (canvas == null)
			return;

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.save();
		canvas.restore();

		holder.unlockCanvasAndPost(canvas);

		// isMapLoaded is set only by this listener, so when a surface is re-created after the map
		// has loaded, the check below refreshes at once.
		mMap.setMapLoadedListener(new MapLoadedListener() {
			@Override
			public void onMapLoaded() {
				refresh();
				isMapLoaded = true;
			}
		});

		if(isMapLoaded){
		refresh();
		}

	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	    // Clears the surface on the way out; a null canvas means it is already gone.
	    Canvas canvas = holder.lockCanvas();
		if (canvas == null)
			return;

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.save();
		canvas.restore();

		holder.unlockCanvasAndPost(canvas);
	}
	//endregion

	//region 内部绘制方法
	/**
	 * 不用缓存直接绘制
	 *
	 */
	private void paintNoBuf() {
		// Draws straight to the surface without buffers. It runs on the executor thread through
		// run().
		isRefresh = true;
		int height = getHeight();
		int width = getWidth();
		setSize(width, height);
		// Locking on mHolder keeps draws into this surface from overlapping.
		synchronized (mHolder) {
			Canvas canvas = mHolder.lockCanvas();
			if (null == canvas)
				return;
			// A hidden layer still locks the surface, so that it can wipe what was drawn before.
			if (!mIsVisible) {
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				mHolder.unlockCanvasAndPost(canvas);
				return;
			}

			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			try {
				mRenderManager.onDrawDirect(canvas);
			}
			catch (Exception e) {
				mHolder.unlockCanvasAndPost(canvas);
				return;
			}
			mHolder.unlockCanvasAndPost(canvas);
		}
	}
	/**
	 * @param canvas
	 */
	private void process_Buf(Canvas canvas) {
		// Draws the current viewport directly into the given canvas through the render manager.
		mRenderManager.onDrawDirect(canvas);
	}

	/**
	 * Copies the showing bitmap into one of two buffers, taking turns, and hands that buffer to
	 * the MapControl with this layer's index. Taking turns means the buffer just handed over is
	 * not overwritten on the next call.
	 */
	private void getShowingBmpBuf(){
		if ((m_MapDynParams.mShowingCanvasBuf == null
				|| m_MapDynParams.mShowingCanvasBuf2 == null || m_MapDynParams.mShowingBmp == null)
				|| (!m_MapDynParams.isActionUp && !m_MapDynParams.bReDraw)) {
			return;
		}
		if(m_MapDynParams.mIsDrawingBmpLeft){
			m_MapDynParams.mShowingCanvasBuf.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			m_MapDynParams.mShowingCanvasBuf.drawBitmap(m_MapDynParams.mShowingBmp, 0, 0, paint);
			InternalMap.setCacheBounds(mMap, m_MapDynParams.mCurPaintBounds);
			InternalMapControl.setDynBitmap(this.m_MapControl, m_MapDynParams.mShowingBmpBuf,getDynIndex());
			m_MapDynParams.mIsDrawingBmpLeft =false;
		}else{
			m_MapDynParams.mShowingCanvasBuf2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			m_MapDynParams.mShowingCanvasBuf2.drawBitmap(m_MapDynParams.mShowingBmp, 0, 0, paint);
			InternalMap.setCacheBounds(mMap, m_MapDynParams.mCurPaintBounds);
			InternalMapControl.setDynBitmap(this.m_MapControl, m_MapDynParams.mShowingBmpBuf2,getDynIndex());
			m_MapDynParams.mIsDrawingBmpLeft =true;
		}
	}

	/**
	 * 将显示位图交替绘制到两个缓存中的一个，并交给 MapControl 显示。
	 *
	 * @param canvas
	 */
	public void drawBuf(Canvas canvas) {
		// Because && binds tighter than ||, this returns when any buffer is missing, or when
		// isActionUp, bReDraw and bRealTime are all false.
		if ((m_MapDynParams.mShowingCanvasBuf == null
				|| m_MapDynParams.mShowingCanvasBuf2 == null || m_MapDynParams.mShowingBmp == null)
				|| (!m_MapDynParams.isActionUp) && (!m_MapDynParams.bReDraw) && (!m_MapDynParams.bRealTime)) {
			return;
		}
		// Takes turns between the two buffers as getShowingBmpBuf does, but always hands the
		// result over under index 0 and does not set cache bounds.
		if(m_MapDynParams.mIsDrawingBmpLeft){
			m_MapDynParams.mShowingCanvasBuf.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			m_MapDynParams.mShowingCanvasBuf.drawBitmap(m_MapDynParams.mShowingBmp, 0, 0, paint);
			InternalMapControl.setDynBitmap(this.m_MapControl, m_MapDynParams.mShowingBmpBuf,0);
			m_MapDynParams.mIsDrawingBmpLeft =false;
		}else{
			m_MapDynParams.mShowingCanvasBuf2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			m_MapDynParams.mShowingCanvasBuf2.drawBitmap(m_MapDynParams.mShowingBmp, 0, 0, paint);
			InternalMapControl.setDynBitmap(this.m_MapControl, m_MapDynParams.mShowingBmpBuf2,0);
			m_MapDynParams.mIsDrawingBmpLeft =true;
		}
	}

	/**
	 * 重设控件动画参数
	 */
	private void resetBitmapBufParam() {
		// Puts the control's dynamic-bitmap transform back to scale 1 with no offset, using
		// ptBitmap as the down position.
		if(m_MapControl != null){
			InternalMapControl.setDynScale(this.m_MapControl, 1f);
			InternalMapControl.setDeltaXY(this.m_MapControl, 0f, 0f);
			InternalMapControl.setDynDownXY(this.m_MapControl, ptBitmap.x, ptBitmap.y);
		}
	}

	/**
	 * 刷新 MapControl
	 */
	void refreshMapControl() {
		if (this.m_MapControl != null) {
			InternalMapControl.draw(this.m_MapControl);
		}
	}
	/**
	 * 刷新最近的一幅图
	 */
	void refreshLastMap() {
		// Redraws the viewport into the showing canvas, then sets bReDraw so that drawBuf passes
		// its flag test and copies the result to a buffer.
		if (m_MapControl == null || m_MapDynParams.mShowingCannvas == null ) {
			return;
		}
		process_Buf(m_MapDynParams.mShowingCannvas);
		m_MapDynParams.bReDraw = true;
		drawBuf(m_MapDynParams.mShowingCannvas);
	}

	/**
	 * 暂停动画动态图层 DynamicView 的动画
	 */
	void pauseAnimation_pri() {
		m_MapDynParams.m_bPauseAnimation = true;
	}
	/**
	 * 恢复动画动态图层 DynamicView 的动画
	 */
	void continueAnimation_pri() {
		m_MapDynParams.m_bPauseAnimation = false;
	}

	/**
	 * 设置当前是否正在执行动画
	 *
	 * @param value
	 */
	void setIsDoAnimting(boolean value) {
		// The loop body runs at most once, so it works as a check that a MapControl is attached.
		while(m_MapControl != null){
			m_MapDynParams.mIsDoAnimating = value;
			break;
		}
	}
	/**
	 * 返回是否启用缓存
	 *
	 */
	public boolean isCacheEnabled () {
		// Reads the flag kept in the shared MapDynParams; setCacheEnabled does not change it.
		return m_MapDynParams.mCacheEnabled;
	}

	//endregion

	//region 动态图层visible visible Alpha 设置
	/**
	 * 设置DynamicView 的可见性
	 *
	 * @param visible 表示 boolean 类型值的bool类型表达式，默认值为 true。 如果值为true则表示显示该动态图层，
	 *                false则表示隐藏该动态图层
	 *
	 */
	public void setVisible(boolean visible) {
		// bReDraw makes the buffered path copy again. The refresh draws normally when visible, or
		// clears the surface when hidden.
		mIsVisible = visible;
		m_MapDynParams.bReDraw = true;
		refresh();
	}
	/**
	 * 返回DynamicView的可见性
	 *
	 * @return 表示 boolean 类型值的bool类型表达式，表示动态图层的可见性
	 */
	public boolean isVisible()
	{
		return mIsVisible;
	}
	/**
	 * 标识动态图层绘制组件的图层透明度(Alpha)
	 *
	 * @param alpha int化后透明度数值大小，取值范围为0~255。值越大，表示图层越不透明。
	 */
	public void setViewAlpha(int alpha)
	{
		// Values outside 0 to 255 are ignored without notice. A valid value marks a redraw but
		// does not refresh; it shows on the next draw.
		if (alpha < 0 || alpha > 255)
		{
			return;
		}
		mDrawing.setViewAlpha(alpha);
		m_MapDynParams.bReDraw = true;
		return;
	}
	/**
	 * 获取动态图层绘制组件的图层透明度(Alpha)
	 *
	 * @return 图层透明度，取值范围为0~255。
	 */
	public int getViewAlpha()
	{
		return mDrawing.getViewAlpha();
	}

	/**
	 * 清理DynamicView的局部图像
	 *
	 */
	public void clearLocalCanvas() {
		// Clears the surface outside the normal draw path; does nothing before the holder exists
		// or while the surface is unavailable.
		if(mHolder == null)
			return ;
		Canvas canvas = mHolder.lockCanvas();
		if (canvas == null)
			return;
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		mHolder.unlockCanvasAndPost(canvas);
		invalidate();
	}
	//endregion

	/**
	 * 按步长 2 移动坐标，到达边界时反向
	 */
	private void move() {
		// Steps 2 px in each direction and bounces at the edges. With bXadd true and x = width -
		// 1, x goes to width + 1, is pushed back to width - 1, y takes an extra 2, and bXadd turns
		// false.
		if(bXadd)
			x += 2;
		else
			x -= 2;
		if(bYadd)
			y += 2;
		else
			y -= 2;
		int height = getHeight();
		int width = getWidth();
		if(x > width) {
			x -= 2;
			y += 2;
			bXadd = false;
		}
		if(y > height) {
			y -= 2;
			x += 2;
			bYadd = false;
		}
		if(x < 1) {
			x += 2;
			y += 2;
			bXadd = true;
		}
		if(y < 1) {
			y += 2;
			x += 2;
			bYadd = true;
		}
	}

	//region 大数据处理方法
	private boolean addElement(DatasetVector dtVector,DynamicElement element) {
		// Appends one element to the dataset. The geometry is added and committed first. Dyn2Rset
		// then writes the style fields into the same current record, and the store count grows
		// only when addNew succeeded.
		if(dtVector == null)
			return false;
		if(element == null)
			return false;
		if(m_bdRecordset == null) {
			m_bdRecordset = dtVector.getRecordset(false, CursorType.DYNAMIC);
		}
		if(m_bdRecordset == null)
			return false;
		Geometry geometry = Dyn2Geo(element);
		if(geometry == null)
			return false;
		boolean bOK = false;
		bOK = m_bdRecordset.addNew(geometry);
		m_bdRecordset.update();
		geometry.dispose();
		Dyn2Rset(element,m_bdRecordset);
		m_MapDynParams.bReDraw =true;
		if(bOK) {
			mStorage.addCount();
			return true;
		}
		else
			return false;
	}

	private boolean removeElement(DatasetVector dtVector,int ID) {
		if(dtVector == null)
			return false;
		// Overflow IDs map to dataset SmIDs by offset: with nMaxNum at 100000, element ID 100000
		// becomes SmID 1 and ID 100005 becomes SmID 6.
		int nID = ID - nMaxNum + 1;
		QueryParameter parameter = new QueryParameter();
		parameter.setAttributeFilter("SmID="+String.valueOf(nID));
		parameter.setCursorType(CursorType.DYNAMIC);
		Recordset rset = dtVector.query(parameter);
		boolean bOK = false;
		if(rset != null) {
			// The record found by the SmID filter is put in edit mode and then deleted; the store
			// count drops only on success.
			rset.edit();
			bOK = rset.delete();
			if(bOK){
				mStorage.removeCount();
				return true;
			}
		}
		m_MapDynParams.bReDraw =true;
		return false;
	}

	private boolean removeElement(DatasetVector dtVector,DynamicElement element) {
		if(dtVector == null)
			return false;
		if(element == null)
			return false;
		// Same mapping as the ID overload, using the element's own ID.
		int nID = element.getID() - nMaxNum + 1;
		QueryParameter parameter = new QueryParameter();
		parameter.setAttributeFilter("SmID="+String.valueOf(nID));
		parameter.setCursorType(CursorType.DYNAMIC);
		Recordset rset = dtVector.query(parameter);
		boolean bOK = false;
		if(rset != null){
			rset.edit();
			bOK = rset.delete();
			rset.close();
			rset.dispose();
			if(bOK) {
				mStorage.removeCount();
				return true;
			}
		}
		m_MapDynParams.bReDraw =true;
		return false;
	}

	/**
	 * 查询在指定范围内相交的元素
	 *
	 * @param dtVector
	 * @param bounds
	 * @return
	 */
	private List<DynamicElement> query(DatasetVector dtVector,Rectangle2D bounds) {
		// Rebuilds styled elements from every dataset record whose geometry falls in the bounds.
		// It returns null for empty bounds and an empty list when nothing matches.
		List<DynamicElement> pList = new ArrayList<DynamicElement>();
		if(bounds.isEmpty())
			return null;
		Recordset rset = dtVector.query(bounds,CursorType.STATIC);
		if(rset.getRecordCount() < 1) {
			rset.close();
			rset.dispose();
			return pList;
		}
		for(int i=0;i<rset.getRecordCount();i++)
		{
			Geometry geometry = rset.getGeometry();
			DynamicElement element = Geo2Dyn(geometry);
			Rset2Dyn(rset,element);
			pList.add(element);
			geometry.dispose();
			rset.moveNext();
		}
		rset.close();
		rset.dispose();
		return pList;
	}

	/**
	 * 综合海量点数据聚合逻辑
	 */
    private boolean PolymerOnDatasetVector(DatasetVector dtVector,Rectangle2D bounds,PolymerAdapter mPolymerAdapter) {
		// Feeds every dataset record in the bounds into the adapter. Styles are not restored,
		// since aggregation works only on the geometry.
		if(bounds.isEmpty())
			return false;
		Recordset rset = dtVector.query(bounds,CursorType.STATIC);
		if(rset.getRecordCount() < 1) {
			rset.close();
			rset.dispose();
			return false;
		}
		for(int i=0;i<rset.getRecordCount();i++)
		{
			Geometry geometry = rset.getGeometry();
			DynamicElement element = Geo2Dyn(geometry);
			mPolymerAdapter.addElement(element);
			geometry.dispose();
			rset.moveNext();
		}
		rset.close();
		rset.dispose();
		return true;
	}

	/**
	 * Turns an element into a dataset geometry: a point, a line, a closed region, or a text
	 * anchored at point 0 with rotation 0. For chart types no geometry is built and null is
	 * returned.
	 */
	private Geometry Dyn2Geo(DynamicElement element) {
		Geometry geometry = null;
		DynamicElement.ElementType type = element.getType();
		Point2D pt2D = null;
		if(type == DynamicElement.ElementType.POINT){
			pt2D = ((DynamicPoint)(element)).getGeoPoints().getItem(0);
			geometry = new GeoPoint(pt2D);
		}
		else if(type == DynamicElement.ElementType.LINE){
			DynamicLine lineElement = (DynamicLine)element;
			Point2Ds pts2D = new Point2Ds();
			for(int i=0;i<lineElement.getGeoPoints().getCount();i++){
				pts2D.add(lineElement.getGeoPoints().getItem(i));
			}
			geometry = new GeoLine(pts2D);
		}
		else if(type == DynamicElement.ElementType.POLYGON){
			DynamicPolygon polygon = (DynamicPolygon)(element);
			Point2Ds pts2D = new Point2Ds();
			for(int i=0;i<polygon.getGeoPoints().getCount();i++){
				pts2D.add(polygon.getGeoPoints().getItem(i));
			}
			// Closes the ring by repeating the first vertex: a triangle A, B, C is stored as A, B,
			// C, A.
			pts2D.add(polygon.getGeoPoints().getItem(0));
			geometry = new GeoRegion(pts2D);
		}
		else if(type == DynamicElement.ElementType.TEXT){
			DynamicText dynText = (DynamicText)(element);
			pt2D = dynText.getGeoPoints().getItem(0);
			String strText = dynText.getText();
			TextPart textPart = new TextPart();
			textPart.setText(strText);
			textPart.setRotation(0.0);
			textPart.setAnchorPoint(pt2D);
			geometry = new GeoText(textPart);
			textPart.dispose();
		}
		else if(type == DynamicElement.ElementType.LineChar){
			DynLineChart chart = (DynLineChart)(element);
			//to do
		}
		else if(type == DynamicElement.ElementType.BarChart){
			DynBarChart chart = (DynBarChart)(element);
			// to do
		}
		else if(type == DynamicElement.ElementType.PieChart){
			DynPieChart chart = (DynPieChart)(element);
			// to do
		}
		return geometry;

	}

	/**
	 * Turns a dataset geometry back into the matching element type and lets the element copy the
	 * geometry's data. Any other geometry type gives null.
	 */
	private DynamicElement Geo2Dyn(Geometry geometry) {
		DynamicElement element = null;
		GeometryType type = geometry.getType();
		if(type == GeometryType.GEOPOINT){
			GeoPoint geoPoint = (GeoPoint)geometry;
			element = new DynamicPoint();
			element.fromGeometry(geoPoint);
		}
		else if(type == GeometryType.GEOLINE){
			GeoLine geoLine = (GeoLine)geometry;
			element = new DynamicLine();
			element.fromGeometry(geoLine);
		}
		else if(type == GeometryType.GEOREGION){
			GeoRegion polygon = (GeoRegion)geometry;
			element = new DynamicPolygon();
			element.fromGeometry(polygon);
		}
		else if(type == GeometryType.GEOTEXT){
			GeoText dynText = (GeoText)geometry;
			element = new DynamicText();
			element.fromGeometry(dynText);
		}
		return element;
	}

	/**
	 * Writes style values into the current record. Nothing is written when the element has no
	 * style, and that includes its user data and listener.
	 */
	private void Dyn2Rset(DynamicElement element,Recordset rset) {
		if(element == null)
			return ;
		if(rset == null)
			return;
		DynamicStyle style = element.getStyle();
		if(style == null) {
			return ;
		}
		else {
			Bitmap bitmap = style.getBackground();
			if(bitmap != null) {
				// Only the hash number goes into the record; the object itself stays in mBitmaps
				// so that Rset2Dyn can find it again.
				setFieldValue(rset,"BitmapPtrValue",bitmap.hashCode());
				if(!mBitmaps.containsKey(bitmap.hashCode())){
					mBitmaps.put((long)bitmap.hashCode(),bitmap);
				}
			}
			Object object = element.getUserData();
			if(object != null) {
				setFieldValue(rset,"UserDataPtrValue",object.hashCode());
				if(!mUserDatas.containsKey(object.hashCode())) {
					mUserDatas.put((long)object.hashCode(), object);
				}
			}
			DynamicElement.OnClickListener listenner = element.getOnClickListenner();
			if(listenner != null){
				setFieldValue(rset,"ListenerValue",listenner.hashCode());
				if(!mOnClicks.containsKey(listenner.hashCode())) {
					mOnClicks.put((long)listenner.hashCode(), listenner);
				}
			}
			float nLineSize = style.getSize();
			// Values within ZERO of zero are not written and keep the field's default of 0, which
			// Rset2Dyn reads as not set.
			if(Math.abs(nLineSize) > ZERO)
				setFieldValueFloat(rset, "LineWidth", nLineSize);
			float nAngle = style.getAngle();
			if(Math.abs(nAngle) > ZERO)
				setFieldValueFloat(rset, "Angle", nAngle);
			float nScale = style.getScale();
			if(Math.abs(nScale) > ZERO)
				setFieldValueFloat(rset, "Scale", nScale);
			int nLineColor = style.getLineColor();
			// A colour or alpha of 0 is skipped in the same way, so a style of exactly 0 is not
			// stored and the element comes back with the DynamicStyle default.
			if(nLineColor !=0 )
				setFieldValue(rset, "LineColor", nLineColor);
			int nBackColor = style.getBackColor();
			if(nBackColor != 0)
				setFieldValue(rset, "BackColor", nBackColor);
			int nTextColor = style.getTextColor();
			if(nTextColor != 0)
				setFieldValue(rset,"TextColor",nTextColor);
			int nAlpha = style.getAlpha();
			if(nAlpha != 0)
				setFieldValue(rset, "Alpha", nAlpha);
		}
	}

	/**
	 * Builds a new style from the record's fields. Every field that is 0 leaves the DynamicStyle
	 * default in place, and each stored hash is turned back into an object only when the matching
	 * map holds it.
	 */
	private void Rset2Dyn(Recordset rset,DynamicElement element) {
		if(rset == null)
			return;
		if(element == null)
			return;

		DynamicStyle style = new DynamicStyle();
		long bitmapPoint = rset.getInt64("BitmapPtrValue");
		long objectPoint = rset.getInt64("UserDataPtrValue");
		long listennerPoint = rset.getInt64("ListenerValue");
		long nLineColor = rset.getInt64("LineColor");
		long nBackColor = rset.getInt64("BackColor");
		long nTextColor = rset.getInt64("TextColor");
		long nAlpha = rset.getInt64("Alpha");
		double dbGeoLineSize = rset.getDouble("LineWidth");
		double dbAngle = rset.getDouble("Angle");
		double dbScale = rset.getDouble("Scale");

		if(bitmapPoint != 0 && mBitmaps.containsKey(bitmapPoint)) {
			style.setBackground(mBitmaps.get(bitmapPoint));
		}
		if(objectPoint != 0 && mUserDatas.containsKey(objectPoint))
			element.setUserData(mUserDatas.get(objectPoint));
		if(listennerPoint != 0 && mOnClicks.containsKey(listennerPoint)) {
			element.setOnClickListenner(mOnClicks.get(listennerPoint));
		}
		if(nLineColor != 0)
			style.setLineColor((int)nLineColor);
		if(nBackColor!= 0)
			style.setBackColor((int)nBackColor);
		if(nTextColor != 0)
			style.setTextColor((int)nTextColor);
		if(nAlpha != 0)
			style.setAlpha((int)nAlpha);

		if(Math.abs(dbGeoLineSize)>ZERO) {
			style.setSize((float)dbGeoLineSize);
		}
		// The angle is cast to int, so 45.7 comes back as 45.
		if(Math.abs(dbAngle)>ZERO)
			style.setAngle((int) dbAngle);
		if(Math.abs(dbScale)>ZERO)
			style.setScale((float) dbScale);


		element.setStyle(style);
	}

	/**
	 * Adds a required INT64 field with default "0" and reports whether the field list accepted it,
	 * that is, whether add returned something other than -1.
	 */
	private boolean createPtrValue(DatasetVector dtVector,String strName) {
		if(dtVector == null)
			return false;
		FieldInfos fieldInfos = dtVector.getFieldInfos();
		FieldInfo fieldInfo = new FieldInfo();
		fieldInfo.setCaption("INT64");
		fieldInfo.setName(strName);
		fieldInfo.setDefaultValue("0");
		fieldInfo.setRequired(true);
		fieldInfo.setType(FieldType.INT64);
		int nOK = fieldInfos.add(fieldInfo);
		fieldInfo.dispose();
		if(nOK != -1)
			return true;
		else
			return false;
	}

	private boolean createPtrValueFloat(DatasetVector dtVector,String strName) {
		if(dtVector == null)
			return false;
		FieldInfos fieldInfos = dtVector.getFieldInfos();
		FieldInfo fieldInfo = new FieldInfo();
		fieldInfo.setCaption("Double");
		fieldInfo.setName(strName);
		fieldInfo.setDefaultValue("0");
		fieldInfo.setRequired(true);
		fieldInfo.setType(FieldType.DOUBLE);
		int nOK = fieldInfos.add(fieldInfo);
		fieldInfo.dispose();
		if(nOK != -1)
			return true;
		else
			return false;
	}

	/**
	 * Each call opens edit mode, sets one field and commits, so every style value is written as a
	 * separate update of the current record.
	 */
	private boolean setFieldValue(Recordset rset,String strName,long nValue) {
		if(rset == null)
			return false;
		rset.edit();
		boolean bOK = rset.setFieldValue(strName, Long.valueOf(nValue));
		rset.update();
		if(bOK)
			return true;
		else
			return false;
	}

	private boolean setFieldValueFloat(Recordset rset,String strName,double nValue) {
		if(rset == null)
			return false;
		rset.edit();
		boolean bOK = rset.setFieldValue(strName, Double.valueOf(nValue));
		rset.update();
		if(bOK)
			return true;
		else
			return false;
	}

	/**
	 * Creates a fresh UDB datasource with one CAD dataset named DynamicLyn, replacing any file or
	 * dataset that exists, then adds the style fields and opens the append recordset.
	 */
	private boolean createDatasetVector() {
		Workspace workspace = new Workspace();
		Datasources datasources = workspace.getDatasources();
		DatasourceConnectionInfo connectionInfo = new DatasourceConnectionInfo();
		connectionInfo.setEngineType(EngineType.UDB);
		connectionInfo.setServer(dynFilePath);
		File file = new File(dynFilePath);
		if(file != null){
			if(file.exists()){
				file.delete();
				// The companion file name comes from the text before the first dot plus ".udd":
				// dir/name.udb gives dir/name.udd.
				String[] str = dynFilePath.split("\\.");
				str[0]+=".udd";
				file = new File(str[0]);
				if(file!=null){
					if(file.exists()){
						file.delete();
					}
				}
			}
		}
		Datasource datasource = datasources.create(connectionInfo);
		if(datasource != null){
			DatasetVector dtVector = null;
			DatasetVectorInfo dtvInfo = new DatasetVectorInfo();
			dtvInfo.setName("DynamicLyn");
			dtvInfo.setType(DatasetType.CAD);
			if(datasource.getDatasets().get("DynamicLyn") != null) {
				datasource.getDatasets().delete("DynamicLyn");
			}
			dtVector = datasource.getDatasets().create(dtvInfo);
			if(dtVector == null)
				return false;
			else{
				mdtVector = dtVector;
				// These field names must match those that Dyn2Rset writes and Rset2Dyn reads.
				createPtrValue(mdtVector,"BitmapPtrValue");
				createPtrValue(mdtVector,"UserDataPtrValue");
				createPtrValue(mdtVector,"ListenerValue");
				createPtrValue(mdtVector,"LineColor");
				createPtrValue(mdtVector,"BackColor");
				createPtrValue(mdtVector,"TextColor");
				createPtrValue(mdtVector,"Alpha");
				createPtrValueFloat(mdtVector,"LineWidth");
				createPtrValueFloat(mdtVector,"Angle");
				createPtrValueFloat(mdtVector,"Scale");
				m_bdRecordset = mdtVector.getRecordset(false, CursorType.DYNAMIC);
				if(m_bdRecordset != null)
					return true;
				else
					return false;
			}
		}
		else
			return false;
	}
	//endregion

	//region DynamicElement数据管理
	void  updateElement (DynamicElement element){
		// Passes the element to the store to update.
		mStorage.updateElement(element);
	}

	/**
	 * 添加数据
	 *
	 * @param element
	 */
	public void addElement(DynamicElement element) {
		// Elements without geometry points are ignored. Below the limit, elements go into the
		// store. At or above it, cache mode drops them; animated elements still go into the store
		// and raise nMaxNum by one (100000 becomes 100001); all others go to the dataset, which is
		// created on first use.
		if(element.getGeoPoints().getCount() < 1)
			return;
		if(mStorage.getCount()>= nMaxNum) {// 达到最大数量时，改用数据集处理
			if(m_MapDynParams.mCacheEnabled){return ;}
			if(element.haveAnimator()) {
				if(mStorage.add(element)){
					element.attachDynamicView(this);
					nMaxNum++;
				}
			}
			else
			{
				if(mdtVector == null)
					createDatasetVector();
				if(addElement(mdtVector,element)) {
					element.attachDynamicView(this);
				}
			}
		}
		else{
			if(mStorage.add(element))
			{
				element.attachDynamicView(this);
			}
		}
		// A redraw is marked even when the element was not accepted.
		m_MapDynParams.bReDraw =true;
		m_MapDynParams.stopTimer();
	}

	/**
	 * Passes the id to the store and marks a redraw.
	 */
	void addAnimatedObjId(int ptr) {
		mStorage.addAnimatedObjId(ptr);
		m_MapDynParams.bReDraw =true;
	}

	void	removeAnimatedObjId(int ptr) {
		mStorage.removeAnimatedObjId(ptr);
		m_MapDynParams.bReDraw =true;
	}
	//endregion

	//region Hit方法
	private boolean hitTestText(MotionEvent event,int nFlag) {
		// Finds a text element whose label box holds the touch. The search area reaches 800 dp
		// left and 100 dp down from the touch but only 10 dp right and up, because a label grows
		// right and up from its anchor; the anchor therefore lies left of and below the touch.
		float wl = dip2px(800.0f);
		float wr = dip2px(10.0f);
		float wh = dip2px(100.0f);
		float xp = event.getX();
		float yp = event.getY();
		Point ptCurrent = new Point((int)xp,(int)yp);
		Point leftTop = new Point((int)(xp - wl),(int)(yp + wh));
		Point rightBottom = new Point((int)(xp + wr),(int)(yp - wr));
		Point2D ptLeftMap = mMap.pixelToMap(leftTop);
		Point2D ptRightMap = mMap.pixelToMap(rightBottom);
		Rectangle2D bounds = new Rectangle2D(ptLeftMap,ptRightMap);
		List<DynamicElement> list = query(bounds);
		if(list.isEmpty())
			return false;
		int nSize = list.size();
		int nTargetIndex = -1;
		DynamicElement element = null;
		for(int i=0;i<nSize;i++) {
			element = list.get(i);
			ElementType nType = element.getType();
			switch (nType) {
				case TEXT:
					Point2Ds ptList = element.getGeoPoints();
					DynamicStyle style = element.getStyle();
					String text = ((DynamicText)element).getText();
					if(text == null || text.length()==0 || style == null)
						break;
					TextPaint textPaint = new TextPaint();
					// A style size below 5 falls back to 20 as the text size used for measuring.
					textPaint.setTextSize(style.getSize()<5?20:style.getSize());
					Rect rect = new Rect();
					textPaint.getTextBounds(text,0,text.length(),rect);
					if(ptList.getCount() < 1)
						break;
					Point2D pt2D = ptList.getItem(0);
					Point ptRect = mMap.mapToPixel(pt2D);
					// The label box runs 10 px around the measured text, drawn right and up from
					// the anchor. Text 100 x 20 at anchor (200, 300) gives x from 190 to 310 and y
					// from 270 to 310.
					Point ptPixel1 = new Point(ptRect.getX()-10,ptRect.getY()+10);
					Point ptPixel2 = new Point(ptRect.getX()+rect.width()+10,ptRect.getY()+10);
					Point ptPixel3 = new Point(ptRect.getX()+rect.width()+10,ptRect.getY()-rect.height()-10);
					Point ptPixel4 = new Point(ptRect.getX()-10,ptRect.getY()-rect.height()-10);
					ArrayList<Point> listPoint = new ArrayList<Point>();
					listPoint.add(ptPixel1);
					listPoint.add(ptPixel2);
					listPoint.add(ptPixel3);
					listPoint.add(ptPixel4);
					// The loop goes on after a match, so the last matching text in the list wins.
					if(GeoCalculator.InsidePolygon(listPoint,ptCurrent))
					{
						nTargetIndex = i;
					}
					break;
			}
		}
		if(nTargetIndex != -1)
		{
			element = list.get(nTargetIndex);
			if(element != null) {
				// nFlag 1 is a tap, 2 a long press and 3 a finger down; only a down records the
				// pressed element for the later onUp.
				switch (nFlag){
					case 1:
						element.onClick(xp,yp);
						break;
					case 2:
						element.onLongPress(xp,yp);
						break;
					case 3:
						element.onDown(xp,yp);
						pressedElement = element;
						isElementPressed = true;
						break;
				}
			}
		}
		else
			return false;
		return true;
	}

	private void hitTest(MotionEvent event,int nFlag) {
		// Returns at once while isSelected is set; this method only ever sets it to true.
		if (m_MapDynParams.isSelected) {
			return;
		}
		if(1 == nFlag){
			mDrawing.mCurPolymerizerTouchPos = null;// 点击清空显示
		}
		if(hitTestText(event,nFlag))
		{
			m_MapDynParams.isSelected = true;
			return;
		}
		float wh = dip2px(mTolerance);
		float xp = event.getX();
		float yp = event.getY();
		Point ptCurrent = new Point((int)xp,(int)yp);
		// Square box around the touch, e.g. a tolerance of 10 dp at density 2 gives a 40 px
		// square, converted to map bounds for the query.
		Point leftTop = new Point((int)(xp - wh),(int)(yp + wh));
		Point rightBottom = new Point((int)(xp + wh),(int)(yp - wh));
		Point2D ptLeftMap = mMap.pixelToMap(leftTop);
		Point2D ptRightMap = mMap.pixelToMap(rightBottom);
		Rectangle2D bounds = new Rectangle2D(ptLeftMap,ptRightMap);
		List<DynamicElement> list = query(bounds);
		if(1 == nFlag){
			// 聚合 点击判断
			for(int i=0;i<mDrawing.getmPolymerizerBounds().size();i++){
				// A tap inside an aggregate rectangle (from Drawing's bounds list) fires the
				// aggregate click and stops the search; the first rectangle that holds the touch
				// wins.
				if(mDrawing.getmPolymerizerBounds().get(i).contains(mMap.pixelToMap(ptCurrent).getX(), mMap.pixelToMap(ptCurrent).getY())){
					onPolymerizerClick(xp,yp,mDrawing.getmPolymerizerBounds().get(i));
					m_MapDynParams.bRealTime = true;
					m_MapDynParams.isSelected = true;
					refresh();
					return;
				}
			}
			// A tap anywhere else triggers a real-time redraw that clears the highlighted
			// aggregate.
			m_MapDynParams.bRealTime = true;
			refresh();// 其他地方点击，重新绘制，清空点击选中范围
		}
		if(list.isEmpty())
			return;
		else
		{
			// Keeps the nearest point, the nearest line and a polygon that holds the touch. Points
			// win if within mDensity * 20 px, then lines within the same distance, then the
			// polygon. At density 2 a point 30 px away wins; at 45 px the line is tried next.
			double dbPintDistance = -1;
			double dbLineDistance = -1;
			int nTargetPointIndex = -1;
			int nTargetLineIndex = -1;
			int nTargetPolygonIndex = -1;
			int nSize = list.size();
			DynamicElement element = null;
			for(int i=0;i<nSize;i++) {
				Point2Ds ptList = list.get(i).getGeoPoints();
				ArrayList<Point> listPoint = mMap.convertToPiexl(ptList);
				ElementType nType = list.get(i).getType();
				switch (nType) {
					case POINT:
						double distance = GeoCalculator.GetPointDistance(listPoint.get(0),ptCurrent);
						// A negative distance means no candidate has been found yet, so the first
						// one is always taken.
						if(distance < dbPintDistance || dbPintDistance<0)
						{
							nTargetPointIndex = i;
							dbPintDistance = distance;
						}
						break;
					case LINE:
						double dbLineDis = GeoCalculator.GetPointToPolyline(listPoint,ptCurrent);
						if(dbLineDis < dbLineDistance || dbLineDistance<0)
						{
							dbLineDistance = dbLineDis;
							nTargetLineIndex = i;
						}
						break;
					case POLYGON:
						if(GeoCalculator.InsidePolygon(listPoint,ptCurrent))
						{
							nTargetPolygonIndex = i;
							// This break leaves only the switch, so the loop goes on and a later
							// polygon that holds the touch replaces an earlier one.
							break;
						}
				}
			}
			if(nTargetPointIndex != -1 && dbPintDistance <mDensity * 20) {
				element = list.get(nTargetPointIndex);
			}
			else if(nTargetLineIndex != -1 && dbLineDistance < mDensity * 20) {
				element = list.get(nTargetLineIndex);
			}
			else if(nTargetPolygonIndex != -1) {
				element = list.get(nTargetPolygonIndex);
			}
			if(element != null){
				m_MapDynParams.isSelected = true;
				switch (nFlag){
					case 1:
						element.onClick(xp,yp);
						break;
					case 2:
						element.onLongPress(xp,yp);
						break;
					case 3:
						element.onDown(xp,yp);
						pressedElement = element;
						isElementPressed = true;
						break;
				}
			}
		}
	}
	//endregion

	//region setSize方法
	private void setSize(int width, int height) {
		// Negative sizes throw IllegalStateException; otherwise the cached size follows the view.
		if(height < 0 || width < 0) {
			throw new IllegalStateException("height or width can not be negative");
		}
		if(height != mHeight || width != mWidth){
			mHeight = height;
			mWidth = width;
		}
	}
	//endregion 

	//region 清空及查询方法
	public void clear() {
		// Empties the store, cancels pending draws without interrupting one that is running, and
		// removes the cancelled tasks from the executor's queue.
		if(mStorage !=null)
			mStorage.clear();
		if(futures == null) {
			return ;
		}
		synchronized (mLock) {
			if(futures.size()!=0){
				for(int i=0;i<futures.size();++i){
					futures.get(i).cancel(false);
				}
				executor.purge();
				futures.clear();
			}
		}
		// In cache mode the buffers are redrawn at once, so the cleared layer shows without
		// waiting for a map move.
		if(m_MapDynParams.mCacheEnabled)
		refreshLastMap();

	}

	/**
	 * Above the limit, the dataset hits come first, followed by the in-memory hits in the same
	 * list. The result is then filtered so that lines and polygons must truly intersect the
	 * bounds, not just have overlapping boxes.
	 */
	public List<DynamicElement> query(Rectangle2D bounds){
		List<DynamicElement> list = new ArrayList<DynamicElement>();
		if(mStorage.getCount() > nMaxNum){
			list = query(mdtVector,bounds);
			if(list.size() < 1){
				list = mStorage.query(bounds);
			}
			else{
				List<DynamicElement> temp = mStorage.query(bounds);
				for(int i=0;i<temp.size();i++)
					list.add(temp.get(i));
			}
		}
		else{
			list = mStorage.query(bounds);
		}
		intersectTest(list, bounds);
		return list;
	}

	/**
	 * Builds the query rectangle as a region and tests each line or polygon against it with
	 * Geometrist.
	 */
	private void intersectTest(List<DynamicElement> list,Rectangle2D bound) {
		if(list == null)
			return;
		if(list.isEmpty())
			return;
		Point2Ds pts = new Point2Ds();
		pts.add(new Point2D(bound.getLeft(),bound.getTop()));
		pts.add(new Point2D(bound.getRight(),bound.getTop()));
		pts.add(new Point2D(bound.getRight(),bound.getBottom()));
		pts.add(new Point2D(bound.getLeft(),bound.getBottom()));
		Geometry geoRegion = new GeoRegion(pts);
		Geometry geometry = null;
		boolean bInterset = true;
		int nSize =list.size();
		// Goes backwards so that removing index i does not shift elements not yet visited.
		for(int i=nSize-1;i>=0;i--)
		{
			bInterset = true;
			Point2Ds pTemp = list.get(i).getGeoPoints();
			ElementType type = list.get(i).getType();
			switch (type) {
				case POINT:
					break;
				case LINE:
					geometry = new GeoLine(pTemp);
					bInterset = Geometrist.hasIntersection(geoRegion, geometry);
					break;
				case POLYGON:
					geometry = new GeoRegion(pTemp);
					bInterset = Geometrist.hasIntersection(geoRegion, geometry);
					break;
				case TEXT:

					break;
			}
			if(!bInterset)
			{
				list.remove(i);
			}
			if(geometry != null){
				geometry.dispose();
				geometry = null;
			}
		}
		geoRegion.dispose();
	}

	public boolean removeElement(DynamicElement element) {
		// Above the limit the dataset is tried first and the store second; otherwise only the
		// store is used.
		m_MapDynParams.bReDraw = true;
		if(mStorage.getCount() > nMaxNum)
		{
			if(!removeElement(mdtVector, element))
			{
				return mStorage.removeElement(element);
			}
			else
				return true;
		}
		else
			return mStorage.removeElement(element);
	}

	public boolean removeElement(int ID) {
		// Looks only in the in-memory store, whatever the element count.
		m_MapDynParams.bReDraw = true;
		return mStorage.removeElement(ID);
	}

	public List<DynamicElement> query(int[] IDs) {
		return mStorage.query(IDs);
	}

	public DynamicElement query(int ID) {
		return mStorage.query(ID);
	}
	//endregion
	//region 手势部分
	private boolean eventHasDispatch(MotionEvent event) {
		// The first event is only recorded. After that, an event with the same time, action index
		// and pointer count as the last one counts as already handled.
		if (mPreEvent == null) {
			mPreEvent = MotionEvent.obtain(event);
			return false;
		}

		if (mPreEvent.getEventTime() == event.getEventTime() && mPreEvent.getActionIndex() == event.getActionIndex() && mPreEvent.getPointerCount() == event.getPointerCount()) {
			mPreEvent = MotionEvent.obtain(event);
			return true;
		} else {
			mPreEvent = MotionEvent.obtain(event);
			return false;
		}
	}

	private boolean onMultiTouch(MotionEvent event) {
		// A repeated delivery is dropped before any state changes, so each press and release is
		// handled once.
		if (eventHasDispatch(event)) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new press ends real-time mode, so the buffered path again draws only when its
				// own conditions call for it.
				m_MapDynParams.bRealTime = false;
				if (!isElementPressed) {
					hitTest(event, 3);
				}
				break;
			case MotionEvent.ACTION_UP: {
				// Every release redraws, and if an element was pressed it gets onUp with the
				// release position and the press state is cleared.
				refresh();
				if (isElementPressed) {
					if (pressedElement != null) {
						pressedElement.onUp(event.getX(), event.getY());
					}
					isElementPressed = false;
					pressedElement = null;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				mDrawing.mCurPolymerizerTouchPos = null;// 拖动不显示动态图层聚合选中的小块，因为手指滑太快会瞬间闪过
		    	}
		    	break;
		    }
		    // The default detector sees the event before the custom one. The method always returns
		    // false, so the event is never marked as consumed here.
		    mDefaultGesture.onTouchEvent(event);
		    if (mGestureDetector != null)
		    {
		    	mGestureDetector.onTouchEvent(event);
		    }
		    return false;
	}

	/**
	 * 默认手势事件监听器
	 */
	private void initGestureDetector()
	{
		// Builds the default detector: a tap goes to a nearby chart first, otherwise to hitTest.
		// Long presses always go to hitTest.
		mDefaultGesture = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
			/**
			 * 查询点击位置附近的 DynamicChart
			 * @param event
			 * @return
			 */
			private DynamicChart getChartAround(MotionEvent event) {
				//扩大点击范围
				DynamicChart chart = null;
				// The search square is 100 px on each side of the touch, in raw pixels with no
				// density scaling, and the first chart in the query result is returned.
				float xp = event.getX();
				float yp = event.getY();
				Point point_left_bottom = new Point((int) (xp - 100.0f),
						(int) (yp + 100.0f));
				Point point_right_top = new Point((int) (xp + 100.0f),
						(int) (yp - 100.0f));
				Point2D left_bottom = mMap.pixelToMap(point_left_bottom);
				Point2D right_top = mMap.pixelToMap(point_right_top);
				Rectangle2D bounds = new Rectangle2D(left_bottom, right_top);
				List<DynamicElement> list = query(bounds);
				if(list == null)
					return null;
				for(DynamicElement element:list){
					if( element instanceof DynamicChart) {
						return (DynamicChart)element ;
					}
				}
				return chart;
			}
			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				// A chart near the tap takes the tap, and element hit testing is skipped.
				DynamicChart chart = getChartAround(event);
				if (chart == null) {
					hitTest(event, 1);
				} else {
					chart.onClick(event.getX(), event.getY());
					return true;
				}
				return true;
			}
			public void onLongPress(MotionEvent event)
			{
				hitTest(event, 2);
				super.onLongPress(event);
			}
			@Override
			public boolean onDown(MotionEvent event) {
				// Returning true claims the gesture from its first down.
				return true;
			}
		});
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig){
		// Records the configuration change before the default handling.
		isConfigChanged= true;
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return onMultiTouch(event);
	}

	public void setGestureDetector(GestureDetector gestureDetector)
	{
		if (gestureDetector != null)
		{
			mGestureDetector = gestureDetector;
		}
	}

	public void setDatasetVector(DatasetVector value){
		// Null is ignored, so an existing dataset is never removed this way.
		if(value == null)
			return ;
		if(m_bdRecordset != null) {
			m_bdRecordset.close();
			m_bdRecordset.dispose();
			m_bdRecordset = null;
		}
		mdtVector = value;
	}

	@Override
	public void run() { // OnDraw使用单线程
		// In cache mode, drawing goes through the MapDynParams task queue instead, so this worker
		// does nothing.
		if (m_MapDynParams.isCacheEnabled()) {// 运动过程中使用缓存
			return;
		}
		paintNoBuf();
	}

	private void onDrawByThread(){
		// Does nothing until MapDynParams is available. Cache mode queues a task there; otherwise
		// the view submits itself to the single-thread executor and keeps only the newest future.
		if(m_MapDynParams == null)
			return ;
		if(m_MapDynParams.mCacheEnabled){
			if(m_MapDynParams!=null){
				m_MapDynParams.addTask();
			}
		}
		else
		{
			synchronized (mLock) {
				futures.clear();
				Future<?> future = executor.submit(this);
				futures.add(future);
			}
		}
	}


	public void refresh() {
		// Every refresh re-queries the viewport, even when the bounds have not changed.
		isRefresh = true;
		onDrawByThread();
	}

	/**
	 * 动态控制DynamcView显示
	 *
	 * @param canvas
	 * @param bReDraw
	 */
	public void paint(Canvas canvas, boolean bReDraw) {
		// Draws into the given canvas when an animation runs, when the map's view bounds differ
		// from those of the last buffered draw, when the caller passes bReDraw, or in real-time
		// mode. After a pan, for example, the bounds differ and the canvas is drawn even with
		// bReDraw false.
		isRefresh = true;
		int height = getHeight();
		int width = getWidth();
		setSize(width, height);
		boolean bMapRefresh = !m_MapDynParams.mCurDrawBounds.equals(m_MapControl.getMap().getViewBounds()) ? true : bReDraw;
		if ((m_MapDynParams.mIsDoAnimating ? true : bMapRefresh)|| m_MapDynParams.bRealTime) {
			processBufReady(canvas);
			return;
		}
	}
	/**
	 * Uses the same test as paint, but passes the result through the double-buffer copy instead of
	 * drawing directly.
	 */
	public void paintBuf(Canvas canvas, boolean bReDraw) {
		isRefresh = true;
		int height = getHeight();
		int width = getWidth();
		setSize(width, height);
		boolean bMapRefresh = !m_MapDynParams.mCurDrawBounds.equals(m_MapControl.getMap().getViewBounds()) ? true : bReDraw;
		if ((m_MapDynParams.mIsDoAnimating ? true : bMapRefresh)|| m_MapDynParams.bRealTime) {
			processBuf_DrawBuf(canvas);
			return;
		}
	}
	public void processBuf_DrawBuf(Canvas canvas) {
		if (m_MapDynParams.mShowingCanvasBuf == null || m_MapDynParams.mShowingCanvasBuf2 == null || m_MapDynParams.mShowingBmp == null) {
			return;
		}
		// Pausing animation forbids painting, unless real-time mode (set by taps) overrides it.
		if(m_MapDynParams.isForbidPaint && !m_MapDynParams.bRealTime ) { return;}

			drawBuf(canvas);
			// Records the bounds just shown so that the next paint or paintBuf can detect a pan or
			// zoom.
			m_MapDynParams.mCurDrawBounds = m_MapControl.getMap().getViewBounds();
			InternalMap.setCacheBounds(mMap, m_MapDynParams.mCurPaintBounds);
	}

	/**
	 * 缓存就绪且图层可见时，直接绘制到画布
	 *
	 * @param canvas
	 */
	private void processBufReady(Canvas canvas) {
		if (m_MapDynParams.mShowingCanvasBuf == null || m_MapDynParams.mShowingCanvasBuf2 == null || m_MapDynParams.mShowingBmp == null) {
			return;
		}
		// A hidden layer draws nothing here, which leaves whatever the canvas already holds.
		if (!mIsVisible) {
			return;
		}
		if(m_MapDynParams.isForbidPaint && !m_MapDynParams.bRealTime ) { return;}
		process_Buf(canvas);
	}

	public void startAnimation() {
		// Starts every element in the in-memory store, which is where all animated elements live,
		// then redraws.
		List<DynamicElement> list = mStorage.queryAll();
		int nSize = list.size();
		for(int i=0;i<nSize;i++) {
			list.get(i).startAnimation();
		}
		refresh();
	}

	public void pauseAnimation() {
		List<DynamicElement> list = mStorage.queryAll();
		int nSize = list.size();
		for(int i=0;i<nSize;i++) {
			list.get(i).pauseAnimation();
		}
		// Besides pausing each element, pausing blocks buffered painting until continuAnimation
		// lifts it.
		m_MapDynParams.isForbidPaint = true;
		pauseAnimation_pri();
		refresh();
	}

	public void continuAnimation() {
		List<DynamicElement> list = mStorage.queryAll();
		int nSize = list.size();
		for(int i=0;i<nSize;i++) {
			list.get(i).continueAnimation();
		}
		m_MapDynParams.isForbidPaint = false;
		continueAnimation_pri();
		refresh();
	}

	public void stopAnimation() {
		// Stops every in-memory element and redraws to show them in their stopped state.
		List<DynamicElement> list = mStorage.queryAll();
		int nSize = list.size();
		for(int i=0;i<nSize;i++) {
			list.get(i).stopAnimation();
		}
		refresh();
	}

	/**
	 * 设置聚合图层中聚合元素的文本颜色
	 * @param color
     */
	public void setPolymerizeTextColor(int color) {
		mDrawing.setTextColor(color);
	}

	Point mapToPixel (Point2D p) {
		// Throws IllegalArgumentException for a null point or a view that has no map, for example
		// after dispose.
		if (p == null) {
			String message = InternalResource.loadString(
					"mapToPixel(Point2D point)", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		if (mMap == null) {
			String message = InternalResource.loadString("mMap",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		return mMap.mapToPixel(p);
	}

	Point2D pixelToMap (Point p) {
		if (p == null){
			String message = InternalResource.loadString(
					"mapToPixel(Point2D point)", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		if (mMap == null) {
			String message = InternalResource.loadString("mMap",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}

		return mMap.pixelToMap(p);
	}

	float getDensity(){
		return mDensity;
	}

	private int dip2px(float dpValue) {
		// Rounds to the nearest pixel: 10 dp at density 1.5 is 15.0 + 0.5 = 15.5, which truncates
		// to 15.
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private int sp2px(float spValue) {
		// Same rounding, using the font scale, so a user's text-size setting changes the result.
		final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
	//endregion

	public void setAutoSort(boolean bAutoSort) {
		this.bAutoSort = bAutoSort;
	}

	public boolean isAutoSort() {
		return bAutoSort;
	}

	public boolean isPolymerize(){
		return isPolymerize;
	}

	/**
	 * 修改 聚合参数后，调用该方法，更新 聚合 表
	 */
	public void updatePolymerize() {
		// Only schedules a rebuild of the adapter on the next aggregated draw; it does not redraw
		// by itself.
		bInitPolymerAdapter = false;
	}

	/**
	 * 设置是否启用聚合
	 *
	 * @param value 标识是否启用多点数据聚合显示功能
	 */
	public void setPolymerize(boolean value)  {
		// Turning aggregation off empties Drawing's aggregate bounds, so taps stop matching old
		// aggregate rectangles. No redraw is started here.
		isPolymerize = value;
		if(!isPolymerize){
			ArrayList<Rectangle2D> rect2Ds = new ArrayList<Rectangle2D>();
			mDrawing.setPolymerizerBounds(rect2Ds);
		}
		if(m_MapDynParams.mCacheEnabled)// 缓存模式，当isPolymerize改变的时候，重新取Map图片
			m_MapDynParams.bReDraw = true;
	}


	/**
	 * 设置地图上多点聚合显示状态下，DynamicElement显示样式
	 * @param value DynamicStyle
	 */
	public void setPolymerizeStyle(DynamicStyle value) {
		mDrawing.setPolymerizerStyle(value);
	}

	/**
	 * 设置选择聚合点样式
	 * @param value DynamicStyle
	 */
	public void setPolymerizeSelectedStyle(DynamicStyle value) {
		mDrawing.setPolymerizerSelectedStyle(value);
	}

	/**
	 * \brief 为DynamicView 添加 MapView，可以通过MapView 获取动态图层的动画属性。
	 * @param view
	 */
	protected static void addMapView(DynamicView view,MapView mapView) {
		view.addMapView(mapView);
	}

	private void addMapView(MapView mapView)
	{
		// Takes the shared drawing parameters from this MapView, replacing any set earlier.
		m_MapView = mapView;
		m_MapDynParams = m_MapView.getDynParams();
	}
	/**
	 * 将动态图层上移一层。
	 *
	 * @return 当前图层为最上层图层或者未创建可视化视图，则不执行操作，返回false；否则返回true。
	 */
	public boolean moveUp() {
		// Without a MapView there is no layer order to change. Otherwise a redraw is marked and
		// the move is left to the MapView.
		if (m_MapView == null) {
			return false;
		}
		m_MapDynParams.bReDraw = true;
		return InternalMapView.moveDynamicViewUp(m_MapView, this);
	}

	/**
	 * 将动态图层下移一层。
	 *
	 * @return 当前图层为最下层图层或者未创建可视化视图，则不执行操作，返回false；否则返回true。
	 */
	public boolean moveDown() {
		if (m_MapView == null) {
			return false;
		}
		m_MapDynParams.bReDraw = true;
		return InternalMapView.moveDynamicViewDown(m_MapView, this);
	}

	/**
	 * 将动态图层移至最上层。
	 *
	 * @return 当前图层为最上层图层或者未创建可视化视图，则不执行操作，返回false；否则返回true。
	 */
	public boolean moveTop() {
		if (m_MapView == null) {
			return false;
		}
		m_MapDynParams.bReDraw = true;
		return InternalMapView.moveDynamicViewTop(m_MapView, this);
	}

	/**
	 * 将动态图层移至最底层。
	 *
	 * @return 当前图层为最下层图层或者未创建可视化视图，则不执行操作，返回false；否则返回true。
	 */
	public boolean moveBottom() {
		if (m_MapView == null) {
			return false;
		}
		m_MapDynParams.bReDraw = true;
		return InternalMapView.moveDynamicViewBottom(m_MapView, this);
	}

	/**
	 * 查询包含指定标签值的集合 <br>
	 * queryByTag
	 *
	 * @param tag
	 *            表示用于查询的标签值。
	 * @return 返回这些动态元素的列表。
	 */
	public List<DynamicElement> queryByTag(String tag) {
		// Searches only the in-memory store.
		return mStorage.queryByTag(tag);
	}

	/**
	 * 移除标签值包含指定字符串的动态元素 <br>
	 * removeByTag
	 *
	 * @param tag
	 *            表示用于查询的标签值。
	 * @return 返回移除的元素个数。
	 */
	public int removeByTag(String tag) {
		// Marks a redraw but does not refresh; the removal shows on the next draw.
		m_MapDynParams.bReDraw = true;
		return mStorage.removeByTag(tag);
	}

	/**
	 * 将动态图层移至指定的索引位置。
	 *
	 * @param index
	 *            表示动态图层将要移到的位置索引。
	 * @return 是否移动成功；未创建可视化视图时返回false。
	 */
	public boolean moveTo(int index) {
		if (m_MapView == null) {
			return false;
		}
		m_MapDynParams.bReDraw = true;
		return InternalMapView.moveDynamicViewTo(m_MapView, this, index);
	}

	/**
	 * 获取动态图层的索引 <br>
	 * indexOf
	 *
	 * @return
	 */
	public int getIndex() {
		// Returns -1 while no MapView is attached.
		if (m_MapView == null) {
			return -1;
		}

		return InternalMapView.indexOf(m_MapView, this);
	}

	/**
	 * 是否显示所有对象的名称信息 <br>
	 * setAllNamesVisible
	 *
	 * @param allNamesVisible
	 */
	public void setAllNamesVisible(boolean allNamesVisible) {
		this.mNamesVisible = allNamesVisible;
	}

	/**
	 * 获取所有对象的名称信息是否可见 <br>
	 * isAllNamesVisible
	 *
	 * @return
	 */
	public boolean isAllNamesVisible() {
		return mNamesVisible;
	}

	/**
	 * 清理DynamicView的内部变量
	 *
	 */
	public void dispose() {
		// clear runs first, because it still needs the store and the parameters. After this, the
		// draw and touch paths find their fields null, so the view must not be drawn or touched
		// again.
		if(mStorage != null)
			clear();
		if(futures != null) {
			futures.clear();
			futures = null;
		}
		if(m_MapDynParams != null) {
			// Drops this view's queued cache-mode draw tasks before the parameters reference is
			// released.
			m_MapDynParams.removeAllTask();
			m_MapDynParams = null;
		}
		if(mStorage != null) {
			mStorage.dispose();
			mStorage= null;
		}
		if(mBitmaps != null) {
			mBitmaps.clear();
			mBitmaps = null;
		}
		if(mUserDatas != null) {
			mUserDatas.clear();
			mUserDatas = null;
		}
		if(mOnClicks != null) {
			mOnClicks.clear();
			mOnClicks = null;
		}
		if(mPolymerAdapter != null) {
			mPolymerAdapter.dispose();
			mPolymerAdapter = null;
		}
		if(mRenderManager != null) {
			mRenderManager.dispose();
			mRenderManager = null;
		}
		if(mDrawing != null) {
			mDrawing.dispose();
			mDrawing = null;
		}
		if(paint != null) {
			paint.reset();
			paint = null;
		}
		if(mBitmaps != null) {
			mBitmaps.clear();
			mBitmaps = null;
		}
		if(mUserDatas != null) {
			mUserDatas.clear();
			mUserDatas = null;
		}
		if(mOnClicks != null) {
			mOnClicks.clear();
			mOnClicks = null;
		}
		if(futures != null) {
			futures.clear();
			futures = null;
		}
		if(mTimers != null) {
			mTimers.clear();
			mTimers = null;
		}
		if(mPreEvent != null) {
			// The saved copy from eventHasDispatch is recycled so that its MotionEvent goes back
			// to the pool.
			mPreEvent.recycle();
			mPreEvent = null;
		}
		mMap = null;
		m_MapView = null;
		m_MapDynParams = null;
		mContext = null;
		mHolder = null;
		mDefaultGesture = null;
		mGestureDetector = null;
		mdtVector = null;
		if(executor != null) {
			executor.shutdown();
		}
		executor = null;
		m_MapControl = null;
		mDrawingMatrix = null;
		if(m_bdRecordset != null) {
			m_bdRecordset.close();
			m_bdRecordset.dispose();
		}
		m_bdRecordset = null;
		pressedElement = null;
	}

	/**
	 * 设置 EndPolymerListener 对象
	 * @param listener
	 */
	public void setEndPolymerListener(EndPolymerListener listener) {
		mEndPolymerListener = listener;
	}
	/**
	 * 设置 OnPolymerClickListenner 对象
	 * @param listener
	 */
	public void setOnPolymerClickListenner(OnPolymerClickListener listener) {
		mOnclickListener = listener;
	}

	/**
	 * Minimum time in milliseconds between two aggregate clicks. lastClickTime is static, so the
	 * wait applies across all views.
	 */
	private static final int MIN_CLICK_DELAY_TIME = 1000;
	private static long lastClickTime;
	/**
	 * 点击聚合图，触发事件
	 * @param x
	 * @param y
	 * @param rectangle2D
     */
	protected void onPolymerizerClick(float x,float y, Rectangle2D rectangle2D) {
		// Averages the first point of each element in the rectangle: (0,0), (2,0) and (4,6) give
		// (2,2). That centre is stored for Drawing to highlight and is passed to the listener with
		// the elements. Taps less than a second apart are ignored.
		if(mOnclickListener == null)
			return;
		long currentTime = System.currentTimeMillis();
		long diffTime = currentTime -lastClickTime;
		if(diffTime < MIN_CLICK_DELAY_TIME)
			return;
		lastClickTime = currentTime;
		Point2D pos = new Point2D(); // 计算 聚合集合对象的中心
		List<DynamicElement> elements = query(rectangle2D);
		int size = elements.size();
		double Xsum = 0,Ysum = 0;
		for (int i = 0; i<size; i++ ) { // 算下中心
			Point2D point2D_temp = elements.get(i).getGeoPoints().getItem(0);
			Xsum += point2D_temp.getX();
			Ysum += point2D_temp.getY();
		}
		Xsum = Xsum/size;
		Ysum = Ysum/size;
		pos.setX(Xsum);
		pos.setY(Ysum);
		mDrawing.mCurPolymerizerTouchPos = pos;
		mOnclickListener.onClick(pos, query(rectangle2D)); // 将聚合中心点和集合传过去
	}
	//endregion

	/**
	 * 该方法不执行任何操作。
	 *
	 * @param enable
	 *            boolean 类型表达式，表示是启用缓存。
	 */
	public void setCacheEnabled(boolean enable) {

	}

}
