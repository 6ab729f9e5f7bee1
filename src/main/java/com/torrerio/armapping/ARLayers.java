/*
 * Keeps the ordered list of AR layers that belongs to one ARMap: element, scene and effect layers
 * sit at the top level, and 3D layers are usually nested inside a scene layer. The add methods
 * build a name that is unique across both levels, create the layer and register the dataset's
 * datasource server with the map. The map calls the synchronized refresh methods to walk the list,
 * and refreshViewBounds also picks at most one effect layer to play on the shared drawing. toXML
 * writes every layer, followed by a scene layer's 3D children, as sibling Layer elements, and
 * fromXML rebuilds them in that order. Call setDatasources before fromXML so that datasets can be
 * resolved.
 */
package com.torrerio.armapping;

import android.text.TextUtils;
import android.util.Xml;

import com.torrerio.armapping.chart.ARChartParam;
import com.torrerio.data.ARElementStyle;
import com.torrerio.data.Color;
import com.torrerio.data.Dataset;
import com.torrerio.data.Datasources;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point3D;
import com.torrerio.realspace.Layer3Ds;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ARLayers{
	/**
	 * Set only through setDatasources and read only by fromXML to look up datasets by alias and
	 * name. If it is still null, each lookup throws inside a try block and the layer is built with
	 * a null dataset.
	 */
	Datasources mDatasources;
	private ARMap mARMap;
	/**
	 * Order is significant: dataset-based adds insert at index 0, effect layers are appended at
	 * the end, and toXML and fromXML keep this order. It holds top-level layers only, plus any 3D
	 * layer that fromXML reads without a WithinARSceneLayer.
	 */
	private ArrayList<ARLayer> mARLayers = new ArrayList<>();
	
	public ARLayers(ARMap arMap){
		mARMap = arMap;
	}
	
	public void setDatasources(Datasources datasources){
		mDatasources = datasources;
	}
	
	public ARMap getARMap(){
		return mARMap;
	}
	
	/**
	 * Delegates straight to the list, so an index outside 0 to getCount() - 1 throws
	 * IndexOutOfBoundsException.
	 */
	public ARLayer get(int index){
		return mARLayers.get(index);
	}
	
	/**
	 * 把某一个图层从现有位置调整到指定位置
	 * @param fromIndex 源索引
	 * @param toIndex 目标索引
	 * @return 是否移动成功
	 */
	public boolean moveTo(int fromIndex, int toIndex) {
		int nMaxIndex = getCount();
		if (fromIndex < 0 || fromIndex >= nMaxIndex) {
			throw new IndexOutOfBoundsException("源索引位置越界："
					+ fromIndex);
		}

		if (toIndex < 0 || toIndex >= nMaxIndex) {
			throw new IndexOutOfBoundsException("目标索引位置越界："
					+ toIndex);
		}

		boolean isSuccess = false;
		try {
			// The layer goes through remove(int), which also calls the layer's own remove() before
			// dropping it from the list. It is then inserted at toIndex in the shortened list.
			// Example: with [A, B, C], moveTo(0, 2) leaves [B, C] and then gives [B, C, A]. Any
			// exception, such as a bad index from get or add, is printed and turned into a false
			// result.
			ARLayer sourceLayer = get(fromIndex);
			remove(fromIndex);
			mARLayers.add(toIndex, sourceLayer);
			isSuccess = true;
		} catch (Exception e) {
			System.out.println("图层移动失败：" + e);
		}

		return isSuccess;
	}
	
	/**
	 * 根据图层名，获得图层的索引，找不到时返回 -1
	 * @param layerName 图层名
	 * @return 图层索引
	 */
	public int getLayerIndex(String layerName) {
		// Searches top-level names only and returns the first match. Unlike get(String), it never
		// looks inside scene layers, so a nested 3D layer gives -1.
		int index = -1;
		int count = getCount();
		for (int i = 0; i < count; i++) {
			if (mARLayers.get(i).getName().equals(layerName)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Each top-level layer is matched first by its own name. If it is a scene layer, the search
	 * then goes into that layer's 3D children. A top-level match wins over a nested one that comes
	 * later, and null means the name was found nowhere.
	 */
	public ARLayer get(String layerName){
		for(int i = 0; i < mARLayers.size(); i++){
			ARLayer arLayer = mARLayers.get(i);
			if(arLayer.getName().equals(layerName)){
				return arLayer;
			}else if(arLayer instanceof ARSceneLayer){
				AR3DLayer ar3DLayer = ((ARSceneLayer) arLayer).get(layerName);
				if(ar3DLayer != null){
					return ar3DLayer;
				}
			}
		}
		return null;
	}
	
	public int getCount(){
		return mARLayers.size();
	}
	
	/**
	 * 添加一个AR图层，如果图层名已经存在了，则在名称后追加序号
	 * @param dataset 数据来源
	 * @param layerType 图层类型
	 * @return 新建的图层
	 */
	public ARElementLayer add(Dataset dataset, ARLayerType layerType){
		// The name is "dataset@alias". If that name is taken, the index is inserted before the "@"
		// and counts up. Example: if "Roads@Data" and "Roads_1@Data" both exist, the loop ends at
		// "Roads_2@Data". The list of names is taken once, before the loop, and i starts at 1 on
		// every call.
		ARElementLayer arElementLayer = null;
		
		//基于数据集创建的ARElementLayer图层名称都是从数据集的名称生成的
		String layerName = dataset.getName() + "@" + dataset.getDatasource().getAlias();
		
		//防止重名
		ArrayList<String> layerNames = getAllLayerNames();
		int i = 1;
		while(layerNames.contains(layerName)){
			layerName = dataset.getName() + "_" + i + "@" + dataset.getDatasource().getAlias();
			i++;
		}
		
		//控件图层默认使用蓝色填充
		ARElementStyle style = new ARElementStyle();
		// Only widget layers get a non-default style here: the fill color is given as a "#" string
		// with opacity 0.43. Other types keep the defaults of the new ARElementStyle.
		if(layerType == ARLayerType.AR_WIDGET_LAYER){
			style.setFillColor("#" + "4982BC");
			style.setFillOpacity(0.43);
		}

		HashMap<String, String> settings = new HashMap<String, String>();
		// Text layers start with an AnimationRepeatCount of "0" in their settings. Other types
		// start with an empty settings map.
		if (layerType == ARLayerType.AR_TEXT_LAYER) {
			settings.put("AnimationRepeatCount", "0");
		}

		arElementLayer = new ARElementLayer(this, layerName, layerName, dataset, layerType, dataset.getDatasource().getAlias(), dataset.getName(), settings, style);
		// New dataset layers go to the front, so the most recent one is always at index 0.
		mARLayers.add(0, arElementLayer);

		// Registers the server of the dataset's datasource connection with the map. The scene add
		// below does the same.
		mARMap.addDatasource(dataset.getDatasource().getConnectionInfo()
				.getServer());
		
		return arElementLayer;
	}
	
	/**
	 * 为场景添加图层，如果已经存在场景图层，则返回 null
	 * @param scene 场景名称
	 * @return 新建的场景图层
	 */
	public ARSceneLayer add(Dataset dataset, String scene, Point3D center, float[] orientation){
		// Only one scene layer may exist at the top level. The method returns null before it
		// builds a name or touches the map.
		for (ARLayer arLayer : mARLayers) {
			if (arLayer instanceof ARSceneLayer) {
				return null;
			}
		}

		ARSceneLayer arSceneLayer = null;
		
		//ARSceneLayer图层名称都是从场景的名称生成的
		String layerName = scene;
		
		//防止重名
		ArrayList<String> layerNames = getAllLayerNames();
		// Same suffix scheme as for element layers but without an alias: "City" becomes "City_1",
		// then "City_2", and so on.
		int i = 1;
		while(layerNames.contains(layerName)){
			layerName = scene + "_" + i;
			i++;
		}
		
		HashMap<String, String> settings = new HashMap<String, String>();
		arSceneLayer = new ARSceneLayer(this, layerName, layerName, scene, dataset.getDatasource().getAlias(), dataset.getName(), dataset, settings, center, orientation);
		mARLayers.add(0, arSceneLayer);
		
		mARMap.addDatasource(dataset.getDatasource().getConnectionInfo().getServer());
		
		return arSceneLayer;
	}
	
	/**
	 * 创建一个AR特效图层
	 * @param layerName 图层的名字
	 * @param effectPath 特效路径
	 * @return 新建的特效图层
	 */
	public AREffectLayer add(String layerName, String effectPath){
		
		//AR特效图层的名称都是用户指定的
		String uniLayerName = layerName.concat("");
		ArrayList<String> layerNames = getAllLayerNames();
		int i = 1;
		while(layerNames.contains(uniLayerName)){
			uniLayerName = layerName + "_" + i;
			i++;
		}
		
		// Registers the effect path with the map's resources. The returned ID is kept in the
		// layer, written as LayerEffect by toXML and used by refreshViewBounds to look the path up
		// again.
		int effectID = getARMap().getARResources().addEffect(effectPath);
		
		HashMap<String, String> settings = new HashMap<String, String>();
		// Effect layers start visible. Unlike dataset layers, they are appended at the end of the
		// list.
		settings.put("Visible", "TRUE");
		
		AREffectLayer arEffectLayer = new AREffectLayer(this, uniLayerName, uniLayerName, effectID, settings);
		mARLayers.add(arEffectLayer);
		
		return arEffectLayer;
	}
	
	/**
	 * Rebuilt on every call from the current list. Names of the 3D layers inside each scene layer
	 * are included, so a new name never clashes with a nested layer either.
	 */
	private ArrayList<String> getAllLayerNames(){
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < mARLayers.size(); i++) {
			names.add(mARLayers.get(i).getName());
			if (mARLayers.get(i) instanceof ARSceneLayer) {
				for (int j = 0; j < ((ARSceneLayer) mARLayers.get(i)).getCount(); j++) {
					names.add(((ARSceneLayer) mARLayers.get(i)).get(j)
							.getName());
				}
			}
		}
		return names;
	}
	
	/**
	 * 移除一个AR图层
	 * @param index 要删除的AR图层的索引
	 */
	public void remove(int index){
		// Calls the layer's own remove() first and only then drops it from the list, removing by
		// object rather than by index.
		ARLayer arLayer = get(index);
		arLayer.remove();
		mARLayers.remove(arLayer);
	}
	
	/**
	 * 根据图层的名移除一个AR图层
	 * @param layerName 要删除的AR图层的名字
	 */
	public void remove(String layerName){
		// The name must resolve to a layer, either top-level or nested. A nested 3D layer is
		// removed through its scene layer's removeAR3DLayer. For such a layer, the list removal
		// that follows finds nothing, because the layer is not in this list.
		ARLayer arLayer = get(layerName);
		if(arLayer instanceof AR3DLayer){
			// 三维图层从所属的场景图层中移除
			AR3DLayer ar3DLayer = (AR3DLayer) arLayer;
			if (ar3DLayer.getARSceneLayer() != null) {
				ar3DLayer.getARSceneLayer().removeAR3DLayer(layerName);
			}
		}else{
			arLayer.remove();
		}
		mARLayers.remove(arLayer);
	}
	
	/**
	 * 移除所有AR图层
	 */
	public void removeAll(){
		// Every layer gets its remove() call before the list is cleared, so all layers run their
		// own cleanup and not just leave the list.
		for (int i = 0; i < mARLayers.size(); i++) {
			mARLayers.get(i).remove();
		}
		mARLayers.clear();
	}
	
	/**
	 * 强制刷新AR地图，场景、三维和特效以外的图层先移除再刷新
	 */
	synchronized void foreceRefresh(){
		// Layers other than scene, 3D and effect layers are removed and then refreshed, so they
		// are rebuilt from scratch. The excluded types are only refreshed. The synchronized lock
		// is shared with refresh and refreshViewBounds, so these walks never overlap on one
		// instance.
		for(int i = 0; i < mARLayers.size(); i++){
			ARLayer arLayer = mARLayers.get(i);
			
			if (arLayer.getType() != ARLayerType.AR_SCENE_LAYER
					&& arLayer.getType() != ARLayerType.AR3D_LAYER
					&& arLayer.getType() != ARLayerType.EFFECT_LAYER) {
				arLayer.remove();
			}
			arLayer.refresh();
		}
	}
	
	/**
	 * 刷新所有AR图层
	 */
	synchronized void refresh(){
		for(int i = 0; i < mARLayers.size(); i++){
			mARLayers.get(i).refresh();
		}
	}

	/**
	 * 刷新要素图层的显示范围和特效图层的播放控制
	 */
	synchronized void refreshViewBounds(){
		
		// Holds the chosen effect layer. When several visible effect layers cover the current
		// location, the last one in list order wins, and each one passed over has its start second
		// reset to -1. Example: if E1 and E2 both match, E1 is reset and E2 plays.
		AREffectLayer arEffectLayer = null;
		for (int i = 0; i < mARLayers.size(); i++) {
			
			if (mARLayers.get(i) instanceof ARElementLayer) {
				((ARElementLayer)mARLayers.get(i)).refreshViewBounds();
			} else if (mARLayers.get(i) instanceof AREffectLayer) {
				
				if (mARLayers.get(i).isVisible()) {
					// The current location of the control is tested against each visible effect
					// layer through isVisibleAtMercator.
					Point2D center = getARMap().getARControl()
							.getCurrentLocation();
					AREffectLayer tempArEffectLayer = (AREffectLayer)mARLayers.get(i);
					if (tempArEffectLayer.isVisibleAtMercator(center)) {
						
						if (arEffectLayer != null) {
							// 如果原来有了播放的标识，就把播放标识去掉
							arEffectLayer.setStartSecond(-1);
						}
						arEffectLayer = tempArEffectLayer;
					} else {
						((AREffectLayer) mARLayers.get(i)).setStartSecond(-1);
					}
				} else {
					((AREffectLayer) mARLayers.get(i)).setStartSecond(-1);
				}	
			}
		}
		// There is one shared drawing, so at most one effect is shown at a time, and every path
		// below only turns that drawing on or off.
		ARDrawing drawing = getARMap().getARControl().getARDrawing();
		if (arEffectLayer != null) {
			// 如果需要播放
			float playSecond = getARMap().getARControl().getCurrentTimeSecond();
			
			// A negative start second marks a layer that is not yet playing. The method records
			// the current time, finds the effect path by the layer's ID, draws it and shows it. A
			// layer that keeps being chosen is not drawn again.
			if (arEffectLayer.getStartSecond() < 0) {
				// 如果原来没有播放
				arEffectLayer.setStartSecond(playSecond);
				
				String effectPath = getARMap().getARResources().getEffects().get(arEffectLayer.getEffectPathID());
				
				drawing.drawEffect(effectPath);
				drawing.setEffectVisible(true);
			}
			
			// 如果播放时间大于 0，表示需要播放固定时间
			if (arEffectLayer.getSecondsToPlay() > 0) {
				// 已经播放的时间
				float shouldPlaySeconds = playSecond - arEffectLayer.getStartSecond();
				
				if (shouldPlaySeconds > arEffectLayer.getSecondsToPlay()) {
					//如果播放时间超了，隐藏特效
					drawing.setEffectVisible(false);
				}
				
			}
			
		} else {
			// No effect layer covers the current location, so the shared effect is hidden.
			drawing.setEffectVisible(false);
		}
		
	}
	
	/**
	 * Uses a pull parser. Child tags fill layerBean, settings, style and chartParam, which are
	 * reset at each Layer start tag. Each Layer end tag builds one layer from them. Existing
	 * layers are not cleared, so parsed layers are appended, and unknown tags are ignored.
	 */
	void fromXML(String xml) throws Exception{
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(new StringReader(xml));
		int eventType;
		eventType = xmlPullParser.getEventType();
		// These start with fresh objects, so a child tag that comes before the first Layer tag
		// still has somewhere to go.
		LayerBean layerBean = new LayerBean();
		HashMap<String, String> settings = new HashMap<String, String>();
		ARElementStyle style = new ARElementStyle();
		ARChartParam chartParam = new ARChartParam();
		// Collects every Layer3DName in the current Layers element. At the Layers end tag, it
		// decides which scene 3D layers to keep.
		ArrayList<String> ar3DLayerNames = new ArrayList<String>();
		Dataset dataset = null;
		ARLayer arLayer = null;
		
		while(eventType != XmlPullParser.END_DOCUMENT){
			switch (eventType) {
				case XmlPullParser.START_TAG:	
					
					// nextText reads an element's text and leaves the parser on its end tag. The
					// next() call at the bottom then moves past that tag, so only Layer and Layers
					// end tags reach the END_TAG case.
					if(xmlPullParser.getName().equals("Layers")){
						//重新收集三维图层名称
						ar3DLayerNames = new ArrayList<String>();
					}else if(xmlPullParser.getName().equals("Layer")){
						//每一个图层开始的时候做初始化
						layerBean = new LayerBean();
						settings = new HashMap<String, String>();
						style = new ARElementStyle();
						chartParam = new ARChartParam();
					}else if(xmlPullParser.getName().equals("DatasourceAlias")){
						layerBean.setDatasourceAlias(xmlPullParser.nextText());
					}else if(xmlPullParser.getName().equals("DatasetName")){
						layerBean.setDatasetName(xmlPullParser.nextText());
					}else if (xmlPullParser.getName().equals("LayerName")) {
						layerBean.setLayerName(xmlPullParser.nextText());
					}else if (xmlPullParser.getName().equals("SceneName")) {
						layerBean.sceneName = xmlPullParser.nextText();
					}else if (xmlPullParser.getName().equals("Layer3DName")) {
						layerBean.layer3DName = xmlPullParser.nextText();
						ar3DLayerNames.add(layerBean.layer3DName);
					}else if (xmlPullParser.getName().equals("LayerCaption")) {
						layerBean.setLayerCaption(xmlPullParser.nextText());
					}else if (xmlPullParser.getName().equals("LayerType")) {
						layerBean.setLayerType(xmlPullParser.nextText());
					}else if (xmlPullParser.getName().equals("LayerEffect")) {
						try {
							// A missing or non-numeric LayerEffect leaves effectID at its default
							// of 0. The style fields below also keep their defaults when their
							// text does not parse.
							layerBean.effectID = Integer.parseInt(xmlPullParser.nextText());
						} catch (Exception e) {
						}
					}else if (xmlPullParser.getName().equals("WithinARSceneLayer")) {
						layerBean.layerGroupName = xmlPullParser.nextText();
					}else if (xmlPullParser.getName().equals("Visible")) {
						settings.put("Visible", xmlPullParser.nextText());
					}else if (xmlPullParser.getName().equals("Selectable")) {
						settings.put("Selectable", xmlPullParser.nextText());
					}else if (xmlPullParser.getName().equals("Editable")) {
						settings.put("Editable", xmlPullParser.nextText());
					}else if (xmlPullParser.getName().equals("MaxVisibleBounds")) {
						settings.put("MaxVisibleBounds", xmlPullParser.nextText());
					}else if (xmlPullParser.getName().equals("MinVisibleBounds")) {
						settings.put("MinVisibleBounds", xmlPullParser.nextText());
					} else if (xmlPullParser.getName().equals("MaxAnimationBounds")) {
						settings.put("MaxAnimationBounds",
								xmlPullParser.nextText());
					} else if (xmlPullParser.getName().equals("MinAnimationBounds")) {
						settings.put("MinAnimationBounds",
								xmlPullParser.nextText());
					} else if (xmlPullParser.getName().equals("AnimationRepeatCount")) {
						settings.put("AnimationRepeatCount",
								xmlPullParser.nextText());
						
					} else if (xmlPullParser.getName().equals("Center_X")) {
						settings.put("Center_X", xmlPullParser.nextText());
					} else if (xmlPullParser.getName().equals("Center_Y")) {
						settings.put("Center_Y", xmlPullParser.nextText());
					} else if (xmlPullParser.getName().equals("SecondsToPlay")) {
						settings.put("SecondsToPlay", xmlPullParser.nextText());
						
					}else if (xmlPullParser.getName().equals("Opacity")) {
						try {
							style.setOpacity(Double.parseDouble(xmlPullParser.nextText()));
						} catch (Exception e) {
						}
					}else if (xmlPullParser.getName().equals("BorderWidth")) {
						try {
							// The value is stored at ten times the XML figure, and toXML
							// multiplies by 0.1, so 0.5 in XML becomes 5.0 in the style and is
							// written back as 0.5.
							style.setBorderWidth(Double.parseDouble(xmlPullParser.nextText()) * 10);
						} catch (Exception e) {
						}
					}else if (xmlPullParser.getName().equals("BorderColor")) {
						try {
							// The integer is turned into a Color, the first three characters of
							// its color string are dropped, and "#" is put in front. toXML
							// reverses this with android.graphics.Color.parseColor and getRGB.
							style.setBorderColor("#" + new Color(Integer.parseInt(xmlPullParser.nextText())).toColorString().substring(3));
						} catch (Exception e) {
						}
					}else if (xmlPullParser.getName().equals("TextSize")) {
						try {
							style.setTextSize(Integer.parseInt(xmlPullParser.nextText()));
						} catch (Exception e) {
						}
					}else if (xmlPullParser.getName().equals("TextAlign")) {
						try {
							style.setTextAlign((ARElementStyle.TextAlign) com.torrerio.data.Enum.parse(ARElementStyle.TextAlign.class, Integer.parseInt(xmlPullParser.nextText())));
						} catch (Exception e) {
						}
					}else if (xmlPullParser.getName().equals("StrokeColor")) {
						try {
							style.setStrokeColor("#" + new Color(Integer.parseInt(xmlPullParser.nextText())).toColorString().substring(3));
						} catch (Exception e) {
						}
					}else if (xmlPullParser.getName().equals("FillColor")) {
						try {
							style.setFillColor("#" + new Color(Integer.parseInt(xmlPullParser.nextText())).toColorString().substring(3));
						} catch (Exception e) {
						}
					}else if (xmlPullParser.getName().equals("StrokeOpacity")) {
						try {
							style.setStrokeOpacity(Double.parseDouble(xmlPullParser.nextText()));
						} catch (Exception e) {
						}
					}else if (xmlPullParser.getName().equals("FillOpacity")) {
						try {
							style.setFillOpacity(Double.parseDouble(xmlPullParser.nextText()));
						} catch (Exception e) {
						}
					}else if (xmlPullParser.getName().equals("PointSize")) {
						try {
							style.setPointSize(Double.parseDouble(xmlPullParser.nextText()));
						} catch (Exception e) {
						}
					} else if (xmlPullParser.getName().equals("PointInterval")) {
						try {
							style.setPointInterval(Double.parseDouble(xmlPullParser.nextText()));
						} catch (Exception e) {
						}
					} else if (xmlPullParser.getName().equals("FlowVelocity")) {
						try {
							style.setFlowVelocity(Double.parseDouble(xmlPullParser.nextText()));
						} catch (Exception e) {
						}
					} else if (xmlPullParser.getName().equals("MarkerLineRotation")) {
						try {
							style.setMarkerLineRotation(Double.parseDouble(xmlPullParser.nextText()));
						} catch (Exception e) {
						}
					} else if (xmlPullParser.getName().equals("MarkerSymbolId")) {
						try {
							style.setMarkerSymbolId(Integer.parseInt(xmlPullParser.nextText()));
						} catch (Exception e) {
						}
					}else if (xmlPullParser.getName().equals("LineWidth")) {
						try {
							style.setLineWidth(Double.parseDouble(xmlPullParser.nextText()));
						} catch (Exception e) {
						}
					}else if (xmlPullParser.getName().equals("RotationFixed")) {
						// Only the text "TRUE", in any letter case, gives true. Any other text
						// gives false.
						style.setRotationFixed(xmlPullParser.nextText().toUpperCase().equals("TRUE"));
					}else if (xmlPullParser.getName().equals("ChartMinAxisValue")) {
						// The chart values are not wrapped in try blocks, so a malformed number or
						// color here throws out of fromXML.
						chartParam.setMinAxisValue((float)Double.parseDouble(xmlPullParser.nextText()));
					}else if (xmlPullParser.getName().equals("ChartMaxAxisValue")) {
						chartParam.setMaxAxisValue((float)Double.parseDouble(xmlPullParser.nextText()));
					}else if (xmlPullParser.getName().equals("ChartSelectColor")) {
						chartParam.setSelectColor("#" + new Color(Integer.parseInt(xmlPullParser.nextText())).toColorString().substring(3));
					}else if (xmlPullParser.getName().equals("ChartUnit")) {
						chartParam.setUnit(xmlPullParser.nextText());
					}else if (xmlPullParser.getName().equals("ChartItemFeild")) {
						// These tags may repeat, and each one adds another item to chartParam. The
						// same goes for ChartItemColor.
						chartParam.addChartItemFeild(xmlPullParser.nextText());
					}else if (xmlPullParser.getName().equals("ChartItemColor")) {
						chartParam.addChartItemColor("#" + new Color(Integer.parseInt(xmlPullParser.nextText())).toColorString().substring(3));
					}
					break;
				case XmlPullParser.END_TAG:	
					
					if(xmlPullParser.getName().equals("Layer")){
						// LayerType holds the enum's integer value, as written by toXML. A missing
						// or non-numeric type throws and ends the parse.
						ARLayerType layerType = (ARLayerType) com.torrerio.data.Enum.parse(ARLayerType.class, Integer.parseInt(layerBean.getLayerType()));
						if (layerType == ARLayerType.EFFECT_LAYER) {
							arLayer = new AREffectLayer(this, layerBean.getLayerName(), layerBean.getLayerCaption(),
									layerBean.effectID, settings);
								// Effect layers get only settings, with no dataset or style. Like
								// every other layer built here, they are appended at the end of
								// the list.
								mARLayers.add(arLayer);
						}else if (layerType == ARLayerType.AR_SCENE_LAYER) {
							//加载场景
							mARMap.sceneFromResources();
							
							//获取数据集
							dataset = null;
							try {
								// Any failure in the lookup, including a missing alias or a null
								// mDatasources, is swallowed. The layer is then created with a
								// null dataset.
								dataset = mDatasources.get(layerBean.getDatasourceAlias()).getDatasets().get(layerBean.getDatasetName());
							} catch (Exception e) {
							}
							arLayer = new ARSceneLayer(this, layerBean.getLayerName(), layerBean.getLayerCaption(),
									layerBean.sceneName, layerBean.getDatasourceAlias(), layerBean.getDatasetName(), dataset, settings);
							mARLayers.add(arLayer);
						} else if (layerType == ARLayerType.AR3D_LAYER) {
							//获取数据集
							dataset = null;
							try {
								dataset = mDatasources.get(layerBean.getDatasourceAlias()).getDatasets().get(layerBean.getDatasetName());
							} catch (Exception e) {
							}
							arLayer = new AR3DLayer(this, layerBean.getLayerName(), layerBean.getLayerCaption(),
									layerBean.layer3DName, layerBean.getDatasourceAlias(), layerBean.getDatasetName(), dataset,
									settings);
							
							//判断该3D图层是否有所属的ARSceneLayer
							if (layerBean.layerGroupName != null) {
								ARLayer tempARLayer = get(layerBean.layerGroupName);
								if (tempARLayer instanceof ARSceneLayer) {
									ARSceneLayer arSceneLayer = (ARSceneLayer) tempARLayer;
									((AR3DLayer)arLayer).setARSceneLayer(arSceneLayer);
									arSceneLayer.addAR3DLayer((AR3DLayer)arLayer);
								}
							}else{
								mARLayers.add(arLayer);
							}
						}else{
							//获取数据集
							dataset = null;
							try {
								dataset = mDatasources.get(layerBean.getDatasourceAlias()).getDatasets().get(layerBean.getDatasetName());
							} catch (Exception e) {
							}
							arLayer = new ARElementLayer(this, layerBean.getLayerName(), layerBean.getLayerCaption(), 
									dataset, layerType, layerBean.getDatasourceAlias(), layerBean.getDatasetName(), settings, style);	
							// Only bar and pie chart layers take the chart parameters. For other
							// element types, any chart tags that were read are discarded.
							if (layerType == ARLayerType.AR_CHART_BAR_LAYER || layerType == ARLayerType.AR_CHART_PIE_LAYER) {
								//图表类型的图层
								((ARElementLayer)arLayer).setChartParam(chartParam);
							}
							mARLayers.add(arLayer);
						}
					} else if (xmlPullParser.getName().equals("Layers")) {
						// 把XML中没有出现的三维图层从场景中删除掉
						Layer3Ds layer3Ds = mARMap.getARControl()
								.getSceneControl().getScene().getLayers();
						// The loop runs backwards, so removing one layer never shifts the indices
						// it has yet to visit. Example: with 3 layers, index 2 is checked first,
						// then 1, then 0. Any scene layer whose name never appeared as a
						// Layer3DName is removed.
						for (int i = layer3Ds.getCount() - 1; i > -1; i--) {
							if (!ar3DLayerNames.contains(layer3Ds.get(i)
									.getName())) {
								layer3Ds.removeLayerWithName(layer3Ds.get(i)
										.getName());
							}
						}
					}
					
					break;
			}
			eventType = xmlPullParser.next();
		}
		
	}
	
	/**
	 * Top-level layers are written in list order. Scene layers add their children inside
	 * toXML(ARLayer), so the result is one flat run of Layer elements.
	 */
	String toXML(){
		StringBuilder sb = new StringBuilder(
				"<Layers>\n");
		for (int i = 0; i < mARLayers.size(); i++) {
			sb.append(toXML(mARLayers.get(i)));
		}

		sb.append("</Layers>\n");
		return sb.toString();
	}
	
	/**
	 * Holds the scalar values of the Layer being parsed. fromXML reads some fields, such as
	 * sceneName, directly, because it is an inner class of this one.
	 */
	private class LayerBean{
	
		private String datasourceAlias;
		private String datasetName;
		String visible;
		String viewBounds;
		private String layerCaption;
		private String layerName;
		private String sceneName;
		private String layer3DName;
		private String layerType;
		private String layerGroupName;
		/**
		 * Stays 0 when no LayerEffect tag is read, because LayerBean is recreated at each Layer
		 * start tag.
		 */
		private int effectID;
		
		public void setDatasetName(String datasetName) {
			this.datasetName = datasetName;
		}
	
		public void setDatasourceAlias(String datasourceAlias) {
			this.datasourceAlias = datasourceAlias;
		}
	
		public void setLayerCaption(String layerCaption) {
			this.layerCaption = layerCaption;
		}
	
		public void setLayerName(String layerName) {
			this.layerName = layerName;
		}
	
		public void setLayerType(String layerType) {
			this.layerType = layerType;
		}
	
		public String getDatasetName() {
			return datasetName;
		}
	
		public String getDatasourceAlias() {
			return datasourceAlias;
		}
	
		public String getLayerCaption() {
			return layerCaption;
		}
	
		public String getLayerName() {
			return layerName;
		}
	
		public String getLayerType() {
			return layerType;
		}
	}
	
	private static String escapeXml(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}
	
	/**
	 * Sections are written in a fixed order: name, caption and type, then the source fields for
	 * the type, LayerSettings, LayerStyle, chart parameters, and the closing tag. A scene layer's
	 * children come after that closing tag. Names, captions, aliases and dataset names are XML-escaped;
	 * other values are appended as they are.
	 */
	private String toXML(ARLayer arLayer){
		
		StringBuilder sb = new StringBuilder(
				"<Layer>\n");
		
		sb.append("<LayerName>");
		sb.append(escapeXml(arLayer.getName()));
		sb.append("</LayerName>\n");
		
		sb.append("<LayerCaption>");
		sb.append(escapeXml(arLayer.getCaption()));
		sb.append("</LayerCaption>\n");
		
		sb.append("<LayerType>");
		sb.append(arLayer.getType().value());
		sb.append("</LayerType>\n");
		
		// Element layers are matched by instanceof, and the remaining kinds by their type value.
		if(arLayer instanceof ARElementLayer){
			sb.append("<DatasourceAlias>");
			sb.append(escapeXml(((ARElementLayer) arLayer).getDatasouceAlias()));
			sb.append("</DatasourceAlias>\n");
			
			sb.append("<DatasetName>");
			sb.append(escapeXml(((ARElementLayer) arLayer).getDatasetName()));
			sb.append("</DatasetName>\n");
		} else if (arLayer.getType() == ARLayerType.EFFECT_LAYER) {
			sb.append("<LayerEffect>");
			sb.append(((AREffectLayer) arLayer).getEffectPathID());
			sb.append("</LayerEffect>\n");
			
		}else if(arLayer.getType() == ARLayerType.AR_SCENE_LAYER) {
			ARSceneLayer arSceneLayer = (ARSceneLayer)arLayer;
			
			sb.append("<SceneName>");
			sb.append(escapeXml(arSceneLayer.getSceneName()));
			sb.append("</SceneName>\n");
			
			sb.append("<DatasourceAlias>");
			sb.append(escapeXml(arSceneLayer.getDatasouceAlias()));
			sb.append("</DatasourceAlias>\n");
			
			sb.append("<DatasetName>");
			sb.append(escapeXml(arSceneLayer.getDatasetName()));
			sb.append("</DatasetName>\n");
		} else if ((arLayer.getType() == ARLayerType.AR3D_LAYER)) {
			sb.append("<Layer3DName>");
			sb.append(escapeXml(((AR3DLayer)arLayer).getLayer3DName()));
			sb.append("</Layer3DName>\n");
			
			sb.append("<DatasourceAlias>");
			sb.append(escapeXml(((AR3DLayer)arLayer).getDatasouceAlias()));
			sb.append("</DatasourceAlias>\n");
			
			sb.append("<DatasetName>");
			sb.append(escapeXml(((AR3DLayer)arLayer).getDatasetName()));
			sb.append("</DatasetName>\n");
			
			// Written only when the 3D layer is attached to a scene layer. fromXML uses this name
			// to attach it again.
			if (((AR3DLayer)arLayer).getARSceneLayer() != null) {
				sb.append("<WithinARSceneLayer>");
				sb.append(escapeXml(((AR3DLayer)arLayer).getARSceneLayer().getName()));
				sb.append("</WithinARSceneLayer>\n");
			}
			
		} 
		
		sb.append("<LayerSettings>\n");
		
		sb.append("<Visible>");
		sb.append(arLayer.isVisible() ? "TRUE" : "FALSE");
		sb.append("</Visible>\n");
		
		// Setting values are written as "TRUE"/"FALSE" or as the getter's string form, and fromXML
		// stores them back into the settings map as text.
		if(arLayer instanceof ARElementLayer){
			
			sb.append("<Selectable>");
			sb.append(((ARElementLayer) arLayer).isSelectable() ? "TRUE" : "FALSE");
			sb.append("</Selectable>\n");
			
			sb.append("<Editable>");
			sb.append(((ARElementLayer) arLayer).isEditable() ? "TRUE" : "FALSE");
			sb.append("</Editable>\n");
			
			sb.append("<MaxVisibleBounds>");
			sb.append(((ARElementLayer) arLayer).getMaxVisibleBounds());
			sb.append("</MaxVisibleBounds>\n");
			
			sb.append("<MinVisibleBounds>");
			sb.append(((ARElementLayer) arLayer).getMinVisibleBounds());
			sb.append("</MinVisibleBounds>\n");
			
			sb.append("<MaxAnimationBounds>");
			sb.append(((ARElementLayer) arLayer).getMaxAnimationBounds());
			sb.append("</MaxAnimationBounds>\n");
			
			sb.append("<MinAnimationBounds>");
			sb.append(((ARElementLayer) arLayer).getMinAnimationBounds());
			sb.append("</MinAnimationBounds>\n");
			
			sb.append("<AnimationRepeatCount>");
			sb.append(((ARElementLayer) arLayer).getAnimationRepeatCount());
			sb.append("</AnimationRepeatCount>\n");
			
		}else if(arLayer.getType() == ARLayerType.AR_SCENE_LAYER) {
			sb.append("<Editable>");
			sb.append(((ARSceneLayer) arLayer).isEditable() ? "TRUE" : "FALSE");
			sb.append("</Editable>\n");
		}else if(arLayer.getType() == ARLayerType.AR3D_LAYER) {
			sb.append("<Selectable>");
			sb.append(((AR3DLayer) arLayer).isSelectable() ? "TRUE" : "FALSE");
			sb.append("</Selectable>\n");
			
			sb.append("<Editable>");
			sb.append(((AR3DLayer) arLayer).isEditable() ? "TRUE" : "FALSE");
			sb.append("</Editable>\n");
		} else if (arLayer.getType() == ARLayerType.EFFECT_LAYER) {
			// 如果是动画效果，需要把中心点和有效显示范围也保存下来。
			AREffectLayer effectLayer = (AREffectLayer)arLayer;
			// An effect layer saves its center and visible bounds so that, after reloading,
			// refreshViewBounds can test the location against them again.
			Point2D point = effectLayer.getLayerCenter();
			
			sb.append("<Center_X>");
			sb.append(point.getX());
			sb.append("</Center_X>\n");
			
			sb.append("<Center_Y>");
			sb.append(point.getY());
			sb.append("</Center_Y>\n");
			
			sb.append("<MaxVisibleBounds>");
			sb.append(effectLayer.getMaxVisibleBounds());
			sb.append("</MaxVisibleBounds>\n");
			
			sb.append("<MinVisibleBounds>");
			sb.append(effectLayer.getMinVisibleBounds());
			sb.append("</MinVisibleBounds>\n");
			
			sb.append("<SecondsToPlay>");
			sb.append(effectLayer.getSecondsToPlay());
			sb.append("</SecondsToPlay>\n");
		}
		sb.append("</LayerSettings>\n");
		
		sb.append("<LayerStyle>\n");
		if (arLayer instanceof ARElementLayer) {
			// Point, line and region layers share PointSize and the stroke fields. Line and region
			// layers add LineWidth, and only region layers add the fill fields.
			if (arLayer.getType() == ARLayerType.AR_POINT_LAYER
					|| arLayer.getType() == ARLayerType.AR_LINE_LAYER
					|| (arLayer.getType() == ARLayerType.AR_REGION_LAYER)) {
				sb.append("<PointSize>");
				sb.append(((ARElementLayer) arLayer).getStyle().getPointSize());
				sb.append("</PointSize>\n");
				if (arLayer.getType() == ARLayerType.AR_LINE_LAYER
						|| (arLayer.getType() == ARLayerType.AR_REGION_LAYER)) {
					sb.append("<LineWidth>");
					sb.append(((ARElementLayer) arLayer).getStyle()
							.getLineWidth());
					sb.append("</LineWidth>\n");
					
				}
				// The "#" color string is parsed by android.graphics.Color into an int, wrapped in
				// Color, and written as getRGB. fromXML reads this integer back.
				sb.append("<StrokeColor>");
				sb
						.append(new Color(android.graphics.Color
								.parseColor(
										((ARElementLayer) arLayer)
												.getStyle().getStrokeColor()))
								.getRGB());
				sb.append("</StrokeColor>\n");

				sb.append("<StrokeOpacity>");
				sb.append(((ARElementLayer) arLayer).getStyle()
						.getStrokeOpacity());
				sb.append("</StrokeOpacity>\n");
				
				if (arLayer.getType() == ARLayerType.AR_REGION_LAYER) {
					sb.append("<FillColor>");
					sb.append(new Color(android.graphics.Color
							.parseColor(((ARElementLayer) arLayer).getStyle()
									.getFillColor())).getRGB());
					sb.append("</FillColor>\n");
					sb.append("<FillOpacity>");
					sb.append(((ARElementLayer) arLayer).getStyle()
							.getFillOpacity());
					sb.append("</FillOpacity>\n");
				}
			} else if (arLayer.getType() == ARLayerType.AR_MEDIA_LAYER) {
				sb.append("<Opacity>");
				sb.append(((ARElementLayer) arLayer).getStyle().getOpacity());
				sb.append("</Opacity>\n");
				sb.append("<BorderWidth>");
				// Multiplying by 0.1 undoes the times-ten scaling applied on read. For example, a
				// stored 5.0 is written as 0.5.
				sb.append(((ARElementLayer) arLayer).getStyle().getBorderWidth() * 0.1);
				sb.append("</BorderWidth>\n");
				sb.append("<BorderColor>");
				sb
						.append(new Color(android.graphics.Color
								.parseColor(
										((ARElementLayer) arLayer)
												.getStyle().getBorderColor()))
								.getRGB());
				sb.append("</BorderColor>\n");
				
				sb.append("<RotationFixed>");
				sb.append(((ARElementLayer) arLayer).getStyle().isRotationFixed() ? "TRUE" : "FALSE");
				sb.append("</RotationFixed>\n");
			} else if (arLayer.getType() == ARLayerType.AR_TEXT_LAYER) {
				sb.append("<TextSize>");
				sb.append(((ARElementLayer) arLayer).getStyle().getTextSize());
				sb.append("</TextSize>\n");
				sb.append("<TextAlign>");
				sb.append(((ARElementLayer) arLayer).getStyle().getTextAlign().value());
				sb.append("</TextAlign>\n");
				
				sb.append("<RotationFixed>");
				sb.append(((ARElementLayer) arLayer).getStyle().isRotationFixed() ? "TRUE" : "FALSE");
				sb.append("</RotationFixed>\n");
				
				sb.append("<BorderWidth>");
				sb.append(((ARElementLayer) arLayer).getStyle().getBorderWidth() * 0.1);
				sb.append("</BorderWidth>\n");
				sb.append("<BorderColor>");
				sb
						.append(new Color(android.graphics.Color
								.parseColor(
										((ARElementLayer) arLayer)
												.getStyle().getBorderColor()))
								.getRGB());
				sb.append("</BorderColor>\n");
				
				sb.append("<StrokeColor>");
				sb
						.append(new Color(android.graphics.Color
								.parseColor(
										((ARElementLayer) arLayer)
												.getStyle().getStrokeColor()))
								.getRGB());
				sb.append("</StrokeColor>\n");
				sb.append("<FillColor>");
				sb.append(new Color(android.graphics.Color
						.parseColor(((ARElementLayer) arLayer).getStyle()
								.getFillColor())).getRGB());
				sb.append("</FillColor>\n");

				sb.append("<StrokeOpacity>");
				sb.append(((ARElementLayer) arLayer).getStyle()
						.getStrokeOpacity());
				sb.append("</StrokeOpacity>\n");
				sb.append("<FillOpacity>");
				sb.append(((ARElementLayer) arLayer).getStyle().getFillOpacity());
				sb.append("</FillOpacity>\n");
			} else if (arLayer.getType() == ARLayerType.AR_MODEL_LAYER) {

			} else if (arLayer.getType() == ARLayerType.AR_MARKER_LINE_LAYER) {
				// Marker line layers write opacity, point size and spacing, rotation, symbol ID
				// and flow velocity. Each one has a matching tag in fromXML.
				sb.append("<Opacity>");
				sb.append(((ARElementLayer) arLayer).getStyle().getOpacity());
				sb.append("</Opacity>\n");
				sb.append("<PointSize>");
				sb.append(((ARElementLayer) arLayer).getStyle().getPointSize());
				sb.append("</PointSize>\n");
				sb.append("<PointInterval>");
				sb.append(((ARElementLayer) arLayer).getStyle()
						.getPointInterval());
				sb.append("</PointInterval>\n");
				sb.append("<MarkerLineRotation>");
				sb.append(((ARElementLayer) arLayer).getStyle()
						.getMarkerLineRotation());
				sb.append("</MarkerLineRotation>\n");
				sb.append("<MarkerSymbolId>");
				sb.append(((ARElementLayer) arLayer).getStyle()
						.getMarkerSymbolId());
				sb.append("</MarkerSymbolId>\n");
				sb.append("<FlowVelocity>");
				sb.append(((ARElementLayer) arLayer).getStyle()
						.getFlowVelocity());
				sb.append("</FlowVelocity>\n");
			}else if(arLayer.getType() == ARLayerType.AR_WIDGET_LAYER){
				sb.append("<BorderWidth>");
				sb.append(((ARElementLayer) arLayer).getStyle().getBorderWidth() * 0.1);
				sb.append("</BorderWidth>\n");
				sb.append("<BorderColor>");
				sb
						.append(new Color(android.graphics.Color
								.parseColor(
										((ARElementLayer) arLayer)
												.getStyle().getBorderColor()))
								.getRGB());
				sb.append("</BorderColor>\n");
				
				sb.append("<RotationFixed>");
				sb.append(((ARElementLayer) arLayer).getStyle().isRotationFixed() ? "TRUE" : "FALSE");
				sb.append("</RotationFixed>\n");
				
				sb.append("<StrokeColor>");
				sb
						.append(new Color(android.graphics.Color
								.parseColor(
										((ARElementLayer) arLayer)
												.getStyle().getStrokeColor()))
								.getRGB());
				sb.append("</StrokeColor>\n");
				sb.append("<FillColor>");
				sb.append(new Color(android.graphics.Color
						.parseColor(((ARElementLayer) arLayer).getStyle()
								.getFillColor())).getRGB());
				sb.append("</FillColor>\n");

				sb.append("<StrokeOpacity>");
				sb.append(((ARElementLayer) arLayer).getStyle()
						.getStrokeOpacity());
				sb.append("</StrokeOpacity>\n");
				sb.append("<FillOpacity>");
				sb.append(((ARElementLayer) arLayer).getStyle().getFillOpacity());
				sb.append("</FillOpacity>\n");
			}
		}
		sb.append("</LayerStyle>\n");
		
		if(arLayer instanceof ARElementLayer){
			// Chart parameters are appended inside the Layer element, after LayerStyle, in the
			// format produced by ARChartParam.toXML.
			if (arLayer.getType() == ARLayerType.AR_CHART_PIE_LAYER || arLayer.getType() == ARLayerType.AR_CHART_BAR_LAYER) {
				//图表类型的图层
				sb.append(((ARElementLayer)arLayer).getChartParam().toXML());
			}
			
		}
		
		sb.append("</Layer>\n");
		
		// Each 3D child is written as its own Layer after the scene's closing tag, carrying
		// WithinARSceneLayer. This order lets fromXML build the scene before its children.
		if (arLayer instanceof ARSceneLayer) {
			ARSceneLayer arSceneLayer = (ARSceneLayer) arLayer;
			for (int i = 0; i < arSceneLayer.getCount(); i++) {
				sb.append(toXML(arSceneLayer.get(i)));
			}
		}
		return sb.toString();
	}
}
