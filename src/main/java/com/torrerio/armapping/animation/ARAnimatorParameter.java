/*
 * Holds every setting of one animation as public fields and converts it to and from a nested XML
 * form. toXml writes a common header of name, category, type, order, repeat and delay, then only
 * the tags that fit the type: layer and element for non-groups, index, duration and frame range
 * for model animations, duration, node type and one keyframe list for node animations, and nested
 * ARAnimation elements for groups. fromXml reads the same tags back with a pull parser, recursing
 * through groups. Unknown tags are skipped, and numbers that fail to parse leave the field at its
 * default.
 */
package com.torrerio.armapping.animation;

import android.util.Xml;

import com.google.are.sceneform.math.Vector3;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 动画参数结构。用于生成动画相关的xml内容
 */
public class ARAnimatorParameter {

    /////////////////动画类别/////////////
    public static final int CATEGORY_DISAPPEAR = 0;  //出场动画
    public static final int CATEGORY_APPEAR = 1;      //进场动画
    public static final int CATEGORY_CUSTOM = 2;      //自定义动画（以结点为单位的平移/旋转/缩放）

    //////////////////动画类型的值///////////
    public static final int NODE_TYPE = 0;        //结点动画
    public static final int MODEL_TYPE = 1;        //模型播放动画
    public static final int GROUP_TYPE = 2;        //动画组合

    //////////////////结点动画类型///////////////
    public static final int NODE_TYPE_TRANSLATION = 0; //平移动画
    public static final int NODE_TYPE_ROTATION = 1;    //旋转动画
    public static final int NODE_TYPE_SCALE = 2;      //缩放动画

    //动画公共参数
    public String name = "";
    public int category = CATEGORY_CUSTOM; //动画类别
    public int type = NODE_TYPE;          //动画类型

    /**
     * Same values as ARAnimator's PLAY_ORDER constants; copied into the animator by its
     * constructor.
     */
    public int playOrder = 0;             //播放顺序
    /**
     * Copied into ARAnimator, where -1 loops forever and n gives n+1 cycles.
     */
    public int repeatCount = 0;           //循环次数   0:不循环
    public float delay = 0f;              //延迟时间   单位/s

    public String layerName = "";         //图层名（图层动画使用）
    public int elementID = -1;           //元素ID（元素动画使用）

    public int modelAnimationIndex = 0;   //模型播放动画的索引

    public float startFrame = 0.0f; // 控制模型动画开始帧位置
    public float endFrame = -1.0f;  //控制模型动画结束帧位置

    /**
     * Written only for model and node types; group parameters keep this default.
     */
    public float duration = 2.0f;          //动画时间

    //结点动画
    public int nodeType = NODE_TYPE_TRANSLATION;
    /**
     * Only one of translations, rotationAxis with degrees, or scales is serialised, chosen by
     * nodeType.
     */
    public ArrayList<Vector3> translations = new ArrayList<>();
    public Vector3 rotationAxis = Vector3.up();
    public ArrayList<Float> degrees = new ArrayList<>();
    public ArrayList<Vector3> scales = new ArrayList<>();

    //组合动画
    public ArrayList<ARAnimatorParameter> animations = new ArrayList<>();

    /**
     * 输出动画xml格式
     *
     * @return 动画xml内容
     */
    public String toXml() {
        // Delegates to the private overload, which takes the parameter explicitly so it can
        // recurse into group children.
        return toXml(this);
    }

    private String toXml(ARAnimatorParameter parameter) {
        StringBuilder xmlBuilder = new StringBuilder("<ARAnimation>\n");
        xmlBuilder.append("<ARAnimationName>").append(escapeXml(parameter.name)).append("</ARAnimationName>\n");
        xmlBuilder.append("<ARAnimationCategory>").append(parameter.category).append("</ARAnimationCategory>\n");
        xmlBuilder.append("<ARAnimationType>").append(parameter.type).append("</ARAnimationType>\n");
        xmlBuilder.append("<ARAnimationPlayOrder>").append(parameter.playOrder).append("</ARAnimationPlayOrder>\n");
        xmlBuilder.append("<ARAnimationRepeat>").append(parameter.repeatCount).append("</ARAnimationRepeat>\n");
        xmlBuilder.append("<ARAnimationDelay>").append(parameter.delay).append("</ARAnimationDelay>\n");

        // Groups omit the layer and element tags; every other type value, including unknown ones,
        // writes them.
        if (parameter.type != GROUP_TYPE) {
            xmlBuilder.append("<ARAnimationLayerName>").append(escapeXml(parameter.layerName)).append("</ARAnimationLayerName>\n");
            xmlBuilder.append("<ARAnimationElementID>").append(parameter.elementID).append("</ARAnimationElementID>\n");
        }

        // A type that is neither model, node nor group writes only the header and the layer and
        // element tags.
        if (parameter.type == MODEL_TYPE) {
            xmlBuilder.append("<ARAnimationModelAnimationIndex>").append(parameter.modelAnimationIndex).append("</ARAnimationModelAnimationIndex>\n");
            xmlBuilder.append("<ARAnimationDuration>").append(parameter.duration).append("</ARAnimationDuration>\n");
            xmlBuilder.append("<ARAnimationStartFrame>").append(parameter.startFrame).append("</ARAnimationStartFrame>\n");
            xmlBuilder.append("<ARAnimationEndFrame>").append(parameter.endFrame).append("</ARAnimationEndFrame>\n");
        }

        if (parameter.type == NODE_TYPE) {
            xmlBuilder.append("<ARAnimationDuration>").append(parameter.duration).append("</ARAnimationDuration>\n");
            xmlBuilder.append("<ARAnimationNodeType>").append(parameter.nodeType).append("</ARAnimationNodeType>\n");

            // nodeType 0 writes translations, 1 writes axis and degrees, and any other value, not
            // only 2, falls through to scales.
            if (parameter.nodeType == NODE_TYPE_TRANSLATION) {
                xmlBuilder.append("<ARAnimationTranslations>\n");
                for (Vector3 translation : parameter.translations) {
                    xmlBuilder.append("<ARAnimationVector>\n")
                            .append("<ARAnimationVectorX>").append(translation.x).append("</ARAnimationVectorX>\n")
                            .append("<ARAnimationVectorY>").append(translation.y).append("</ARAnimationVectorY>\n")
                            .append("<ARAnimationVectorZ>").append(translation.z).append("</ARAnimationVectorZ>\n")
                            .append("</ARAnimationVector>\n");
                }
                xmlBuilder.append("</ARAnimationTranslations>\n");
            } else if (parameter.nodeType == NODE_TYPE_ROTATION) {
                // The axis is always written as one vector, even when the degree list is empty.
                xmlBuilder.append("<ARAnimationAxis>\n")
                        .append("<ARAnimationAxisX>").append(parameter.rotationAxis.x).append("</ARAnimationAxisX>\n")
                        .append("<ARAnimationAxisY>").append(parameter.rotationAxis.y).append("</ARAnimationAxisY>\n")
                        .append("<ARAnimationAxisZ>").append(parameter.rotationAxis.z).append("</ARAnimationAxisZ>\n")
                        .append("</ARAnimationAxis>\n");

                xmlBuilder.append("<ARAnimationDegrees>\n");
                for (Float degree : parameter.degrees) {
                    xmlBuilder.append("<ARAnimationDegree>").append(degree).append("</ARAnimationDegree>\n");
                }
                xmlBuilder.append("</ARAnimationDegrees>\n");
            } else {
                xmlBuilder.append("<ARAnimationScales>\n");
                for (Vector3 scale : parameter.scales) {
                    xmlBuilder.append("<ARAnimationVector>\n")
                            .append("<ARAnimationVectorX>").append(scale.x).append("</ARAnimationVectorX>\n")
                            .append("<ARAnimationVectorY>").append(scale.y).append("</ARAnimationVectorY>\n")
                            .append("<ARAnimationVectorZ>").append(scale.z).append("</ARAnimationVectorZ>\n")
                            .append("</ARAnimationVector>\n");
                }
                xmlBuilder.append("</ARAnimationScales>\n");
            }
        }

        if (parameter.type == GROUP_TYPE) {
            xmlBuilder.append("<ARAnimationGroups>\n");
            // Each child produces its own complete ARAnimation block, so nesting depth follows the
            // group tree.
            for (ARAnimatorParameter animatorParameter : parameter.animations) {
                xmlBuilder.append(toXml(animatorParameter));
            }
            xmlBuilder.append("</ARAnimationGroups>\n");
        }

        xmlBuilder.append("</ARAnimation>\n");

        return xmlBuilder.toString();
    }

    private static String escapeXml(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 从xml格式文本中读取参数
     *
     * @param xml 动画xml内容
     * @return 动画参数
     * @throws Exception 异常
     */
    public static ARAnimatorParameter fromXml(String xml) throws Exception {
        // nextTag skips the prolog and whitespace and fails unless the first event is a start or
        // end tag; readARAnimation then requires it to be ARAnimation.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // With namespace processing off, getName returns tag names as written, which is what the
        // equals checks compare against.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.nextTag();

        return readARAnimation(parser);
    }

    /**
     * A null namespace lets require match the tag name in any namespace.
     */
    private static final String ns = null;

    /**
     * Expects the parser on an ARAnimation start tag and leaves it on the matching end tag, which
     * lets readAnimationGroups call it for children. Each branch consumes its element up to its
     * own end tag, so the END_TAG ending the loop belongs to the root. Repeated tags overwrite
     * earlier values.
     */
    public static ARAnimatorParameter readARAnimation(XmlPullParser parser) throws Exception {
        ARAnimatorParameter parameter = new ARAnimatorParameter();

        parser.require(XmlPullParser.START_TAG, ns, "ARAnimation");

        // Text and other events between children are passed over; only start tags are dispatched.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            if (parser.getName().equals("ARAnimationName")) {
                parameter.name = parser.nextText();
            } else if (parser.getName().equals("ARAnimationCategory")) {
                // nextText has already moved past the element when parsing fails, so a bad number
                // just keeps the default; text "abc" leaves category at CATEGORY_CUSTOM.
                try {
                    parameter.category = Integer.parseInt(parser.nextText());
                } catch (Exception e) {
                }
            } else if (parser.getName().equals("ARAnimationType")) {
                try {
                    parameter.type = Integer.parseInt(parser.nextText());
                } catch (Exception e) {
                }
            } else if (parser.getName().equals("ARAnimationPlayOrder")) {
                try {
                    parameter.playOrder = Integer.parseInt(parser.nextText());
                } catch (Exception e) {
                }
            } else if (parser.getName().equals("ARAnimationRepeat")) {
                try {
                    parameter.repeatCount = Integer.parseInt(parser.nextText());
                } catch (Exception e) {
                }
            } else if (parser.getName().equals("ARAnimationDelay")) {
                try {
                    parameter.delay = Float.parseFloat(parser.nextText());
                } catch (Exception e) {
                }
            } else if (parser.getName().equals("ARAnimationLayerName")) {
                parameter.layerName = parser.nextText();
            } else if (parser.getName().equals("ARAnimationElementID")) {
                try {
                    parameter.elementID = Integer.parseInt(parser.nextText());
                } catch (Exception e) {
                }
            } else if (parser.getName().equals("ARAnimationModelAnimationIndex")) {
                try {
                    parameter.modelAnimationIndex = Integer.parseInt(parser.nextText());
                } catch (Exception e) {
                }
            } else if (parser.getName().equals("ARAnimationStartFrame")) {
                try {
                    parameter.startFrame = Float.parseFloat(parser.nextText());
                } catch (Exception e) {
                }
            } else if (parser.getName().equals("ARAnimationEndFrame")) {
                try {
                    parameter.endFrame = Float.parseFloat(parser.nextText());
                } catch (Exception e) {
                }
            } else if (parser.getName().equals("ARAnimationDuration")) {
                try {
                    parameter.duration = Float.parseFloat(parser.nextText());
                } catch (Exception e) {
                }
            } else if (parser.getName().equals("ARAnimationNodeType")) {
                try {
                    parameter.nodeType = Integer.parseInt(parser.nextText());
                } catch (Exception e) {
                }
            } else if (parser.getName().equals("ARAnimationTranslations")) {
                // The parsed list replaces the default list rather than adding to it.
                parameter.translations = readARTranslations(parser);
            } else if (parser.getName().equals("ARAnimationAxis")) {
                // An axis tag replaces Vector3.up() with a fresh vector, so components missing
                // from the tag keep the fresh vector's values, not those of up.
                parameter.rotationAxis = readRotationAxis(parser);
            } else if (parser.getName().equals("ARAnimationDegrees")) {
                parameter.degrees = readDegrees(parser);
            } else if (parser.getName().equals("ARAnimationScales")) {
                parameter.scales = readARScales(parser);
            } else if (parser.getName().equals("ARAnimationGroups")) {
                parameter.animations = readAnimationGroups(parser);
            } else {
                // Unknown tags are consumed with their whole subtree so later siblings are still
                // read.
                skip(parser);
            }
        }

        return parameter;
    }

    /**
     * Collects ARAnimationVector children in document order; other children are skipped, and an
     * empty element gives an empty list.
     */
    private static ArrayList<Vector3> readARTranslations(XmlPullParser parser) throws Exception {
        ArrayList<Vector3> translations = new ArrayList<>();

        parser.require(XmlPullParser.START_TAG, ns, "ARAnimationTranslations");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            if (parser.getName().equals("ARAnimationVector")) {
                translations.add(readVector3(parser));
            } else {
                skip(parser);
            }
        }

        return translations;
    }

    /**
     * Same loop as readARTranslations, bound to the ARAnimationScales tag.
     */
    private static ArrayList<Vector3> readARScales(XmlPullParser parser) throws Exception {
        ArrayList<Vector3> scales = new ArrayList<>();

        parser.require(XmlPullParser.START_TAG, ns, "ARAnimationScales");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            if (parser.getName().equals("ARAnimationVector")) {
                scales.add(readVector3(parser));
            } else {
                skip(parser);
            }
        }
        return scales;
    }

    /**
     * Fills x, y and z from their child tags in any order; missing or unparsable components stay
     * as the new Vector3 had them.
     */
    private static Vector3 readVector3(XmlPullParser parser) throws Exception {
        Vector3 vector3 = new Vector3();

        parser.require(XmlPullParser.START_TAG, ns, "ARAnimationVector");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            if (parser.getName().equals("ARAnimationVectorX")) {
                try {
                    vector3.x = Float.parseFloat(parser.nextText());
                } catch (Exception e) {
                }
            } else if (parser.getName().equals("ARAnimationVectorY")) {
                try {
                    vector3.y = Float.parseFloat(parser.nextText());
                } catch (Exception e) {
                }
            } else if (parser.getName().equals("ARAnimationVectorZ")) {
                try {
                    vector3.z = Float.parseFloat(parser.nextText());
                } catch (Exception e) {
                }
            } else {
                skip(parser);
            }
        }

        return vector3;
    }

    /**
     * Same component parsing as readVector3, but under the Axis tag names, which differ from the
     * Vector names used for translations and scales.
     */
    private static Vector3 readRotationAxis(XmlPullParser parser) throws Exception {
        Vector3 vector3 = new Vector3();

        parser.require(XmlPullParser.START_TAG, ns, "ARAnimationAxis");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            if (parser.getName().equals("ARAnimationAxisX")) {
                try {
                    vector3.x = Float.parseFloat(parser.nextText());
                } catch (Exception e) {
                }
            } else if (parser.getName().equals("ARAnimationAxisY")) {
                try {
                    vector3.y = Float.parseFloat(parser.nextText());
                } catch (Exception e) {
                }
            } else if (parser.getName().equals("ARAnimationAxisZ")) {
                try {
                    vector3.z = Float.parseFloat(parser.nextText());
                } catch (Exception e) {
                }
            } else {
                skip(parser);
            }
        }

        return vector3;
    }

    /**
     * Unparsable degree entries are dropped, so the list can be shorter than the number of tags;
     * entries 10, x, 30 give [10.0, 30.0].
     */
    private static ArrayList<Float> readDegrees(XmlPullParser parser) throws Exception {
        ArrayList<Float> values = new ArrayList<>();

        parser.require(XmlPullParser.START_TAG, ns, "ARAnimationDegrees");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            if (parser.getName().equals("ARAnimationDegree")) {
                try {
                    values.add(Float.parseFloat(parser.nextText()));
                } catch (Exception e) {
                }
            } else {
                skip(parser);
            }
        }

        return values;
    }

    /**
     * Recurses through readARAnimation, so groups can nest to any depth; only ARAnimation children
     * are kept.
     */
    private static ArrayList<ARAnimatorParameter> readAnimationGroups(XmlPullParser parser) throws Exception {
        ArrayList<ARAnimatorParameter> arAnimations = new ArrayList<>();

        parser.require(XmlPullParser.START_TAG, ns, "ARAnimationGroups");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            if (parser.getName().equals("ARAnimation")) {
                arAnimations.add(readARAnimation(parser));
            } else {
                skip(parser);
            }
        }

        return arAnimations;
    }

    /**
     * Consumes a whole element with its subtree and ends on its matching end tag, so the caller's
     * next() moves on to the following sibling.
     */
    private static void skip(XmlPullParser parser) throws Exception {
        // Must start on a start tag, or the depth count would not pair with an element.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth counts open tags: starting on <a> in <a><b/></a>, <b> raises it to 2, its end
        // drops it to 1, and </a> reaches 0.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
