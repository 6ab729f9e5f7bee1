/*
 * Keeps the resources of an AR scene. These are integer-keyed maps of image, AR symbol, video,
 * dynamic model and effect paths, a map of node animation parameters, a list of AR animator
 * parameters, and an optional 3D model path and scene name. fromXML fills these from a Resources
 * XML string, and toXML writes them back in the same tag layout, so a string produced by toXML can
 * be read again by fromXML. The add methods give each new entry a free key. The getters hand out
 * the live collections, so changes made through them are what toXML writes.
 */
package com.torrerio.data;

import android.util.Xml;

import com.google.are.sceneform.math.Vector3;
import com.torrerio.armapping.animation.ARAnimatorParameter;
import com.torrerio.armapping.animation.NodeAnimationParameter;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * AR资源类，用来描述获取的资源信息
 */
public class ARResources {
	/**
	 * Each map goes from a resource ID to a path, except mAnimations, which holds parameters; IDs
	 * are unique within a map but may repeat across maps.
	 */
	HashMap<Integer, String> mImages;
	HashMap<Integer, String> mARSymbol;
	HashMap<Integer, String> mVideos;
	HashMap<Integer, String> mDynamicModels;
	HashMap<Integer, String> mEffects;
	HashMap<Integer, NodeAnimationParameter> mAnimations;
	/**
	 * Null until set or read; toXML leaves out the Model3DPath tag while it is null.
	 */
	String mModel3DPath;
	String mModel3DScene;
	/**
	 * Indexed by position, so addARAnimation returns a list index rather than a map key.
	 */
	ArrayList<ARAnimatorParameter> mARAnimations;

	public ARResources() {
		mImages = new HashMap<Integer, String>();
		mARSymbol = new HashMap<>();
		mVideos = new HashMap<Integer, String>();
		mDynamicModels = new HashMap<Integer, String>();
		mEffects = new HashMap<Integer, String>();
		mAnimations = new HashMap<>();
		mARAnimations = new ArrayList<ARAnimatorParameter>();
	}

	public ARResources(String xml) {
		mImages = new HashMap<Integer, String>();
		mARSymbol = new HashMap<>();
		mVideos = new HashMap<Integer, String>();
		mDynamicModels = new HashMap<Integer, String>();
		mEffects = new HashMap<Integer, String>();
		mAnimations = new HashMap<>();
		mARAnimations = new ArrayList<ARAnimatorParameter>();
		// A parse error is printed and swallowed, so the object keeps whatever entries were stored
		// before the failing element.
		try {
			fromXML(xml);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 解析xml字符串
	public void fromXML(String xml) throws Exception {
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(new StringReader(xml));
		int event = pullParser.getEventType();
		// path, id and the animation state are carried from event to event. A child tag records a
		// value, and the matching parent end tag stores it, so an element's ID and path must both
		// appear before its closing tag; otherwise the values read last are used.
		String path = "";
		int id = 0;
		NodeAnimationParameter parameter = new NodeAnimationParameter();
		NodeAnimationParameter.Direction direction = NodeAnimationParameter.Direction.X;
		Vector3 startPoint = new Vector3(0, 0, 0);
		float distance = 0;
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
				case XmlPullParser.START_TAG:
					if (pullParser.getName().equals("ImagePath")
							|| pullParser.getName().equals("VideoPath")
							|| pullParser.getName().equals("DynamicModelPath")
							|| pullParser.getName().equals("EffectPath")
							|| pullParser.getName().equals("ARSymbolPath")) {
						// nextText reads the element's text and moves to its end tag, so the
						// END_TAG branch below sees the child's end and not the parent's.
						path = pullParser.nextText();
					} else if (pullParser.getName().equals("ImageID")
							|| pullParser.getName().equals("VideoID")
							|| pullParser.getName().equals("DynamicModelID")
							|| pullParser.getName().equals("EffectID")
							|| pullParser.getName().equals("AnimationID")
							|| pullParser.getName().equals("ARSymbolID")) {
						// A non-numeric ID throws NumberFormatException here, outside any catch,
						// which ends the whole parse.
						id = Integer.parseInt(pullParser.nextText());
					} else if (pullParser.getName().equals("Model3DPath")) {
						mModel3DPath = pullParser.nextText();
						// Remote paths are URL-encoded by toXML. Encoding escapes ":" and "/" but
						// leaves the leading letters, so an encoded remote path still starts with
						// "http" and is decoded back here.
						if (mModel3DPath.startsWith("http")) {
							mModel3DPath = URLDecoder.decode(mModel3DPath, "utf-8");
						}
					} else if (pullParser.getName().equals("Model3DScene")) {
						mModel3DScene = pullParser.nextText();
					} else if (pullParser.getName().equals("ARAnimation")) {
						// The nested element is read by ARAnimatorParameter.readARAnimation from
						// the same parser.
						this.mARAnimations.add(ARAnimatorParameter.readARAnimation(pullParser));
					} else if (pullParser.getName().equals("Animation")) {
						// Each Animation element starts from a fresh parameter, direction X and a
						// zero start point, so settings from the previous animation don't carry
						// over.
						parameter = new NodeAnimationParameter();
						direction = NodeAnimationParameter.Direction.X;
						startPoint = new Vector3(0, 0, 0);
						distance = 0;
					} else if (pullParser.getName().equals("AnimationName")) {
						parameter.setName(pullParser.nextText());
					} else if (pullParser.getName().equals("AnimationType")) {
						String type = pullParser.nextText();
						// Matched case-insensitively; any other text leaves the type the new
						// parameter already had.
						if (type.toUpperCase().equals("ROTATION")){
							parameter.setType(NodeAnimationParameter.Type.ROTATION);
						}
						if (type.toUpperCase().equals("TRANSLATION")){
							parameter.setType(NodeAnimationParameter.Type.TRANSLATION);
						}
					} else if (pullParser.getName().equals("AnimationDuration")) {
						// An unparsable number in these animation tags is ignored, and the field
						// keeps its prior value; the ID tags, by contrast, abort the parse.
						try {
							parameter.setDuration(Long.parseLong(pullParser.nextText()));
						} catch (Exception e) {

						}
					} else if (pullParser.getName().equals("AnimationDelay")) {
						try {
							parameter.setStartDelay(Long.parseLong(pullParser.nextText()));
						} catch (Exception e) {

						}
					} else if (pullParser.getName().equals("AnimationClockwise")) {
						try {
							parameter.setClockwise(pullParser.nextText().toUpperCase().equals("TRUE"));
						} catch (Exception e) {

						}
					} else if (pullParser.getName().equals("AnimationRepeatCount")) {
						try {
							parameter.setRepeatCount(Integer.parseInt(pullParser.nextText()));
						} catch (Exception e) {

						}
					} else if (pullParser.getName().equals("AnimationRepeatMode")) {
						try {
							parameter.setRepeatMode(Integer.parseInt(pullParser.nextText()));
						} catch (Exception e) {

						}
					} else if (pullParser.getName().equals("AnimationDirection")) {
						String directionString = pullParser.nextText();
						// Anything other than Y or Z, in any case, leaves the direction at X.
						if (directionString.toUpperCase().equals("Y")){
							direction = NodeAnimationParameter.Direction.Y;
						}
						if (directionString.toUpperCase().equals("Z")){
							direction = NodeAnimationParameter.Direction.Z;
						}
					}else if (pullParser.getName().equals("AnimationDistance")) {
						try {
							distance = Float.parseFloat(pullParser.nextText());
						} catch (Exception e) {

						}
					}else if (pullParser.getName().equals("AnimationX")) {
						try {
							startPoint.x = Float.parseFloat(pullParser.nextText());
						} catch (Exception e) {

						}
					}
					else if (pullParser.getName().equals("AnimationY")) {
						try {
							startPoint.y = Float.parseFloat(pullParser.nextText());
						} catch (Exception e) {

						}
					}
					else if (pullParser.getName().equals("AnimationZ")) {
						try {
							startPoint.z = Float.parseFloat(pullParser.nextText());
						} catch (Exception e) {

						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (pullParser.getName().equals("Image")) {
						mImages.put(id, path);
					} else if (pullParser.getName().equals("DynamicModel")) {
						mDynamicModels.put(id, path);
					} else if (pullParser.getName().equals("Video")) {
						mVideos.put(id, path);
					} else if (pullParser.getName().equals("Effect")) {
						mEffects.put(id, path);
					} else if (pullParser.getName().equals("Animation")) {
						// The single start point feeds both the start position and the rotation
						// axis, and the end position is derived from the direction and distance.
						// The result is stored under the ID read inside this Animation.
						parameter.setStartPosition(startPoint);
						parameter.setEndPosition(direction,distance);
						parameter.setRotationAxis(startPoint);
						mAnimations.put(id, parameter);
					}else if (pullParser.getName().equals("ARSymbol")){
						mARSymbol.put(id,path);
					}
					break;
			}
			event = pullParser.next();
		}
	}

	public String toXML() {
		// Tags mirror what fromXML reads. Text values have "&" and "<" escaped, and entries come in
		// HashMap iteration order, not key order.
		StringBuilder xmlBuilder = new StringBuilder("<Resources>\n");

		/// 非3D模型附件
		xmlBuilder.append("<Images>\n");
		for (int key : mImages.keySet()) {
			xmlBuilder.append("<Image>\n");
			xmlBuilder.append("<ImagePath>").append(escapeXml(mImages.get(key))).append("</ImagePath>\n");
			xmlBuilder.append("<ImageID>").append(key).append("</ImageID>\n");
			xmlBuilder.append("</Image>\n");
		}
		xmlBuilder.append("</Images>\n");

		xmlBuilder.append("<ARSymbols>\n");
		for (int key : mARSymbol.keySet()) {
			xmlBuilder.append("<ARSymbol>\n");
			xmlBuilder.append("<ARSymbolPath>").append(escapeXml(mARSymbol.get(key))).append("</ARSymbolPath>\n");
			xmlBuilder.append("<ARSymbolID>").append(key).append("</ARSymbolID>\n");
			xmlBuilder.append("</ARSymbol>\n");
		}
		xmlBuilder.append("</ARSymbols>\n");

		xmlBuilder.append("<Videos>\n");
		for (int key : mVideos.keySet()) {
			xmlBuilder.append("<Video>\n");
			xmlBuilder.append("<VideoPath>").append(escapeXml(mVideos.get(key))).append("</VideoPath>\n");
			xmlBuilder.append("<VideoID>").append(key).append("</VideoID>\n");
			xmlBuilder.append("</Video>\n");
		}
		xmlBuilder.append("</Videos>\n");

		xmlBuilder.append("<DynamicModels>\n");
		for (int key : mDynamicModels.keySet()) {
			xmlBuilder.append("<DynamicModel>\n");
			xmlBuilder.append("<DynamicModelPath>").append(escapeXml(mDynamicModels.get(key)))
					.append("</DynamicModelPath>\n");
			xmlBuilder.append("<DynamicModelID>").append(key).append("</DynamicModelID>\n");
			xmlBuilder.append("</DynamicModel>\n");
		}
		xmlBuilder.append("</DynamicModels>\n");

		xmlBuilder.append("<Effects>\n");
		for (int key : mEffects.keySet()) {
			xmlBuilder.append("<Effect>\n");
			xmlBuilder.append("<EffectPath>").append(escapeXml(mEffects.get(key))).append("</EffectPath>\n");
			xmlBuilder.append("<EffectID>").append(key).append("</EffectID>\n");
			xmlBuilder.append("</Effect>\n");
		}
		xmlBuilder.append("</Effects>\n");
		if (mModel3DPath != null) {
			String url = mModel3DPath;
			// Encoding leaves the leading "http" intact, so fromXML recognises the value and
			// decodes it; if UTF-8 is reported unsupported, the platform-default encode is used
			// instead.
			if (mModel3DPath.startsWith("http")) {
				try {
					url = URLEncoder.encode(mModel3DPath, "utf-8");
				} catch (UnsupportedEncodingException e) {
					url = URLEncoder.encode(mModel3DPath);
				}
			}
			xmlBuilder.append("<Model3DPath>").append(escapeXml(url)).append("</Model3DPath>\n");
		}
		if (mModel3DScene != null) {
			xmlBuilder.append("<Model3DScene>").append(escapeXml(mModel3DScene)).append("</Model3DScene>\n");
		}

		//获取动画相关消息
		xmlBuilder.append("<Animations>\n");
		xmlBuilder.append(AnimationToXml());
		xmlBuilder.append("</Animations>\n");

		xmlBuilder.append("<ARAnimations>\n");
		for (ARAnimatorParameter animation : mARAnimations) {
			xmlBuilder.append(animation.toXml());
		}
		xmlBuilder.append("</ARAnimations>\n");
		xmlBuilder.append("</Resources>\n");
		return xmlBuilder.toString();
	}

	// Escapes the characters that would break element text; null gives "null" as append did.
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;");
	}

	// 获取动画相关参数
	private String AnimationToXml() {
		StringBuilder xmlBuilder = new StringBuilder();
		for (Map.Entry<Integer, NodeAnimationParameter> animation : mAnimations.entrySet()) {
			NodeAnimationParameter parameter = animation.getValue();
			xmlBuilder.append("<Animation>\n");
			xmlBuilder.append("<AnimationID>").append(animation.getKey()).append("</AnimationID>\n");
			xmlBuilder.append("<AnimationName>").append(escapeXml(parameter.getName())).append("</AnimationName>\n");
			xmlBuilder.append("<AnimationType>").append(parameter.getType().getName()).append("</AnimationType>\n");
			xmlBuilder.append("<AnimationDuration>").append(parameter.getDuration()).append("</AnimationDuration>\n");
			xmlBuilder.append("<AnimationDelay>").append(parameter.getStartDelay()).append("</AnimationDelay>\n");
			xmlBuilder.append("<AnimationClockwise>").append(parameter.getClockwise()).append("</AnimationClockwise>\n");
			xmlBuilder.append("<AnimationRepeatCount>").append(parameter.getRepeatCount()).append("</AnimationRepeatCount>\n");
			xmlBuilder.append("<AnimationRepeatMode>").append(parameter.getRepeatMode()).append("</AnimationRepeatMode>\n");
			// Upper-cased to match the case-insensitive X/Y/Z check in fromXML.
			xmlBuilder.append("<AnimationDirection>").append(parameter.getDirection().name().toUpperCase()).append("</AnimationDirection>\n");
			xmlBuilder.append("<AnimationDistance>").append(parameter.getDistance()).append("</AnimationDistance>\n");
			// fromXML sets the rotation axis and the start position from the same point. Writing
			// the start position for translations and the axis otherwise therefore gives back the
			// AnimationX/Y/Z values that were read.
			Vector3 rotation = parameter.getRotationAxis();
			if (parameter.getType() == NodeAnimationParameter.Type.TRANSLATION){
				rotation = parameter.getStartPosition();
			}
			xmlBuilder.append("<AnimationX>").append(rotation.x).append("</AnimationX>\n");
			xmlBuilder.append("<AnimationY>").append(rotation.y).append("</AnimationY>\n");
			xmlBuilder.append("<AnimationZ>").append(rotation.z).append("</AnimationZ>\n");
			xmlBuilder.append("</Animation>\n");
		}
		return xmlBuilder.toString();
	}

	/**
	 * Returns the live map, so entries put into it are written by toXML.
	 */
	public HashMap<Integer, String> getImages() {
		return mImages;
	}

	public HashMap<Integer, String> getARSymbols() {
		return mARSymbol;
	}

	public HashMap<Integer, String> getVideos() {
		return mVideos;
	}

	public HashMap<Integer, String> getDynamicModels() {
		return mDynamicModels;
	}

	public HashMap<Integer, String> getEffects() {
		return mEffects;
	}

	public HashMap<Integer, NodeAnimationParameter> getAnimations() {
		return mAnimations;
	}

	public ArrayList<ARAnimatorParameter> getARAnimations() {
		return mARAnimations;
	}

	public String getModel3DPath() {
		return mModel3DPath;
	}

	public String getModel3DScene() {
		return mModel3DScene;
	}

	public void setModel3DPath(String model3DPath) {
		mModel3DPath = model3DPath;
	}

	// 设置场景名称
	public void setModel3DScene(String model3DScene) {
		mModel3DScene = model3DScene;
	}

	/**
	 * Returns the next free key. It starts at the largest existing key, or 0 for an empty map, and
	 * steps up while that key is taken. Keys {0, 3} give 4, an empty map gives 0, and keys {-5}
	 * give -4.
	 */
	private <T> int addResource(HashMap<Integer, T> hashMap, T elementPath) {
		int maxID = 0;
		Object[] arrKeys = hashMap.keySet().toArray();
		if (arrKeys != null && arrKeys.length > 0) {
			Integer[] intkeys = new Integer[arrKeys.length];
			for (int i = 0; i < arrKeys.length; i++) {
				// Keys are Integer, so each cast unboxes; the array only serves Collections.max to
				// find the largest.
				intkeys[i] = (int) arrKeys[i];
			}
			maxID = Collections.max(Arrays.asList(intkeys));
		}
		while (hashMap.containsKey(maxID)) {
			maxID++;
		}
		hashMap.put(maxID, elementPath);
		return maxID;
	}

	public int addImage(String imagePath) {
		return addResource(mImages, imagePath);
	}

	public int addARSymbol(String arSymbolPath) {
		return addResource(mARSymbol, arSymbolPath);
	}

	public int addVideo(String videoPath) {
		return addResource(mVideos, videoPath);
	}

	public int addDynamicModel(String dynamicModelepath) {
		return addResource(mDynamicModels, dynamicModelepath);
	}

	public int addEffect(String effectPath) {
		return addResource(mEffects, effectPath);
	}

	public int addAnimation(NodeAnimationParameter animationParameter) {
		// Animations get IDs by the same scheme as the path maps, so they can share numbers with
		// images or videos.
		return addResource(mAnimations, animationParameter);
	}

	public int addARAnimation(ARAnimatorParameter animatorParameter) {
		// Returns the list index of the new entry, so with n earlier entries it returns n.
		mARAnimations.add(animatorParameter);
		return mARAnimations.size() - 1;
	}
}
