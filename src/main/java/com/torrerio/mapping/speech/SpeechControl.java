/*
 * Turns recognized speech text into map actions on a SuperMap map view: navigation between named
 * places, locating a place, searching nearby points of interest, panning and zooming, opening or
 * closing maps, showing or hiding layers, and recoloring and saving an editable layer. The host
 * first wires it up through the setters (context, map view, speech manager, datasource, dataset,
 * field names and icon ids), then calls startListening. Speech results arrive through the inner
 * IntelligentSpeechListener, are appended to textInfo, and on the final result are routed by the
 * static SpeechMode state to the normal or edit parser. Each parser matches Chinese keywords and
 * pinyin initials, pulls out a place name, number or color, and calls one action method that works
 * on the shared map, tracking layer, callouts and POI list. Failures are reported to the user
 * through a single reused Toast and to the log.
 */
package com.torrerio.mapping.speech;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torrerio.data.Color;
import com.torrerio.data.CoordSysTransMethod;
import com.torrerio.data.CoordSysTransParameter;
import com.torrerio.data.CoordSysTranslator;
import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.GeoCircle;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.GeoText;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.SpatialQueryMode;
import com.torrerio.data.TextAlignment;
import com.torrerio.data.TextPart;
import com.torrerio.data.TextStyle;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.Action;
import com.torrerio.mapping.CallOut;
import com.torrerio.mapping.CalloutAlignment;
import com.torrerio.mapping.Layer;
import com.torrerio.mapping.LayerSettingVector;
import com.torrerio.mapping.Layers;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapControl;
import com.torrerio.mapping.MapView;
import com.torrerio.navi.Navigation2;

import java.util.ArrayList;

/**
 * One shared instance holds all configuration and session state, so every caller of getInstance
 * sees the same map, fields and POI list; only getInstance is synchronized.
 */
public class SpeechControl {
	// 静态变量
	private final static String TAG = "SpeechControl";
	/**
	 * Created lazily by getInstance and never cleared, so settings survive until the process ends.
	 */
	private static SpeechControl mSpeechControl = null;
	// SDK数据
	private Context mContext = null;
	private MapView mMapView = null;
	private Navigation2 mNavigation2 = null;
	private MapControl mMapControl = null;
	private Map mMap = null;
	private Workspace mWorkspace = null;
	// 功能参数
	private String mDatasourceName = null;
	/**
	 * Looked up by name in the workspace each time a query runs, so it can be changed between
	 * commands without reinitializing.
	 */
	private String mDatasetName = null;
	/**
	 * Its value is compared with String.equals against spoken place names, so a match needs the
	 * exact stored text.
	 */
	private String mPOIName = null;
	/**
	 * Its value is compared by prefix against the category code chosen in queryPOI.
	 */
	private String mPOIType = null;
	/**
	 * The x and y field values are read as text and turned into coordinates with
	 * Double.parseDouble.
	 */
	private String mPOI_X = null;
	private String mPOI_Y = null;
	/**
	 * Used as the start point for "MyLocation" navigation, as the "MyLocation" target, and as the
	 * centre of the POI search circles; null makes those commands stop with a message or log line.
	 */
	private Point2D mCurrentPoint2D = null;
	/**
	 * Builds up partial recognition results until the final one arrives; reset only by
	 * clearSpeechState.
	 */
	private String textInfo = "";
	/**
	 * Filled by queryAndShowPoI and read by the POI callout click handler; cleared and set to null
	 * when listening restarts.
	 */
	private ArrayList<POIInfo> mPoiList = null;
	// 编辑图层与系统提醒
	private Layer mSelectLayer = null;
	/**
	 * Reused for every message so a new message replaces the text of the shown one instead of
	 * queuing another toast.
	 */
	private Toast mToast = null;
	// POI范围
	private int mRadiusSmall = 500;
	/**
	 * The three radii, in the same unit as the "m" label drawn beside each circle; a value of zero
	 * or less skips that circle, and only the large radius limits the POI query.
	 */
	private int mRadiusMiddle = 1000;
	private int mRadiusLarge = 2000;
	// 图标ID
	private int mLocationDrawable = -1;
	/**
	 * An icon id of -1 means no icon is set, and every callout that would use it is skipped.
	 */
	private int mPOIDrawable = -1;
	private int mPOISelectedDrawable = -1;
	private int mStartPointDrawable = -1;
	private int mDestPointDrawable = -1;
	// 监听器
	private SpeechControlListener mSpeechControlListener = null;
	/**
	 * Required by every method that starts, stops or cancels recognition; those methods log and
	 * return when it is null.
	 */
	private SpeechManager mSpeechManager = null;

	/**
	 * Private so instances come only from getInstance.
	 */
	private SpeechControl() {
	}
	/**
	 * 设置运行时上下文
	 * @param context 应用程序上下文
	 */
	public void setContext(Context context) {
		// All callouts and toasts need this context; without it they log and do nothing.
		this.mContext = context;
	}

	/**
	 * 获取语音控制器实例。
	 * @return      返回值类型： SpeechControl = 语音控制实例对象
	 * 
	 */
	public synchronized static SpeechControl getInstance() {
		// Lazy creation inside a synchronized static method, so two threads asking at once still
		// get the same instance.
		if (mSpeechControl == null) {
			mSpeechControl = new SpeechControl();
		}
		return mSpeechControl;
	}

	/**
	 * 设置用于语音识别的类
	 * @param speechManager 语音识别功能类
	 */
	public void setSpeechManager(SpeechManager speechManager) {
		// A null manager is rejected and the previous one, if any, is kept.
		if (speechManager == null) {
			Log.e(TAG, "setSpeechManager() failed: speechManager is null!");
			return;
		}
		mSpeechManager = speechManager;
	}

	/**
	 * 设置 MapView
	 * 
	 * @param mapView
	 *            地图控件视图对象，为 null 时不做设置
	 */
	public void setMapView(MapView mapView) {
		if (mapView == null) {
			Log.e(TAG, "setMapView() failed! mapView is null!");
			return;
		}
		// The map view is stored before the control is checked, so a view without a control still
		// counts as set for the null checks elsewhere.
		this.mMapView = mapView;
		this.mMapControl = mapView.getMapControl();
		// Each early return leaves the later fields as they were from any earlier call, so the
		// control, map and workspace may then come from different views.
		if (this.mMapControl == null) {
			Log.e(TAG, "mMapControl is null!");
			return;
		}
		this.mMap = mMapControl.getMap();
		// The navigation object is taken before the map is checked, so it is set even when the map
		// turns out to be null.
		this.mNavigation2 = mMapControl.getNavigation2();
		if (this.mMap == null) {
			Log.e(TAG, "mMap is null!");
			return;
		}
		this.mWorkspace = this.mMap.getWorkspace();
		if (this.mWorkspace == null) {
			Log.e(TAG, "mWorkspace is null!");
			return;
		}
	}

	/**
	 * 设置数据源名称
	 * 
	 * @param datasourceName
	 *            数据源名称
	 */
	public void setDatasourceName(String datasourceName) {
		this.mDatasourceName = datasourceName;
	}

	/**
	 * 设置数据集名称
	 * 
	 * @param datasetName
	 *            数据集名称
	 */
	public void setDatasetName(String datasetName) {
		this.mDatasetName = datasetName;
	}

	/**
	 * 设置 POI 名称字段，用于搜索 POI 。此名称字段在数据集中应该是存在的，否则 POI 查询会失败。
	 * 
	 * @param name
	 *            兴趣点名字在数据集中的字段名
	 */
	public void setPOIName(String name) {
		this.mPOIName = name;
	}

	/**
	 * 设置 POI 类型字段，用于搜索 POI 。此字段在数据集中应该是存在的，否则 POI 查询会失败。
	 * 
	 * @param type
	 *            兴趣点类型在数据集中的字段名
	 */
	public void setPOIType(String type) {
		this.mPOIType = type;
	}

	/**
	 * 设置经度名称字段
	 * 
	 * @param x
	 *            经度字段名
	 */
	public void setXName(String x) {
		this.mPOI_X = x;
	}

	/**
	 * 设置纬度名称字段
	 * 
	 * @param y
	 *            纬度字段名
	 */
	public void setYName(String y) {
		this.mPOI_Y = y;
	}

	/**
	 * 设置GPS数据
	 * 
	 * @param point
	 *            GPS数据
	 */
	public void setGPSData(Point2D point) {
		this.mCurrentPoint2D = point;
	}

	/**
	 * 设置POI显示范围
	 * 
	 * @param radius1
	 *            POI显示半径1
	 * @param radius2
	 *            POI显示半径2
	 * @param radius3
	 *            POI显示半径3
	 */
	public void setPOIRange(int radius1, int radius2, int radius3) {
		this.mRadiusSmall = radius1;
		this.mRadiusMiddle = radius2;
		this.mRadiusLarge = radius3;
	}

	/**
	 * 设置定位点的图标样式
	 * 
	 * @param id
	 *            定位点的图标ID
	 */
	public void setLocationDrawable(int id) {
		this.mLocationDrawable = id;
	}

	/**
	 * 设置POI点的图标样式
	 * 
	 * @param id
	 *            POI点的图标ID
	 */
	public void setPOIDrawable(int id) {
		this.mPOIDrawable = id;
	}

	/**
	 * 设置选中的POI点的图标样式
	 * 
	 * @param id
	 *            选中的POI点的图标ID
	 */
	public void setPOISelectedDrawable(int id) {
		this.mPOISelectedDrawable = id;
	}

	/**
	 * 设置出发点的 Callout 图标样式
	 * 
	 * @param id
	 *            出发点的 Callout 图标ID
	 */
	public void setStartPointDrawable(int id) {
		this.mStartPointDrawable = id;
	}

	/**
	 * 设置目的地点的 Callout 图标样式
	 * 
	 * @param id
	 *            目的地点的 Callout 图标ID
	 */
	public void setDestPointDrawable(int id) {
		this.mDestPointDrawable = id;
	}

	/**
	 * 退出编辑模式
	 */
	public void quitEditMode() {
		// Makes the layer chosen by selectLayer read-only again and drops the reference, so
		// setLayerStyle and saveEdit no longer act on it.
		if (mSelectLayer != null) {
			mSelectLayer.setSelectable(false);
			mSelectLayer.setEditable(false);
			mSelectLayer = null;
		}
		if (mMapControl != null) {
			mMapControl.setAction(Action.PAN);
		}
		// The mode is static state in SpeechMode, so switching back here decides which parser
		// handles the next command.
		SpeechMode.setSpeechModeType(SpeechMode.SpeechModeType.NORMAL);
		if (mSpeechControlListener != null) {
			mSpeechControlListener
					.onSpeechModeState(SpeechMode.SpeechModeType.NORMAL);
		}
	}
	/**
	 * 接口预留，用于其它情况的解析
	 * @param str 解析语音字符串
	 */
	public void voiceCommand(String str) {
		// Goes through the same mode-based routing as a finished recognition result, so text
		// passed in directly behaves like spoken text.
		parseSpeechInfo(str);
	}

	/**
	 * 语音识别状态是否正在识别：正在识别
	 * @return      判断是否正在识别状态
	 */
	public boolean isListening() {
		// Reports false rather than failing when no speech manager has been set.
		if (mSpeechManager == null) {
			Log.e(TAG, "SpeechManager is null");
			return false;
		}
		return mSpeechManager.isListening();
	}

	/**
	 * 设置语音控制监听器并清除语音状态，不启动语音识别。
	 * @param speechControlListener
	 *            语音控制监听器 SpeechControlListener
	 */
	public void starNoSpeechtListening(
			SpeechControlListener speechControlListener) {
		// A null listener keeps the previous one and skips the state reset.
		if (speechControlListener != null) {
			mSpeechControlListener = speechControlListener;
		} else {
			Log.e(TAG, "mSpeechControlListener is null");
			return;
		}
		// Clears the POI list and pending text without starting the recognizer.
		clearSpeechState();
	}

	/**
	 * 开始监听语音。
	 * @param speechControlListener
	 *            语音控制监听器 SpeechControlListener
	 */
	public void startListening(SpeechControlListener speechControlListener) {
		if (speechControlListener != null) {
			mSpeechControlListener = speechControlListener;
		} else {
			Log.e(TAG, "mSpeechControlListener is null");
			return;
		}

		// The listener is stored even when the speech manager is missing, so later callbacks from
		// other paths can still reach it.
		if (mSpeechManager == null) {
			Log.e(TAG, "SpeechManager is null");
			return;
		}
		// Cleared before starting so text from an earlier session is not prepended to the new one.
		clearSpeechState();
		mSpeechManager.startControlListening(mIntelligentSpeechListener);
	}

	private void clearSpeechState() {
		// Clears and drops the list, so a POI click after a restart finds no list and calls no
		// listener.
		if (mPoiList != null) {
			mPoiList.clear();
			mPoiList = null;
		}
		textInfo = "";
	}

	/**
	 * 停止语音监听。
	 */
	public void stopListening() {
		if (mSpeechManager == null) {
			Log.e(TAG, "SpeechManager is null");
			return;
		}
		mSpeechManager.stopListening();
	}

	/**
	 * 取消识别。
	 */
	public void cancel() {
		if (mSpeechManager == null) {
			Log.e(TAG, "SpeechManager is null");
			return;
		}
		mSpeechManager.cancel();
	}

	/**
	 * 语音命令可解析的类别
	 * @param result 可解析的语音命令分类
	 */
	private void parseSpeechInfo(String result) {
		// Any mode other than NORMAL or EDIT leaves the text unhandled.
		if (SpeechMode.getSpeechModeType() == SpeechMode.SpeechModeType.NORMAL) {
			resolveSpeechNormal(result);
		} else if (SpeechMode.getSpeechModeType() == SpeechMode.SpeechModeType.EDIT) {
			resolveSpeechDraw(result);
		}
	}

	/**
	 * 编辑模式下的语音命令解析
	 */
	private void resolveSpeechDraw(String result) {
		// The initials are compared against upper-case letter sequences, for example "设置图层" gives
		// SZTC.
		String pinYin = SpellKit.getPinYinHeadChar(result);

		// Needs the SZTC initials, the phrase "设置图层" and "风格" together; the color is still read
		// from the text after "为".
		if (pinYin.startsWith("SZTC") && result.contains("设置图层")
				&& result.contains("风格")) {// 用户说：设置图层**风格 -> 拼音：sztc
			queryLayerStyle(result);// 设置图层风格
		} else if (result.contains("颜色") && result.contains("为")) {
			queryLayerStyle(result);// 设置图层风格
		} else if (pinYin.startsWith("BC") && result.contains("保存")) {// 用户说：保存** -> 拼音：bc
			saveLayerStyle();// 保存图层风格
		} else {
			showInfo("识别失败，请再说一遍");
		}
		// Edit mode is kept after every command, even a failed one; only quitEditMode returns to
		// normal mode.
		SpeechMode.setSpeechModeType(SpeechMode.SpeechModeType.EDIT);
		if (mSpeechControlListener != null) {
			mSpeechControlListener
					.onSpeechModeState(SpeechMode.SpeechModeType.EDIT);
		}
	}

	/**
	 * Saving a style is the same as committing all pending edits on the map control.
	 */
	private void saveLayerStyle() {
		// 保存编辑
		saveEdit();
	}
	/**
	 * 保存编辑修改功能
	 */
	public void saveEdit() {
		// Each missing part of the map setup logs and returns before anything is submitted.
		if (mMapView == null) {
			Log.e(TAG, "mMapView is null!");
			return;
		}

		if (mMapControl == null) {
			Log.e(TAG, "mMapControl is null!");
			return;
		}

		if (mMap == null) {
			Log.e(TAG, "mMap is null!");
			return;
		}

		if (mWorkspace == null) {
			Log.e(TAG, "mWorkspace is null!");
			return;
		}
		// Submits pending edits; the map is refreshed either way so the view matches the data.
		boolean ret = mMapControl.submit();
		mMap.refresh();
		if (ret) {
			showInfo("保存成功！");
		} else {
			// On failure the selected layer's dataset type is named in the message; types other
			// than point, line and region give a generic mismatch message.
			if (this.mSelectLayer == null) {
				showInfo("保存失败");
				return;
			}
			DatasetType type = this.mSelectLayer.getDataset().getType();
			String info = null;
			if (type.equals(DatasetType.POINT)) {
				info = "点数据集";
			} else if (type.equals(DatasetType.LINE)) {
				info = "线数据集";
			} else if (type.equals(DatasetType.REGION)) {
				info = "面数据集";
			}
			if (info != null) {
				showInfo("保存失败,数据集类型为" + info);
			} else {
				showInfo("保存失败，与数据集类型不符合");
			}
		}
	}

	private void queryLayerStyle(String result) {
		Color color = null;
		try {
			// Everything after the first "为" is searched for a color word, so "设置图层颜色为红色" yields
			// "红色"; with nothing after "为" the split has one element and the index throws.
			String[] split = result.split("为"); // 获取颜色描述
			String style = split[1];
			// The first color word found wins, checked in the order red, orange, yellow, green,
			// cyan, blue, purple.
			if (style.contains("红色")) {
				color = new Color(255, 0, 0);
			} else if (style.contains("橙色")) {
				color = new Color(255, 127, 0);
			} else if (style.contains("黄色")) {
				color = new Color(255, 255, 0);
			} else if (style.contains("绿色")) {
				color = new Color(0, 255, 0);
			} else if (style.contains("青色")) {
				color = new Color(0, 255, 255);
			} else if (style.contains("蓝色")) {
				color = new Color(0, 0, 255);
			} else if (style.contains("紫色")) {
				color = new Color(139, 0, 255);
			} else {
				showInfo("识别失败，请再说一遍");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showInfo("识别失败，请再说一遍");
			return;
		}
		// Reached only with a non-null color; the style is applied to the layer chosen earlier by
		// selectLayer.
		setLayerStyle(color);
	}

	/**
	 * 常规语音命令范围
	 */
	private void resolveSpeechNormal(String result) {
		// Tests the commands in a fixed order and runs only the first branch that matches, so a
		// phrase with keywords from two groups goes to the earlier one.
		String pinYin = SpellKit.getPinYinHeadChar(result);
		// Stays true unless a layer is selected for editing, which is the only way to enter edit
		// mode from here.
		boolean isNormalMode = true;
		// Navigation is tried first; a bare "到" counts as navigation unless it is part of "定位到" or
		// the initials start with FDDT, which leaves those phrases for the locate and zoom
		// branches.
		if (result.contains("去") || result.contains("应该怎么走")
				|| result.contains("怎么走") || result.contains("路线")
				|| ((result.contains("到") && !result.contains("定位到")) && !pinYin
						.startsWith("FDDT"))) {
			startNavi(result);// 导航功能
		} else if (result.contains("关闭")
				|| (result.contains("打开") && result.contains("地图"))) {// 用户说：打开**地图
			queryMap(result);// 地图功能，地图操作功能
		} else if (result.contains("定位到") || result.contains("在哪")
				|| result.contains("在什么位置") || result.contains("当前位置")
				|| result.contains("当前的位置") || result.contains("我的位置")) {
			queryLocation(result);// POI定位功能
		} else if (result.contains("搜索") || result.contains("查找")
				|| result.contains("查询") || result.contains("附近")
				|| result.contains("周边") || result.contains("周围")) {// 用户说：搜索***
																		// ->
																		// 拼音：ss
			queryPOI(result);// POI查询功能
		} else if (isMoveMap(pinYin)) {// 用户说：上移地图 -> 拼音：sydt
			parseMoveMap(pinYin);
		} else if (result.contains("选中") || result.contains("选择")
				|| (result.contains("编辑") && result.contains("图层")
						&& result.contains("第") && result.contains("个"))) {
			isNormalMode = !queryselectLayer(result); // 用户说：编辑图层第两个
		} else if (result.contains("隐藏")
				|| (result.contains("显示") && result.contains("图层")
						&& result.contains("第") && result.contains("个"))) {
			queryLayer(result);// 图层显隐功能
		} else {
			showInfo("识别失败，请再说一遍");
		}
		// Every command, successful or not, reports the resulting mode to the listener.
		if (isNormalMode) {
			SpeechMode.setSpeechModeType(SpeechMode.SpeechModeType.NORMAL);
			if (mSpeechControlListener != null) {
				mSpeechControlListener
						.onSpeechModeState(SpeechMode.SpeechModeType.NORMAL);
			}
		} else {
			SpeechMode.setSpeechModeType(SpeechMode.SpeechModeType.EDIT);
			if (mSpeechControlListener != null) {
				mSpeechControlListener
						.onSpeechModeState(SpeechMode.SpeechModeType.EDIT);
			}
		}
	}

	/**
	 * Returns true only when the initials end in DT and either start with a direction pair and
	 * contain PY, YD or MY, or start with FD or SX.
	 */
	private boolean isMoveMap(String pinYin) {
		if (pinYin == null) {
			return false;
		}
		// "上移地图" gives SYDT: it ends in DT, starts with SY and contains YD, so it is a move
		// command.
		boolean endsWithMap = pinYin.endsWith("DT");
		boolean isMovePhrase = false;
		// The XY prefix appears twice in this list; the result is the same as listing it once.
		if ((pinYin.startsWith("SY") || pinYin.startsWith("ZY")
				|| pinYin.startsWith("YY") || pinYin.startsWith("XY")
				|| pinYin.startsWith("XS") || pinYin.startsWith("XZ")
				|| pinYin.startsWith("XY") || pinYin.startsWith("XX")
				|| pinYin.startsWith("WS") || pinYin.startsWith("WZ")
				|| pinYin.startsWith("WY") || pinYin.startsWith("WX"))
				&& (pinYin.contains("PY") || pinYin.contains("YD") || pinYin
						.contains("MY"))) {
			isMovePhrase = true;
		}
		boolean isZoomPhrase = false;
		// Zoom phrases only need the FD or SX prefix plus the DT ending, for example FDDT.
		if (pinYin.startsWith("FD") || pinYin.startsWith("SX")) {
			isZoomPhrase = true;
		}
		if (endsWithMap && (isMovePhrase || isZoomPhrase)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true only when a layer was actually selected, which moves the caller into edit mode.
	 */
	private boolean queryselectLayer(String result) {
		String layerIndex = null;
		try {
			// "编辑图层第二个" splits on "第" to "二个", then on "个" to "二", which becomes 2; a missing "第"
			// or number throws into the catch below.
			String[] split = result.split("第");
			split = split[1].split("个");
			layerIndex = String.valueOf(chineseNumber2Int(split[0]));
		} catch (Exception e) {
			e.printStackTrace();
			showInfo("识别失败，请再说一遍");
			return false;
		}
		// layerIndex is never null here after a successful parse, since String.valueOf always
		// returns a string.
		if (layerIndex != null) {
			return selectLayer(layerIndex);
		} else {
			showInfo("暂未识别的语句");
			return false;
		}
	}

	/**
	 * Scans from the last character back; an empty string passes, and Integer.parseInt then
	 * throws, which the callers' catch blocks handle.
	 */
	private boolean isNumeric(String str) {
		for (int i = str.length(); --i >= 0;) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Plain digits are parsed directly; otherwise Chinese digits and units are combined, for
	 * example "三千五百": 3, times 1000, then 五 adds 3000 to the result and starts 5, times 100, and
	 * the end adds 500 for 3500.
	 */
	private int chineseNumber2Int(String chineseNumber) {
		if (isNumeric(chineseNumber)) {
			return Integer.parseInt(chineseNumber);
		}
		// result holds finished groups, temp the group being built, and count how many units were
		// applied to temp since the last digit.
		int result = 0;
		int temp = 1;
		int count = 0;

		// 数字字符（值为下标加一）与单位字符
		char[] cnArr = new char[]{'一', '二', '三', '四', '五', '六', '七', '八', '九'};
		char[] chArr = new char[]{'十', '百', '千', '万', '亿'};
		for (int i = 0; i < chineseNumber.length(); i++) {
			boolean notDigit = true;
			char c = chineseNumber.charAt(i);
			// A digit's value is its table index plus one.
			for (int j = 0; j < cnArr.length; j++) {
				if (c == cnArr[j]) {
					// A digit after at least one unit closes the previous group, so "二十三" adds 20
					// before starting 3 and ends at 23.
					if (0 != count) {
						result += temp;
						temp = 1;
						count = 0;
					}
					temp = j + 1;
					notDigit = false;
					break;
				}
			}
			if (notDigit) {
				// A unit multiplies the current group; "十" alone multiplies the starting 1 and
				// gives 10.
				for (int j = 0; j < chArr.length; j++) {
					if (c == chArr[j]) {
						switch (j) {
							case 0 :
								temp *= 10;
								break;
							case 1 :
								temp *= 100;
								break;
							case 2 :
								temp *= 1000;
								break;
							case 3 :
								temp *= 10000;
								break;
							case 4 :
								temp *= 100000000;
								break;
							default :
								break;
						}
						count++;
					}
				}
			}
			// The last group is added at the final character; characters in neither table are
			// skipped, so "一百零五" still gives 105.
			if (i == chineseNumber.length() - 1) {
				result += temp;
			}
		}
		return result;
	}

	/**
	 * The exact four-letter directions are tested first; the shorter prefixes then cover other
	 * wordings with the same meaning.
	 */
	private void parseMoveMap(String pinYin) {
		if (pinYin == null) {
			return;
		}
		String param = null;
		try {
			if (pinYin.startsWith("SYDT")) {
				param = "上移";
			} else if (pinYin.startsWith("ZYDT")) {
				param = "左移";
			} else if (pinYin.startsWith("YYDT")) {
				param = "右移";
			} else if (pinYin.startsWith("XYDT")) {
				param = "下移";
			} else if (pinYin.startsWith("SY") || pinYin.startsWith("XS")
					|| pinYin.startsWith("WS")) {
				param = "上移";
			} else if (pinYin.startsWith("ZY") || pinYin.startsWith("XZ")
					|| pinYin.startsWith("WZ")) {
				param = "左移";
			} else if (pinYin.startsWith("YY") || pinYin.startsWith("XY")
					|| pinYin.startsWith("WY")) {
				param = "右移";
			} else if (pinYin.startsWith("XY") || pinYin.startsWith("XX")
					|| pinYin.startsWith("WX")) {
				param = "下移";
			} else if (pinYin.startsWith("FD")) {
				param = "放大";
			} else if (pinYin.startsWith("SX")) {
				param = "缩小";
			}
		} catch (Exception e) {
			e.printStackTrace();
			showInfo("识别失败，请再说一遍");
			return;
		}
		// param is null only when isMoveMap accepted initials that match none of the prefixes
		// here.
		if (param != null) {
			moveMap(param);
		} else if (param == null) {
			showInfo("暂未识别的语句");
			return;
		}
	}

	/**
	 * Picks the text after a separator word, maps it to a category code prefix and hands that to
	 * queryAndShowPoI.
	 */
	private void queryPOI(String result) {
		String type = null;
		try {
			String place = null;
			// "的" is tried before the nearby words, so "搜索附近的餐厅" splits to "餐厅"; a separator at
			// the very end leaves one element and the index throws into the catch.
			if (result.contains("的")) {
				place = result.split("的")[1];
			} else if (result.contains("附近")) {
				place = result.split("附近")[1];
			} else if (result.contains("周边")) {
				place = result.split("周边")[1];
			} else if (result.contains("周围")) {
				place = result.split("周围")[1];
			} else {
				showInfo("识别失败，请再说一遍");
				return;
			}
			// Each keyword group maps to a fixed code string that getPOIList matches as a prefix
			// of the type field; the first group that matches wins.
			if (place.contains("餐厅") || place.contains("餐馆") || place.contains("美食")) {
				type = "10";
			} else if (place.contains("酒吧")) {
				type = "1500";
			} else if (place.contains("咖啡店") || place.contains("咖啡馆")
					|| place.contains("咖啡厅")) {
				type = "16";
			} else if (place.contains("便利店") || place.contains("超市")
					|| place.contains("商店") || place.contains("商场")) {
				type = "22";
			} else if (place.contains("医院")) {
				type = "7200";
			} else if (place.contains("学校")) {
				type = "A700";
			} else if (place.contains("饭店") || place.contains("酒店")) {
				type = "5084";
			} else if (place.contains("宾馆")) {
				type = "5380";
			} else if (place.contains("银行")) {
				type = "A1";
			} else if (place.contains("ATM")) {
				type = "A199";
			} else if (place.contains("加油站")) {
				type = "4081";
			} else if (place.contains("停车场")) {
				type = "4101";
			} else if (place.contains("药店") || place.contains("药房")) {
				type = "2800";
			} else if (place.contains("KTV")) {
				type = "66";
			} else if (place.contains("茶馆") || place.contains("茶楼")) {
				type = "1600";
			} else {
				showInfo("未找到相关地点");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showInfo("识别失败，请再说一遍");
			return;
		}
		// type is always set here because every unmatched case returned above.
		queryAndShowPoI(type);
	}

	/**
	 * Produces either the marker "MyLocation" or a place name, then lets locationMap look it up.
	 */
	private void queryLocation(String result) {
		String location = null;
		try {
			// First-person phrases are tested first, so "我在哪" means the current position rather
			// than a place named "我".
			if (result.contains("我的位置") || result.contains("当前的位置")
					|| result.contains("当前位置") || result.contains("我在什么位置")
					|| result.contains("我在哪")) {
				location = "MyLocation";
			} else if (result.contains("定位到")) {
				// "定位到天安门" yields the text after the phrase, "天安门".
				String[] split = result.split("定位到");
				location = split[1];
			} else if (result.contains("在哪")) {
				// "天安门在哪" yields the text before the phrase.
				String[] split = result.split("在哪");
				location = split[0];
			} else if (result.contains("在什么位置")) {
				String[] split = result.split("在什么位置");
				location = split[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
			showInfo("识别失败，请再说一遍");
			return;
		}
		if (location != null) {
			locationMap(location);
		} else {
			showInfo("暂未识别的语句");
			return;
		}
	}

	/**
	 * Reads the layer number the same way as queryselectLayer and chooses hide over show when both
	 * words appear.
	 */
	private void queryLayer(String result) {
		boolean visible = true;
		String layerIndex = null;
		try {
			// A phrase without "第" reaches here from the "隐藏" branch and throws on the index,
			// which the catch reports.
			String[] split = result.split("第");
			split = split[1].split("个");
			layerIndex = String.valueOf(chineseNumber2Int(split[0]));
			// A successful parse always ends in hide or show, since the caller required one of
			// these words.
			if (result.contains("隐藏")) {
				visible = false;
			} else if (result.contains("显示")) {
				visible = true;
			} else {
				showInfo("识别失败，请再说一遍");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showInfo("识别失败，请再说一遍");
			return;
		}
		if (layerIndex != null) {
			// Visibility is passed as 1 for show and 0 for hide.
			hideOrShowLayer(visible ? 1 : 0, layerIndex);
		} else if (layerIndex == null) {
			showInfo("暂未识别的语句");
			return;
		}
	}

	/**
	 * Needs "地图" and "第" together with "打开" or "关闭"; otherwise the user is asked to repeat.
	 */
	private void queryMap(String result) {
		boolean visible = true;
		String mapIndex = null;
		try {
			// Open is checked first, so a phrase with both "打开" and "关闭" is treated as open.
			if (result.contains("打开") && result.contains("地图")
					&& result.contains("第")) {
				String[] split = result.split("第");
				split = split[1].split("个");
				mapIndex = split[0];
				visible = true;
			} else if (result.contains("关闭") && result.contains("地图")
					&& result.contains("第")) {
				String[] split = result.split("第");
				split = split[1].split("个");
				mapIndex = split[0];
				visible = false;
			} else {
				showInfo("识别失败，请再说一遍");
				return;
			}
			// The Chinese or digit number becomes decimal text, for example "第三个地图" gives "3".
			mapIndex = String.valueOf(chineseNumber2Int(mapIndex));
		} catch (Exception e) {
			e.printStackTrace();
			showInfo("识别失败，请再说一遍");
			return;
		}
		if (mapIndex != null) {
			// Passes 1 to open and 0 to close.
			openOrCloseMap(visible ? 1 : 0, mapIndex);
		} else if (mapIndex == null) {
			showInfo("暂未识别的语句");
			return;
		}
	}

	/**
	 * The patterns go from most specific to least, so "从A到B的路线" is matched before the bare "从…到…"
	 * form that would keep "的路线" in the destination.
	 */
	private void startNavi(String result) {
		String startPoint = null;
		String endPoint = null;
		try {
			// For "从A到B的路线": split on "从" gives "A到B的路线", on "到" gives "A", then "B的路线" is cut to
			// "B".
			if (result.contains("从") && result.contains("到")
					&& result.contains("的路线")) {
				String[] split = result.split("从");
				split = split[1].split("到");
				startPoint = split[0];
				split = split[1].split("的路线");
				endPoint = split[0];
			} else if (result.contains("从") && result.contains("到")
					&& result.contains("应该怎么走")) {
				String[] split = result.split("从");
				split = split[1].split("到");
				startPoint = split[0];
				split = split[1].split("应该怎么走");
				endPoint = split[0];
			} else if (result.contains("去") && result.contains("应该怎么走")) {
				startPoint = "MyLocation";
				String[] split = result.split("去");
				split = split[1].split("应该怎么走");
				endPoint = split[0];
			} else if (result.contains("从") && result.contains("到")
					&& result.contains("怎么走")) {
				String[] split = result.split("从");
				split = split[1].split("到");
				startPoint = split[0];
				split = split[1].split("怎么走");
				endPoint = split[0];
			} else if (result.contains("去") && result.contains("怎么走")) {
				startPoint = "MyLocation";
				String[] split = result.split("去");
				split = split[1].split("怎么走");
				endPoint = split[0];
			} else if (result.contains("去")) {
				startPoint = "MyLocation";
				String[] split = result.split("去");
				endPoint = split[1];
			} else if (result.contains("从") && result.contains("到")) {
				String[] split = result.split("从");
				split = split[1].split("到");
				startPoint = split[0];
				endPoint = split[1];
			} else {
				showInfo("识别失败，请再说一遍");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showInfo("识别失败，请再说一遍");
			return;
		}
		// Both points are always set when this is reached, since every unmatched case returned
		// earlier.
		if (startPoint != null && endPoint != null) {
			speechNavi(startPoint, endPoint);
		} else {
			showInfo("暂未识别的语句");
			return;
		}
	}

	/**
	 * Resolves the named places to coordinates, marks them with callouts, runs route analysis and
	 * starts guidance on success.
	 */
	private void speechNavi(String startPoint, String endPoint) {
		if (mMapView == null) {
			Log.e(TAG, "mMapView is null!");
			return;
		}
		if (mMapControl == null) {
			Log.e(TAG, "mMapControl is null!");
			return;
		}
		if (mMap == null) {
			Log.e(TAG, "mMap is null!");
			return;
		}
		if (mWorkspace == null) {
			Log.e(TAG, "mWorkspace is null!");
			return;
		}
		if (mDatasourceName == null) {
			Log.e(TAG, "mDatasourceName is null!");
			return;
		}
		if (mDatasetName == null) {
			Log.e(TAG, "mDatasetName is null!");
			return;
		}
		// Datasource and dataset are looked up by the configured names each time; a wrong name
		// logs and stops.
		Datasource datasource = mWorkspace.getDatasources().get(this.mDatasourceName);
		if (datasource == null) {
			Log.e(TAG, "mDatasourceName is error");
			return;
		}
		Dataset dataset = datasource.getDatasets().get(this.mDatasetName);
		if (dataset == null) {
			Log.e(TAG, "mDatasetName is error");
			return;
		}
		// The cast assumes the configured dataset is a vector dataset holding the POI fields.
		DatasetVector datasetVector = (DatasetVector) dataset;
		// With "MyLocation" only the destination is searched, and the start is the last GPS point
		// from setGPSData.
		if (startPoint != null && startPoint.equals("MyLocation")) {
			String[] info = getQueryInfo(datasetVector, endPoint);
			if (info == null) {
				return;
			}
			// A name with no matching record leaves both slots null.
			if (info[0] == null || info[1] == null) {
				showInfo("未查找到目的地!");
				return;
			}
			Point2D currentPoint2D = this.mCurrentPoint2D;// 获得当前位置点
			if (currentPoint2D == null) {
				showInfo("未定位到当前位置!");
				return;
			}
			// Coordinates come straight from the x and y text fields of the matched record.
			Point2D destPoint2D;
			try {
				destPoint2D = new Point2D(Double.parseDouble(info[0]),
						Double.parseDouble(info[1]));// 目的地
			} catch (NumberFormatException e) {
				e.printStackTrace();
				showInfo("未查找到目的地!");
				return;
			}
			// Start and end icons are optional; with -1 no callout is added but routing still
			// runs.
			if (mStartPointDrawable != -1) {
				setPoint(currentPoint2D, "startPoint", this.mStartPointDrawable);
			}
			if (mDestPointDrawable != -1) {
				setPoint(destPoint2D, "destPoint", this.mDestPointDrawable);
			}
            // The route is computed from the same points that the callouts mark.
            boolean boo = routeAnalyze(currentPoint2D, destPoint2D);
            if (boo) {
                mMap.refresh();
                // Guidance starts only after a successful analysis and a refresh that shows the
                // path.
                this.mNavigation2.startGuide(1);
            } else {
                showInfo("路径分析失败!");
            }
		} else {
			// Both names are searched in a single scan of the dataset.
			String[] info = getQueryInfo(datasetVector, startPoint, endPoint);
			if (info == null) {
				return;
			}
			if (info[0] == null || info[1] == null) {
				showInfo("未查找到出发地!");
				return;
			}
			if (info[2] == null || info[3] == null) {
				showInfo("未查找到目的地!");
				return;
			}
			// Here the start point comes from the dataset, not from GPS.
			Point2D currentPoint2D = null;
			Point2D destPoint2D;
			try {
				currentPoint2D = new Point2D(Double.parseDouble(info[0]),
						Double.parseDouble(info[1]));// 出发点
				destPoint2D = new Point2D(Double.parseDouble(info[2]),
						Double.parseDouble(info[3]));// 目的地
			} catch (NumberFormatException e) {
				e.printStackTrace();
				showInfo(currentPoint2D == null ? "未查找到出发地!" : "未查找到目的地!");
				return;
			}
			if (mStartPointDrawable != -1) {
				setPoint(currentPoint2D, "startPoint", this.mStartPointDrawable);
			}
			if (mDestPointDrawable != -1) {
				setPoint(destPoint2D, "destPoint", this.mDestPointDrawable);
			}
			boolean boo = routeAnalyze(currentPoint2D, destPoint2D);
			if (boo) {
				mMap.refresh();
				mNavigation2.startGuide(1);
			} else {
				showInfo("路径分析失败!");
			}
		}
	}

	/**
	 * The callout is placed at the point as given, before any coordinate system check.
	 */
	private void setPoint(Point2D point2D, String name, int drawableID) {
		// The callout name is the tag that clean removes along with all other callouts.
		showNaviPointByCallout(point2D, name, drawableID);
		PrjCoordSys sourcePrjCoordSys = mMap.getPrjCoordSys();
		if (sourcePrjCoordSys.getType() != PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE) {
			sourcePrjCoordSys = mMap.getPrjCoordSys();
			Point2Ds point2Ds = new Point2Ds();
			point2Ds.add(point2D);
			PrjCoordSys destPrjCoordSys = new PrjCoordSys();
			destPrjCoordSys.setType(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE);
			CoordSysTransParameter param = new CoordSysTransParameter();
			CoordSysTransMethod method = CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION;
			CoordSysTranslator.convert(point2Ds, sourcePrjCoordSys,
					destPrjCoordSys, param, method);
			point2Ds.getItem(0);
		}
	}

	/**
	 * 导航时显示出发点或目的地点
	 * 
	 */
	private void showNaviPointByCallout(Point2D point2D, String str, int id) {
		// Without a context no view can be built, so no callout is shown.
		if (mContext == null) {
			Log.e(TAG, "mConext is null!");
			return;
		}
		CallOut callout = new CallOut(mContext);
		callout.setStyle(CalloutAlignment.BOTTOM);
		callout.setCustomize(true);
		callout.setLocation(point2D.getX(), point2D.getY());
		ImageView imageView = new ImageView(mContext);
		Bitmap bTemp = BitmapFactory.decodeResource(mContext.getResources(), id);
		// Icons are scaled to a fixed 110 by 150 pixels, whatever their source size.
		Bitmap b = zoomImg(bTemp, 110, 150);
		imageView.setImageBitmap(b);
		callout.setContentView(imageView);
		// The callout is added under the given name, "startPoint" or "destPoint" when called from
		// speechNavi.
		mMapView.addCallout(callout, str);
	}

	/**
	 * 获取出发地与目的地点的信息
	 */
	private String[] getQueryInfo(DatasetVector datasetVector, String startName,
			String destName) {
		// Returns null when any input or field name is missing, or the dataset is closed or yields
		// no records; otherwise a four-slot array of start x, start y, destination x, destination
		// y.
		if (startName == null || destName == null) {
			Log.e(TAG, "getQueryInfo: parameter is null!");
			return null;
		}
		if (mPOIName == null) {
			Log.e(TAG, "getQueryInfo: mPOIName is null!");
			return null;
		}
		if (mPOI_X == null) {
			Log.e(TAG, "getQueryInfo: mPOI_X is null!");
			return null;
		}
		if (mPOI_Y == null) {
			Log.e(TAG, "getQueryInfo: mPOI_Y is null!");
			return null;
		}
		if (datasetVector == null || !datasetVector.isOpen()) {
			return null;
		}
		// No filter is set, so every record is read with just the name and coordinate fields.
		QueryParameter param = new QueryParameter();
		String[] names = new String[]{mPOIName, mPOI_X, mPOI_Y};
		param.setResultFields(names);
		param.setCursorType(CursorType.STATIC);
		Recordset resultRec = datasetVector.query(param);
		if (resultRec != null && !resultRec.isEmpty()) {
			resultRec.moveFirst();
			FieldInfos fieldInfos = resultRec.getFieldInfos();
			// Slots stay null for a name that never matches, which the caller turns into a "not
			// found" message.
			String[] info = new String[4];
			while (!resultRec.isEOF()) {
				// The flags are reset for each record, so the loop stops early only when one
				// record's name equals both names; otherwise it reads every record.
				boolean firstFound = false;
				boolean secondFound = false;
				String strName = null;
				if (fieldInfos.indexOf(mPOIName) != -1) {
					Object valueObj = resultRec.getFieldValue(mPOIName);
					if (valueObj != null) {
						strName = valueObj.toString();
					}
				}
				// A later record with the same name overwrites the coordinates found earlier.
				if (strName != null && strName.equals(startName)) {
					String strX = "";
					if (fieldInfos.indexOf(mPOI_X) != -1) {
						Object valueObj = resultRec.getFieldValue(mPOI_X);
						if (valueObj != null) {
							strX = valueObj.toString();
						}
					}
					String strY = "";
					if (fieldInfos.indexOf(mPOI_Y) != -1) {
						Object valueObj = resultRec.getFieldValue(mPOI_Y);
						if (valueObj != null) {
							strY = valueObj.toString();
						}
					}
					info[0] = strX;
					info[1] = strY;
					firstFound = true;
				}
				if (strName != null && strName.equals(destName)) {
					String strX = "";
					if (fieldInfos.indexOf(mPOI_X) != -1) {
						Object valueObj = resultRec.getFieldValue(mPOI_X);
						if (valueObj != null) {
							strX = valueObj.toString();
						}
					}
					String strY = "";
					if (fieldInfos.indexOf(mPOI_Y) != -1) {
						Object valueObj = resultRec.getFieldValue(mPOI_Y);
						if (valueObj != null) {
							strY = valueObj.toString();
						}
					}
					info[2] = strX;
					info[3] = strY;
					secondFound = true;
				}
				if (firstFound && secondFound) {
					break;
				}
				resultRec.moveNext();
			}
			// The result set is closed and disposed before returning the array.
			resultRec.close();
			resultRec.dispose();
			return info;
		}
		// An empty or null query result returns null, and the caller returns without a message.
		return null;
	}

	/**
	 * 获取目的地点的信息
	 */
	private String[] getQueryInfo(DatasetVector datasetVector, String str) {
		// Same lookup for one name, returning x and y in a two-slot array.
		if (str == null) {
			Log.e(TAG, "getQueryInfo: parameter is null!");
			return null;
		}
		if (mPOIName == null) {
			Log.e(TAG, "getQueryInfo: mPOIName is null!");
			return null;
		}
		if (mPOI_X == null) {
			Log.e(TAG, "getQueryInfo: mPOI_X is null!");
			return null;
		}
		if (mPOI_Y == null) {
			Log.e(TAG, "getQueryInfo: mPOI_Y is null!");
			return null;
		}
		if (datasetVector == null || !datasetVector.isOpen()) {
			return null;
		}
		QueryParameter param = new QueryParameter();
		String[] names = new String[]{mPOIName, mPOI_X, mPOI_Y};
		param.setResultFields(names);
		param.setCursorType(CursorType.STATIC);
		Recordset resultRec = datasetVector.query(param);
		if (resultRec != null && !resultRec.isEmpty()) {
			resultRec.moveFirst();
			FieldInfos fieldInfos = resultRec.getFieldInfos();
			boolean found = false;
			// Both slots stay null when no record matches.
			String[] info = new String[2];
			while (!resultRec.isEOF()) {
				String strName = null;
				if (fieldInfos.indexOf(mPOIName) != -1) {
					Object valueObj = resultRec.getFieldValue(mPOIName);
					if (valueObj != null) {
						strName = valueObj.toString();
					}
				}
				if (strName != null && strName.equals(str)) {
					String strX = "";
					if (fieldInfos.indexOf(mPOI_X) != -1) {
						Object valueObj = resultRec.getFieldValue(mPOI_X);
						if (valueObj != null) {
							strX = valueObj.toString();
						}
					}
					String strY = "";
					if (fieldInfos.indexOf(mPOI_Y) != -1) {
						Object valueObj = resultRec.getFieldValue(mPOI_Y);
						if (valueObj != null) {
							strY = valueObj.toString();
						}
					}
					info[0] = strX;
					info[1] = strY;
					found = true;
				}
				// Stops at the first record whose name matches.
				if (found) {
					break;
				}
				resultRec.moveNext();
			}
			resultRec.close();
			resultRec.dispose();
			return info;
		}
		return null;
	}

	/**
	 * 路线分析
	 */
	private boolean routeAnalyze(Point2D point2D, Point2D destPoint2D) {
		// Without the navigation object no route can be built, so the caller reports a failed
		// analysis.
		if (mNavigation2 == null) {
			Log.e(TAG, "mNavigation2 is null!");
			return false;
		}
		// Start and destination are set before the path is made visible and analysed.
		mNavigation2.setStartPoint(point2D.getX(), point2D.getY());
		mNavigation2
				.setDestinationPoint(destPoint2D.getX(), destPoint2D.getY());
		mNavigation2.setPathVisible(true);
		// Returns the analysis result as it is; the caller starts guidance only on true.
		return mNavigation2.routeAnalyst();
	}

	/**
	 * 打开或者关闭地图
	 * 
	 * @param flag
	 *            启用该功能的标志 0 : 关闭 1 ：打开
	 * @param mapIndex
	 *            地图索引
	 */
	private void openOrCloseMap(int flag, String mapIndex) {
		// The spoken index counts from 1; flag 0 closes and flag 1 opens the map at that position
		// in the workspace.
		if (mMapView == null) {
			Log.e(TAG, "mMapView is null!");
			return;
		}
		if (mMapControl == null) {
			Log.e(TAG, "mMapControl is null!");
			return;
		}
		if (mMap == null) {
			Log.e(TAG, "mMap is null!");
			return;
		}
		if (mWorkspace == null) {
			Log.e(TAG, "mWorkspace is null!");
			return;
		}

		int mapport = 0;
		try {
			// A non-numeric index only logs and returns, without a message to the user.
			mapport = Integer.parseInt(mapIndex);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		int count = mWorkspace.getMaps().getCount();
		// Both bounds are checked against the number of workspace maps.
		if (mapport > count || mapport < 1) {
			showInfo("地图不存在");
			return;
		}
		if (flag == 0) {
			// For closing, the named map is opened first so that close acts on it.
			mMap.open(mWorkspace.getMaps().get(mapport - 1));// 先打开该地图再关闭
			mMap.close();
			mMap.refresh();
		} else if (flag == 1) {
			// Opening the map that is already shown only reports that it is open.
			String mapName = mMap.getName();
			if (mapName != null
					&& mapName.equals(mWorkspace.getMaps().get(mapport - 1))) {
				showInfo("地图已打开");
			} else {
				mMap.open(mWorkspace.getMaps().get(mapport - 1));
				// After opening, the view is set to the whole map extent.
				mMap.setViewBounds(mMap.getBounds());
				mMap.refresh();
			}
		}
	}

	/**
	 * 定位到指定地点
	 * 
	 * @param numberStr
	 *            地点名称，"MyLocation" 表示当前位置
	 */
	private void locationMap(String numberStr) {
		// Finds the point for a place name or "MyLocation", converts it to longitude and latitude
		// if the map uses another system, then zooms and pans there and drops a marker.
		if (mMapView == null) {
			Log.e(TAG, "mMapView is null!");
			return;
		}
		if (mMapControl == null) {
			Log.e(TAG, "mMapControl is null!");
			return;
		}
		if (mMap == null) {
			Log.e(TAG, "mMap is null!");
			return;
		}
		if (mWorkspace == null) {
			Log.e(TAG, "mWorkspace is null!");
			return;
		}
		if (mDatasourceName == null) {
			Log.e(TAG, "mDatasourceName is null!");
			return;
		}
		if (mDatasetName == null) {
			Log.e(TAG, "mDatasetName is null!");
			return;
		}
		if (numberStr == null) {
			showInfo("未查找到地点");
			return;
		}
		Point2D location = null;
		// "MyLocation" takes the last GPS point, which may be null and then gives "not found".
		if (numberStr.equals("MyLocation")) {
			location = this.mCurrentPoint2D != null ? new Point2D(this.mCurrentPoint2D) : null;
		} else {
			Dataset dataset = null;
			try {
				// Any failure in the datasource or dataset lookup, such as a null datasource,
				// stops here without a message.
				dataset = mWorkspace.getDatasources().get(this.mDatasourceName)
						.getDatasets().get(this.mDatasetName);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			location = getLocation((DatasetVector) dataset, numberStr);
		}
		if (location == null) {
			showInfo("未查找到地点");
			return;
		}
		Point2D point2D = location;
		PrjCoordSys sourcePrjCoordSys = mMap.getPrjCoordSys();
		// The single point is converted in a Point2Ds collection and its new coordinates are
		// written back into point2D.
		if (sourcePrjCoordSys.getType() != PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE) {
			Point2Ds point2Ds = new Point2Ds();
			point2Ds.add(point2D);
			PrjCoordSys destPrjCoordSys = new PrjCoordSys();
			destPrjCoordSys.setType(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE);
			CoordSysTransParameter param = new CoordSysTransParameter();
			CoordSysTransMethod method = CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION;
			CoordSysTranslator.convert(point2Ds, sourcePrjCoordSys,
					destPrjCoordSys, param, method);
			Point2D startPoint2D = point2Ds.getItem(0);
			point2D.setX(startPoint2D.getX());
			point2D.setY(startPoint2D.getY());
		}
		// The point must lie inside the full map bounds; outside them nothing moves and the user
		// sees "not found".
		Rectangle2D bounds = mMap.getBounds();
		boolean boo = false;
		if (bounds.contains(point2D)) {
			// A fixed scale is set before panning, so every located place is shown at the same
			// zoom.
			double scale = 0.0005;
			mMap.setScale(scale);
			boo = mMapControl.panTo(point2D, 300);
			if (this.mLocationDrawable != -1) {
				showPointByLocation(point2D, numberStr, this.mLocationDrawable);
			}
			mMap.refresh();
		}
		// A false result from panTo also counts as not found, even when the point was inside the
		// bounds.
		if (boo == false) {
			showInfo("未查找到地点");
		}
	}

	/**
	 * Returns the coordinates of the first record whose name equals str, or null when none matches
	 * or its coordinates cannot be parsed.
	 */
	private Point2D getLocation(DatasetVector datasetVector, String str) {
		if (datasetVector == null || str == null) {
			return null;
		}
		if (mPOIName == null) {
			Log.e(TAG, "getQueryInfo: mPOIName is null!");
			return null;
		}
		if (mPOI_X == null) {
			Log.e(TAG, "getQueryInfo: mPOI_X is null!");
			return null;
		}
		if (mPOI_Y == null) {
			Log.e(TAG, "getQueryInfo: mPOI_Y is null!");
			return null;
		}
		if (!datasetVector.isOpen()) {
			return null;
		}
		Point2D point = null;
		QueryParameter param = new QueryParameter();
		String[] names = new String[]{mPOIName, mPOI_X, mPOI_Y};
		param.setResultFields(names);
		param.setCursorType(CursorType.STATIC);
		Recordset resultRec = datasetVector.query(param);
		if (resultRec != null && !resultRec.isEmpty()) {
			resultRec.moveFirst();
			FieldInfos fieldInfos = resultRec.getFieldInfos();
			while (!resultRec.isEOF()) {
				String strName = null;
				if (fieldInfos.indexOf(mPOIName) != -1) {
					Object valueObj = resultRec.getFieldValue(mPOIName);
					if (valueObj != null) {
						strName = valueObj.toString();
					}
				}
				if (strName != null && strName.equals(str)) {
					String strX = "";
					if (fieldInfos.indexOf(mPOI_X) != -1) {
						Object valueObj = resultRec.getFieldValue(mPOI_X);
						if (valueObj != null) {
							strX = valueObj.toString();
						}
					}
					String strY = "";
					if (fieldInfos.indexOf(mPOI_Y) != -1) {
						Object valueObj = resultRec.getFieldValue(mPOI_Y);
						if (valueObj != null) {
							strY = valueObj.toString();
						}
					}
					// Empty or non-numeric x or y text throws here; the point stays null and the
					// caller reports not found.
					try {
						point = new Point2D(Double.parseDouble(strX),
								Double.parseDouble(strY));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The scan stops at the first name match, even if its coordinates failed to
					// parse.
					break;
				}
				resultRec.moveNext();
			}
			resultRec.close();
			resultRec.dispose();
		}
		return point;
	}

	/**
	 * Marks a located place; the callout takes the place name, or "MyLocation", as its tag.
	 */
	private void showPointByLocation(Point2D point2D, String str, int id) {
		if (mContext == null) {
			Log.e(TAG, "mConext is null!");
			return;
		}
		CallOut callout = new CallOut(mContext);
		callout.setStyle(CalloutAlignment.BOTTOM);
		callout.setCustomize(true);
		callout.setLocation(point2D.getX(), point2D.getY());
		ImageView imageView = new ImageView(mContext);
		Bitmap bTemp = BitmapFactory.decodeResource(mContext.getResources(), id);
		Bitmap b = zoomImg(bTemp, 110, 150);
		imageView.setImageBitmap(b);
		callout.setContentView(imageView);
		mMapView.addCallout(callout, str);
	}

	/**
	 * Adds a clickable POI marker whose click selects the matching entries in mPoiList and shows a
	 * separate selected marker.
	 */
	private void showPointByCallout(Point2D point2D, String pointName, int id) {
		if (mContext == null) {
			Log.e(TAG, "mConext is null!");
			return;
		}
		// Final copies let the click handler below use the point and name.
		final Point2D point = point2D;
		final String name = pointName;
		CallOut callout = new CallOut(mContext);
		callout.setStyle(CalloutAlignment.BOTTOM);
		callout.setCustomize(true);
		callout.setLocation(point.getX(), point.getY());
		ImageView imageView = new ImageView(mContext);
		Bitmap bTemp = BitmapFactory.decodeResource(mContext.getResources(), id);
		Bitmap b = zoomImg(bTemp, 110, 150);
		imageView.setImageBitmap(b);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every entry is updated: those with this name are marked selected and all others
				// unselected, and selectIndex ends at the last match.
				int selectIndex = -1;
				if (mPoiList != null) {
					for (int i = 0; i < mPoiList.size(); i++) {
						String poiName = mPoiList.get(i).getPoiname();
						if (poiName != null && poiName.equals(name)) {
							mPoiList.get(i).setSelected(true);
							selectIndex = i;
						} else {
							mPoiList.get(i).setSelected(false);
						}
					}
					// 点击的点可能不在当前 POI 列表中
					if (mSpeechControlListener != null && selectIndex != -1) {
						mSpeechControlListener.onPOIClick(mPoiList,
								mPoiList.get(selectIndex), selectIndex);
					}
				}
				// The selected marker is shown even when the name is not in the list.
				if (mPOISelectedDrawable != -1) {
					showSelectedPointByCallout(point, "SelectedCallout",
							mPOISelectedDrawable);
				}
			}
		});
		callout.setContentView(imageView);
		mMapView.addCallout(callout, pointName);
	}

	/**
	 * Scales each axis on its own to the target size; a 55 by 75 bitmap gets factors 2.0 and 2.0,
	 * while a square one gets stretched.
	 */
	private Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// The matrix is applied over the whole source bitmap with filtering on.
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}

	/**
	 * Only one selected marker exists at a time, because any callout tagged "SelectedCallout" is
	 * removed before the new one is added.
	 */
	private void showSelectedPointByCallout(Point2D point2D, String name, int id) {
		if (mContext == null) {
			Log.e(TAG, "mConext is null!");
			return;
		}
		CallOut callout = new CallOut(mContext);
		callout.setStyle(CalloutAlignment.BOTTOM);
		callout.setCustomize(true);
		callout.setLocation(point2D.getX(), point2D.getY());
		ImageView imageView = new ImageView(mContext);
		Bitmap bTemp = BitmapFactory.decodeResource(mContext.getResources(), id);
		Bitmap b = zoomImg(bTemp, 110, 150);
		imageView.setImageBitmap(b);
		callout.setContentView(imageView);
		// The removal uses a fixed tag, so the new callout must be added under that same tag to be
		// found next time.
		mMapView.removeCallOut("SelectedCallout");
		mMapView.addCallout(callout, name);
	}

	/**
	 * 根据类别查找poi
	 * 
	 * @param type
	 *            POI 类别编码前缀
	 */
	private void queryAndShowPoI(String type) {
		// Centres on the GPS point, collects POIs of the category within the large radius, draws
		// the radius circles and labels, adds a marker per POI inside the map bounds, and passes
		// the list to the listener.
		if (mMapView == null) {
			Log.e(TAG, "mMapView is null!");
			return;
		}
		if (mMapControl == null) {
			Log.e(TAG, "mMapControl is null!");
			return;
		}
		if (mMap == null) {
			Log.e(TAG, "mMap is null!");
			return;
		}
		if (mWorkspace == null) {
			Log.e(TAG, "mWorkspace is null!");
			return;
		}
		if (mCurrentPoint2D == null) {
			Log.e(TAG, "mCurrentPoint2D is null!");
			return;
		}
		if (mDatasourceName == null) {
			Log.e(TAG, "mDatasourceName is null!");
			return;
		}
		if (mDatasetName == null) {
			Log.e(TAG, "mDatasetName is null!");
			return;
		}
		if (type == null) {
			return;
		}
		boolean boo = false;
		Rectangle2D bounds = mMap.getBounds();
		// The GPS point must lie inside the map bounds; otherwise nothing is shown and the user is
		// told the position is unknown.
		if (bounds.contains(mCurrentPoint2D)) {
			double scale = 0.00002;
			mMap.setScale(scale);
			boo = mMapControl.panTo(mCurrentPoint2D, 300);
		}
		// All drawing depends on panTo reporting success.
		if (boo) {
			if (this.mLocationDrawable != -1) {
				showCenterPointByCallout(mCurrentPoint2D, "MyLocation",
						this.mLocationDrawable);
			}
			Dataset dataset = null;
			try {
				dataset = mWorkspace.getDatasources().get(this.mDatasourceName)
						.getDatasets().get(this.mDatasetName);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// The list is stored in the shared field before drawing, so later marker clicks see
			// it.
			mPoiList = getPOIList((DatasetVector) dataset, type);
			if (mPoiList == null || mPoiList.size() == 0) {
				Log.e(TAG, "POIList is null or size is 0!");
				return;
			}
			// Each radius is multiplied by 0.08983152994431283 and 10^-4, so 500 becomes about
			// 0.0044916, 1000 about 0.0089832 and 2000 about 0.0179663 map units.
			if (this.mRadiusSmall > 0) {
				GeoCircle geoCircle = new GeoCircle();
				geoCircle.setCenter(mCurrentPoint2D);
				double radius = this.mRadiusSmall * 0.08983152994431283
						* Math.pow(10, -4);
				geoCircle.setRadius(radius);
				addQueryRegion(geoCircle);
			}
			if (this.mRadiusMiddle > 0) {
				GeoCircle geoCircle = new GeoCircle();
				geoCircle.setCenter(mCurrentPoint2D);
				double radius = this.mRadiusMiddle * 0.08983152994431283
						* Math.pow(10, -4);
				geoCircle.setRadius(radius);
				addQueryRegion(geoCircle);
			}
			if (this.mRadiusLarge > 0) {
				GeoCircle geoCircle = new GeoCircle();
				geoCircle.setCenter(mCurrentPoint2D);
				double radius = this.mRadiusLarge * 0.08983152994431283
						* Math.pow(10, -4);
				geoCircle.setRadius(radius);
				addQueryRegion(geoCircle);
			}
			// Each label is anchored straight above the centre at the circle's top edge and shows
			// the configured radius followed by "m".
			if (this.mRadiusSmall > 0) {
				double radius = this.mRadiusSmall * 0.08983152994431283
						* Math.pow(10, -4);
				Point2D point2d = new Point2D(mCurrentPoint2D.getX(),
						mCurrentPoint2D.getY() + radius);
				point2d = new Point2D(point2d);
				addTextPart(point2d, this.mRadiusSmall + "m");
			}
			if (this.mRadiusMiddle > 0) {
				double radius = this.mRadiusMiddle * 0.08983152994431283
						* Math.pow(10, -4);
				Point2D point2d = new Point2D(mCurrentPoint2D.getX(),
						mCurrentPoint2D.getY() + radius);
				point2d = new Point2D(point2d);
				addTextPart(point2d, this.mRadiusMiddle + "m");
			}
			if (this.mRadiusLarge > 0) {
				double radius = this.mRadiusLarge * 0.08983152994431283
						* Math.pow(10, -4);
				Point2D point2d = new Point2D(mCurrentPoint2D.getX(),
						mCurrentPoint2D.getY() + radius);
				point2d = new Point2D(point2d);
				addTextPart(point2d, this.mRadiusLarge + "m");
			}
			// Entries without a point are skipped, and the list itself is not filtered by the
			// bounds check below.
			for (int i = 0; i < mPoiList.size(); i++) {
				Point2D location = mPoiList.get(i).getPoint2D();
				String poiname = mPoiList.get(i).getPoiname();
				if (location != null) {
					PrjCoordSys sourcePrjCoordSys = mMap.getPrjCoordSys();
					// The conversion writes longitude and latitude back into the list entry's
					// point, so the listener gets the converted coordinates.
					if (sourcePrjCoordSys.getType() != PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE) {
						Point2Ds point2Ds = new Point2Ds();
						point2Ds.add(location);
						PrjCoordSys destPrjCoordSys = new PrjCoordSys();
						destPrjCoordSys
								.setType(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE);
						CoordSysTransParameter param = new CoordSysTransParameter();
						CoordSysTransMethod method = CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION;
						CoordSysTranslator.convert(point2Ds,
								sourcePrjCoordSys, destPrjCoordSys, param,
								method);
						Point2D startPoint2D = point2Ds.getItem(0);
						location.setX(startPoint2D.getX());
						location.setY(startPoint2D.getY());
					}
					// POIs outside the full map bounds get no marker but stay in the list.
					Rectangle2D boundsTemp = mMap.getBounds();
					if (boundsTemp.contains(location)) {
						if (this.mPOIDrawable != -1) {
							showPointByCallout(location, poiname,
									this.mPOIDrawable);
						}
					}
				}
			}
			// One refresh after all markers, then the listener receives the whole list, including
			// entries with no marker.
			mMap.refresh();
			if (mSpeechControlListener != null) {
				mSpeechControlListener.onPOIShow(mPoiList);
			}
		} else {
			showInfo("未定位到当前位置");
		}
	}

	/**
	 * Marks the GPS position during a POI search under the tag "MyLocation".
	 */
	private void showCenterPointByCallout(Point2D point2D, String str, int id) {
		if (mContext == null) {
			Log.e(TAG, "mConext is null!");
			return;
		}
		CallOut callout = new CallOut(mContext);
		callout.setStyle(CalloutAlignment.BOTTOM);
		callout.setCustomize(true);
		callout.setLocation(point2D.getX(), point2D.getY());
		ImageView imageView = new ImageView(mContext);
		Bitmap bTemp = BitmapFactory.decodeResource(mContext.getResources(), id);
		Bitmap b = zoomImg(bTemp, 110, 150);
		imageView.setImageBitmap(b);
		callout.setContentView(imageView);
		mMapView.addCallout(callout, str);
	}

	/**
	 * Draws an unrotated label onto the tracking layer under the tag "text", so clean removes it
	 * along with the circles.
	 */
	private void addTextPart(Point2D point2D, String str) {
		TextPart textPart = new TextPart();
		textPart.setAnchorPoint(point2D);
		textPart.setRotation(0);
		textPart.setText(str);
		TextStyle textStyle = new TextStyle();
		// With top-centre alignment the text hangs from its anchor at the circle's top edge.
		textStyle.setAlignment(TextAlignment.TOPCENTER);
		textStyle.setForeColor(new Color(135, 206, 250));
		textStyle.setBackOpaque(false);
		textStyle.setFontName("宋体");
		textStyle.setFontHeight(5);
		textStyle.setFontWidth(5);
		textStyle.setSizeFixed(true);
		GeoText geoText = new GeoText();
		geoText.addPart(textPart);
		geoText.setTextStyle(textStyle);
		// Each label refreshes the map on its own, so one search refreshes several times.
		mMap.getTrackingLayer().add(geoText, "text");
		mMap.refresh();
	}

	/**
	 * 获取POI列表
	 */
	private ArrayList<POIInfo> getPOIList(DatasetVector datasetVector, String type) {
		// Returns null when inputs, field names or the dataset are unusable, or when the query
		// returns nothing; otherwise a list that may still be empty if no type matches.
		ArrayList<POIInfo> list = null;
		if (datasetVector == null || type == null) {
			return null;
		}
		if (mPOIName == null) {
			Log.e(TAG, "getQueryInfo: mPOIName is null!");
			return null;
		}
		if (mPOI_X == null) {
			Log.e(TAG, "getQueryInfo: mPOI_X is null!");
			return null;
		}
		if (mPOI_Y == null) {
			Log.e(TAG, "getQueryInfo: mPOI_Y is null!");
			return null;
		}
		if (mPOIType == null) {
			Log.e(TAG, "getQueryInfo: mPOIType is null!");
			return null;
		}
		if (!datasetVector.isOpen()) {
			return null;
		}
		// The search circle uses only the large radius, computed the same way as the drawn
		// circles.
		GeoCircle geoCircle = new GeoCircle();
		geoCircle.setCenter(mCurrentPoint2D);
		double radius = this.mRadiusLarge * 0.08983152994431283
				* Math.pow(10, -4);
		geoCircle.setRadius(radius);
		QueryParameter param = new QueryParameter();
		param.setSpatialQueryObject(geoCircle);
		// Only records contained in the circle are returned.
		param.setSpatialQueryMode(SpatialQueryMode.CONTAIN);
		String[] names = new String[]{mPOI_X, mPOI_Y, mPOIType, mPOIName};
		param.setResultFields(names);
		param.setCursorType(CursorType.STATIC);
		Recordset resultRec = datasetVector.query(param);
		if (resultRec != null && !resultRec.isEmpty()) {
			resultRec.moveFirst();
			list = new ArrayList<POIInfo>();
			FieldInfos fieldInfos = resultRec.getFieldInfos();
			while (!resultRec.isEOF()) {
				String typeFind = null;
				if (fieldInfos.indexOf(mPOIType) != -1) {
					Object valueObj = resultRec.getFieldValue(mPOIType);
					if (valueObj != null) {
						typeFind = valueObj.toString();
					}
				}
				// Matching is by prefix, so the bank code "A1" also matches type values starting
				// with "A199".
				if (typeFind != null && typeFind.startsWith(type)) {// 按类别编码前缀匹配
					String strName = "";
					if (fieldInfos.indexOf(mPOIName) != -1) {
						Object valueObj = resultRec.getFieldValue(mPOIName);
						if (valueObj != null) {
							strName = valueObj.toString();
						}
					}
					String strX = "";
					if (fieldInfos.indexOf(mPOI_X) != -1) {
						Object valueObj = resultRec.getFieldValue(mPOI_X);
						if (valueObj != null) {
							strX = valueObj.toString();
						}
					}
					String strY = "";
					if (fieldInfos.indexOf(mPOI_Y) != -1) {
						Object valueObj = resultRec.getFieldValue(mPOI_Y);
						if (valueObj != null) {
							strY = valueObj.toString();
						}
					}
					// A record with unparsable coordinates is skipped, and the rest of the list is
					// still built.
					try {
						Point2D point2D = new Point2D(Double.parseDouble(strX),
								Double.parseDouble(strY));
						list.add(new POIInfo(strName, point2D));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				resultRec.moveNext();
			}
			resultRec.close();
			resultRec.dispose();
		} else {
			Log.e(TAG, "getPOIList：recoset is null");
		}
		// Stays null when the query is empty, which the caller treats the same as an empty list.
		return list;
	}

	/**
	 * Outlines a search circle on the tracking layer under the tag "GeoCircle", with a fill
	 * opacity rate of 0.
	 */
	private void addQueryRegion(Geometry geometry) {
		GeoStyle geoStyle = new GeoStyle();
		geoStyle.setLineColor(new Color(175, 238, 238));
		geoStyle.setLineWidth(0.4f);
		geoStyle.setFillBackColor(new Color(0, 0, 255));
		geoStyle.setFillForeColor(new Color(0, 0, 255));
		geoStyle.setFillOpaqueRate(0);
		geometry.setStyle(geoStyle);
		// Tracking layer items are not saved to any dataset and are removed by clearTrackingLayer.
		mMap.getTrackingLayer().add(geometry, "GeoCircle");
		mMap.refresh();
	}

	/**
	 * 地图移动
	 * 
	 * @param param
	 *            移动指令：上移、左移、右移、下移、放大、缩小
	 */
	private void moveMap(String param) {
		// Directions pan the centre by a third of the current view size; zoom commands change the
		// scale by a factor.
		if (param == null) {
			return;
		}
		Point2D point2d = mMap.getCenter();
		double scale = mMap.getScale();
		Rectangle2D bounds = mMap.getViewBounds();
		// With a view 300 units wide and 150 high, a sideways move shifts the centre 100 units and
		// a vertical move 50.
		double dY = bounds.getHeight();
		double dX = bounds.getWidth();
		// "上移" targets a centre one third of the view height below the current one, and the other
		// directions are offset the same way.
		if (param.equals("上移")) {
			mMapControl.panTo(
					new Point2D(point2d.getX(), point2d.getY() - (dY / 3)), 300);
		} else if (param.equals("左移")) {
			mMapControl.panTo(
					new Point2D(point2d.getX() + (dX / 3), point2d.getY()), 300);
		} else if (param.equals("右移")) {
			mMapControl.panTo(
					new Point2D(point2d.getX() - (dX / 3), point2d.getY()), 300);
		} else if (param.equals("下移")) {
			mMapControl.panTo(
					new Point2D(point2d.getX(), point2d.getY() + (dY / 3)), 300);
		} else if (param.equals("放大")) {
			// "放大" zooms to 1.5 times the current scale and "缩小" to half of it.
			mMapControl.zoomTo(scale * 1.5, 300);
		} else if (param.equals("缩小")) {
			mMapControl.zoomTo(scale * 0.5, 300);
		}
		mMap.refresh();
	}

	/**
	 * 选择图层
	 * 
	 * @param layerindex
	 *            图层索引
	 */
	private boolean selectLayer(String layerindex) {
		// The spoken index counts from 1; on success the layer becomes visible, selectable and
		// editable and is kept as the edit target.
		if (layerindex == null) {
			return false;
		}
		int layerIndex = 0;
		try {
			layerIndex = Integer.parseInt(layerindex);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			showInfo("识别失败，请再说一遍");
			return false;
		}
		Layers layers = mMap.getLayers();
		if (layers == null) {
			return false;
		}
		int count = layers.getCount();
		// Both bounds are checked, so 0 or a number above the layer count is rejected.
		if (layerIndex > count || layerIndex < 1) {
			showInfo("图层不存在");
			return false;
		}
		// Replaces any earlier selection without making that layer read-only again.
		this.mSelectLayer = layers.get(layerIndex - 1);
		if (this.mSelectLayer != null) {
			this.mSelectLayer.setVisible(true);
			this.mSelectLayer.setSelectable(true);
			this.mSelectLayer.setEditable(true);
			mMap.refresh();
			showInfo("进入图层编辑模式");
		} else {
			showInfo("该图层不存在");
			return false;
		}
		return true;
	}

	/**
	 * 图层显示隐藏
	 * 
	 * @param flag
	 *            输入标志，1 显示图层； 0 隐藏图层：
	 */
	private void hideOrShowLayer(int flag, String layerindex) {
		// Uses the same 1-based index as selectLayer and only changes visibility when it differs
		// from the request.
		if (layerindex == null) {
			return;
		}
		int layerIndex = 0;
		try {
			layerIndex = Integer.parseInt(layerindex);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			showInfo("识别失败，请再说一遍");
			return;
		}
		Layers layers = mMap.getLayers();
		if (layers == null) {
			return;
		}
		int count = layers.getCount();
		// Both bounds are checked here.
		if (layerIndex > count || layerIndex < 1) {
			showInfo("图层不存在");
			return;
		}
		Layer temp = layers.get(layerIndex - 1);
		// Already-matching visibility gives a message instead of a refresh.
		switch (flag) {
			case 0 :
				if (temp.isVisible()) {
					temp.setVisible(false);
					mMap.refresh();
				} else {
					showInfo("图层已隐藏");
				}
				break;
			case 1 :
				if (!temp.isVisible()) {
					temp.setVisible(true);
					mMap.refresh();
				} else {
					showInfo("图层已显示");
				}
				break;
			default :
				break;
		}
	}

	/**
	 * 设置图层样式
	 * 
	 * @param color
	 *            图层线颜色
	 */
	private void setLayerStyle(Color color) {
		// Applies the color only to a layer with no theme and with vector settings; a line width
		// of 2.0 is set with it.
		if (mSelectLayer == null) {
			return;
		}
		mSelectLayer.setSelectable(true);
		mSelectLayer.setEditable(true);
		// A themed layer is left unchanged without any message.
		if (mSelectLayer.getTheme() == null
				&& mSelectLayer.getAdditionalSetting() != null) {
			LayerSettingVector vector = (LayerSettingVector) mSelectLayer
					.getAdditionalSetting();
			if (vector != null) {
				GeoStyle geoStyle = new GeoStyle();
				geoStyle.setLineColor(color);
				geoStyle.setLineWidth(2.0);
				vector.setStyle(geoStyle);
				mSelectLayer.setAdditionalSetting(vector);
				mMap.refresh();
			}
		}
	}

	/**
	 * 清除导航路径、Callout 和跟踪图层
	 */
	public void clean() {
		// Guidance is stopped before the path is cleared, and pan on guide is then turned off.
		if (mNavigation2 != null) {
			if (mNavigation2.isGuiding()) {
				mNavigation2.stopGuide();
			}
			mNavigation2.cleanPath();
			mNavigation2.enablePanOnGuide(false);
		}
		if (mMapView != null) {
			mMapView.removeAllCallOut();
		}
		if (mMap != null) {
			// The tracking layer holds the POI circles and labels, so they go here together with
			// the callouts removed above.
			clearTrackingLayer();
			mMap.refresh();
		}
	}

	/**
	 * 清除追踪图层
	 */
	private void clearTrackingLayer() {
		// An empty tracking layer is left alone.
		int elementCount = mMap.getTrackingLayer().getCount();
		if (elementCount < 1) {
			return;
		}
		mMap.getTrackingLayer().clear();
	}

	/**
	 * Needs both the map view and the context; without either the message goes only to the log.
	 */
	private void showInfo(String str) {
		if (this.mMapView == null) {
			Log.e(TAG, "mContext is null!");
			return;
		}
		if (this.mContext == null) {
			Log.e(TAG, "mContext is null!");
			return;
		}
		try {
			// The first call creates the toast, and later calls change its text and show it again.
			if (mToast == null) {
				mToast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
				mToast.show();
			} else {
				mToast.setText(str);
				mToast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Relays recognizer events to the current control listener and runs the command once
	 * recognition reports it is finished.
	 */
	private IntelligentSpeechListener mIntelligentSpeechListener = new IntelligentSpeechListener() {
		@Override
		public void onBeginOfSpeech() {
			if (mSpeechControlListener != null) {
				mSpeechControlListener.onBeginOfSpeech();
			}
		}
		@Override
		public void onEndOfSpeech() {
			if (mSpeechControlListener != null) {
				mSpeechControlListener.onEndOfSpeech();
			}
		}
		@Override
		public void onVolumeChanged(int volume) {
			if (mSpeechControlListener != null) {
				mSpeechControlListener.onVolumeChanged(volume);
			}
		}
		@Override
		public void onError(String description) {
			if (mSpeechControlListener != null) {
				mSpeechControlListener.onError(description);
			}
		}
		@Override
		public void onResult(String result, boolean isFinish) {
			if (mSpeechControlListener != null) {
				mSpeechControlListener.onResult(result, isFinish);
			}
			// Every partial result is appended, so the command text is the concatenation of all
			// results since the last clearSpeechState.
			textInfo += result;
			// Only a non-null final result triggers parsing, and the accumulated text is not reset
			// afterwards.
			if (result != null && isFinish) {
				voiceCommand(textInfo);
			}
		}
	};
}
