/*
 * Keeps one render object per AR element and routes every drawing, editing, styling, animation and
 * removal request to the render that belongs to that element. Renders live in a shared list: draw
 * creates and registers them, and getRender finds them again by layer and ID or by object
 * reference. Every other method fetches a render that way and forwards the call to the render
 * subtype that supports it. Many calls are posted to the UI thread of the Activity held as the
 * context, so the context must be an Activity. POI renders share one speech listener so only the
 * nearest POI is heard, and the move, rotate and scale helpers turn screen drags and gesture
 * deltas into absolute values before forwarding them.
 */
package com.torrerio.armapping;

import android.app.Activity;
import android.content.Context;
import android.opengl.Matrix;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.torrerio.ar.arvideo.GLVideoRenderer;
import com.torrerio.armapping.animation.ARAnimator;
import com.torrerio.armapping.animation.ARAnimatorParameter;
import com.torrerio.armapping.animation.ARGroupAnimator;
import com.torrerio.armapping.animation.ARModelAnimator;
import com.torrerio.armapping.animation.ARNodeAnimator;
import com.torrerio.armapping.chart.ARBarChartRender;
import com.torrerio.armapping.chart.ARPieChartRender;
import com.torrerio.data.ARAlbum;
import com.torrerio.data.ARAttributeAlbum;
import com.torrerio.data.ARBarChart;
import com.torrerio.data.ARBrochor;
import com.torrerio.data.ARBubbleText;
import com.torrerio.data.ARChartItem;
import com.torrerio.data.ARElement;
import com.torrerio.data.ARElementGroup;
import com.torrerio.data.ARElementPOI;
import com.torrerio.data.ARElementTouchType;
import com.torrerio.data.ARElementType;
import com.torrerio.data.ARLine;
import com.torrerio.data.ARMarkerLine;
import com.torrerio.data.ARMedia;
import com.torrerio.data.ARModel;
import com.torrerio.data.ARPieChart;
import com.torrerio.data.ARRecordset;
import com.torrerio.data.ARSandTable;
import com.torrerio.data.ARSandTableAlbum;
import com.torrerio.data.ARViedoAlbum;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.ModelAnimationInfo;
import com.torrerio.hiar.ARCamera;
import com.torrerio.hiar.TrackingState;
import com.torrerio.interfaces.armapping.RCTARMapView;
import com.torrerio.interfaces.speech.SMSpeechSynthesizer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Acts as the hub between element data and render objects; beyond the render list it holds only
 * the listeners handed to new renders, the effect renderer and the POI that is currently speaking.
 */
public class ARDrawing {
    /**
     * Every render created by draw, at most one per element as matched by getRender; an entry
     * leaves only through remove, which also tears the render down.
     */
    final ArrayList<ARElementRender> mRenders = new ArrayList<>();
    Context mContext;
    ARControl mARControl;

    /**
     * Stored listeners are handed to each render when draw creates it, so setting a listener later
     * does not reach renders that were already drawn.
     */
    ARElementTouchListener mTouchListener;
    ARElementAddListener mAddListener;

    /**
     * Speech engine created in the constructor; the speaking listener checks it for null before
     * every use.
     */
    SMSpeechSynthesizer tts;
    /**
     * Shared by all POI renders. onStart decides which POI is heard, and onStop silences only the
     * POI that holds the voice, so a POI that stops cannot cut off another one.
     */
    private SpeakingListener mSpeakingListener = new SpeakingListener() {
        @Override
        public void onStart(ARPOIRender poiRender, String text) {
            if (tts == null) {
                return;
            }
            // No POI is speaking yet, so this one takes the voice after any running speech is
            // stopped.
            if (mSpeakingElement == null) {
                mSpeakingElement = poiRender;
                if (tts.isSpeaking()) {
                    tts.stopSpeaking();
                }
                tts.startSpeaking(text);
            } else {
                if (mSpeakingElement != poiRender) {
                    float[] xz = new float[3];
                    // The camera translation fills x, y and z; only indices 0 and 2 are used
                    // below.
                    mARControl.getCurrentPose().getTranslation(xz,0);
                    //比较两个节点到相机的水平距离，近者播报
                    Vector3 poiWp1 = mSpeakingElement.getNode().getWorldPosition();
                    // Only x and z enter the distance, so height differences between the camera
                    // and the POIs are ignored. Example: camera at x=0,z=0, speaking POI at (3,4)
                    // gives 5, and a new POI at (1,1) gives about 1.41, so the new POI takes over.
                    double dis1 = Math.sqrt((poiWp1.x - xz[0]) * (poiWp1.x - xz[0]) + (poiWp1.z - xz[2]) * (poiWp1.z - xz[2]));
                    Vector3 poiWp2 = poiRender.getNode().getWorldPosition();
                    double dis2 = Math.sqrt((poiWp2.x - xz[0]) * (poiWp2.x - xz[0]) + (poiWp2.z - xz[2]) * (poiWp2.z - xz[2]));
                    // A POI that is farther away or at the same distance is ignored, and the
                    // current speech goes on.
                    if (dis2 < dis1) {
                        tts.stopSpeaking();
                        mSpeakingElement = poiRender;
                        tts.startSpeaking(text);
                    }

                } else {
                    if (tts.isSpeaking()) {
                        tts.stopSpeaking();
                    }
                    // The same POI asking again starts its text again.
                    tts.startSpeaking(text);
                }
            }
        }

        @Override
        public void onStop(ARPOIRender poiRender) {
            if (tts == null) {
                return;
            }
            // Only the POI that holds the voice may stop it and clear mSpeakingElement; after
            // that, the next onStart from any POI takes over.
            if (mSpeakingElement == poiRender) {
                if (tts.isSpeaking()) {
                    tts.stopSpeaking();
                }
                mSpeakingElement = null;
            }
        }
    };

    /**
     * Callback that POI renders receive through setSpeakingListener; onStart carries the text to
     * speak.
     */
    public interface SpeakingListener {
        void onStart(ARPOIRender poiRender, String text);

        void onStop(ARPOIRender poiRender);
    }

    /**
     * POI whose text is being spoken, or null; it is compared by reference with the render passed
     * to the listener.
     */
    private ARPOIRender mSpeakingElement;
    /**
     * Video effect renderer handed in by setEffectRender; drawEffect skips its call while this is
     * null.
     */
    GLVideoRenderer mEffectRender;

    /**
     * The context is cast to Activity by every method that posts work to the UI thread.
     */
    public ARDrawing(Context context, ARControl arMapView) {
        mContext = context;
        mARControl = arMapView;
        tts = new SMSpeechSynthesizer(context);
    }

    /**
     * 从动画配置参数转换成动画类
     *
     * @param arAnimation 返回ARAnimation类
     * @param parameter   原配置参数
     * @return 是否成功
     */
    public boolean inflateARAnimation(ARAnimation arAnimation, ARAnimatorParameter parameter) {
        // Renders are made first because getAnimator only looks up existing renders. The two node
        // lists are filled as a side effect of building the animator. When no animator results,
        // the ARAnimation is left untouched and false is returned.
        ArrayList<Node> appearAnimationNodes = new ArrayList<>();
        ArrayList<Node> otherAnimationNodes = new ArrayList<>();
        ArrayList<ARElement> elements = new ArrayList<>();
        //初始化元素
        initAnimationRender(parameter, elements);

        //初始化动画
        ARAnimator animator = getAnimator(parameter, appearAnimationNodes, otherAnimationNodes);

        // A null animator comes from a missing render, an unsupported type, a failed child of a
        // group, or any exception while building.
        if (animator != null) {
            arAnimation.setAnimator(animator);
            arAnimation.setAppearNodes(appearAnimationNodes);
            arAnimation.setNormalNodes(otherAnimationNodes);
            arAnimation.setElements(elements);
            return true;
        }
        return false;
    }

    /**
     * 初始化动画用到的图层的Render
     *
     * @param parameter 参数
     * @param elements  元素列表
     */
    private void initAnimationRender(ARAnimatorParameter parameter, ArrayList<ARElement> elements) {

        // Type 2 is a group whose children are handled recursively, adding their elements to the
        // same list in order. Any other type names one element by layer name and ID.
        if (parameter.type == ARAnimatorParameter.GROUP_TYPE) {
            //组动画先创建子动画
            for (ARAnimatorParameter animParameter : parameter.animations) {
                initAnimationRender(animParameter, elements);
            }
        } else {
            // An element that already has a render is reused; otherwise its record is read from
            // the layer's dataset and drawn.
            ARElementRender elementRender = getRender(parameter.layerName, parameter.elementID);
            if (elementRender == null) {

                ARLayer layer = mARControl.getARMap().getLayers().get(parameter.layerName);
                // A missing layer, or one that is not an element layer, adds nothing and ends this
                // branch; the sibling children of a group are still processed.
                if (!(layer instanceof ARElementLayer)) {
                    return;
                }
                ARElementLayer elementLayer = (ARElementLayer) layer;

                // Queries the single record with this ID and turns it into an element tied to this
                // layer.
                ARElement element = ARRecordset.getARElement(elementLayer,
                        ((DatasetVector) elementLayer.getDataset())
                                .query(new int[]{parameter.elementID}, CursorType.STATIC));
                elements.add(element);
                // draw touches the scene and runs on the UI thread. The latch makes this thread
                // wait until that draw has finished, so getAnimator, called next, can see the new
                // render. When called on the UI thread itself, runOnUiThread runs the task at once
                // and the wait returns immediately.
                CountDownLatch countDownLatch = new CountDownLatch(1);
                ((Activity) mContext).runOnUiThread(() -> {
                    draw(element);
                    countDownLatch.countDown();
                });
                // An interrupted wait is swallowed and the method goes on, possibly before the
                // render exists.
                try{ countDownLatch.await(); }catch (Exception ex){}

            } else {
                // Adds the element held by the existing render rather than a fresh copy from the
                // dataset.
                elements.add(elementRender.getARElement());
            }
        }
    }

    /**
     * Builds the animator tree from the parameter. Type 2 makes a group from child animators, type
     * 1 plays a model animation on a POI render node, and type 0 animates the render's animation
     * node. Any exception, a missing render or a failed child makes the whole result null; any
     * other type value also gives null.
     */
    private ARAnimator getAnimator(ARAnimatorParameter parameter, ArrayList<Node> appearAnimationNodes, ArrayList<Node> otherAnimationNodes) {
        ARAnimator ret = null;
        try {
            if (parameter.type == ARAnimatorParameter.GROUP_TYPE) {
                //组动画先创建子动画
                ArrayList<ARAnimator> animators = new ArrayList<>();
                for (ARAnimatorParameter animParameter : parameter.animations) {
                    // Children share the same node lists, so every node animated anywhere in the
                    // group lands in one of the two lists.
                    ARAnimator childAnimator = getAnimator(animParameter, appearAnimationNodes, otherAnimationNodes);
                    // One failed child fails the whole group; no partial group is ever built.
                    if (childAnimator == null) {
                        return null;
                    } else {
                        animators.add(childAnimator);
                    }
                }
                ret = new ARGroupAnimator(animators, parameter);
            } else if (parameter.type == ARAnimatorParameter.MODEL_TYPE) {
                ARElementRender elementRender = getRender(parameter.layerName, parameter.elementID);
                ARPOIRender poiRender = null;
                // Type 1 needs a POI render; a missing render, or a render of any other kind,
                // returns null.
                if (elementRender instanceof ARPOIRender) {
                    poiRender = (ARPOIRender) elementRender;
                } else {
                    return null;
                }
                if (poiRender != null) {
                    Node node = poiRender.getRenderNode();
                    ARModelAnimator animator = new ARModelAnimator(mContext, node, parameter);
                    //设置播放范围
                    animator.setAnimationRange(new float[]{parameter.startFrame, parameter.endFrame});
                    ret = animator;
                }
            } else if (parameter.type == ARAnimatorParameter.NODE_TYPE) {
                ARElementRender elementRender = getRender(parameter.layerName, parameter.elementID);
                if (elementRender != null) {
                    Node node = elementRender.getAnimationNode();
                    ARAnimator animator = new ARNodeAnimator(mContext, elementRender, parameter);
                    // A node goes to the appear list only when its animator is an appear animation
                    // and the node is not already among the normal nodes. Each list holds a node
                    // at most once. Example: an appear animation and then a normal one on node A
                    // puts A in both lists; normal first and then appear puts A only in the normal
                    // list.
                    if (!animator.isAppearAnimation() || otherAnimationNodes.contains(node)) {
                        if (!otherAnimationNodes.contains(node)) {
                            otherAnimationNodes.add(node);
                        }
                    } else {
                        if (!appearAnimationNodes.contains(node)) {
                            appearAnimationNodes.add(node);
                        }
                    }
                    ret = animator;
                }
            }
        } catch (Exception ex) {
            return null;
        }
        return ret;
    }

    /**
     * Applies only to renders drawn after this call.
     */
    void setTouchListener(ARElementTouchListener listener) {
        mTouchListener = listener;
    }

    void setAddListener(ARElementAddListener addListener) {
        mAddListener = addListener;
    }

    void setEffectRender(GLVideoRenderer effectRender) {
        mEffectRender = effectRender;
    }

    //绘制某一个效果
    public void drawEffect(String strVideoPath) {
        // Loads the video only once an effect renderer has been set; otherwise the call does
        // nothing.
        if (mEffectRender != null) {
            mEffectRender.initMediaPlayer(strVideoPath);
        }
    }

    //删除某一个效果
    public void removeEffect() {
        // Hides the video first, then stops and resets its media player.
        mEffectRender.setShowVideo(false);
        mEffectRender.getMediaPlayer().stop();
        mEffectRender.getMediaPlayer().reset();
    }

    // 设置视频是否显示
    public void setEffectVisible(boolean visible) {
        // Only toggles display; the media player keeps its state.
        mEffectRender.setShowVideo(visible);
    }

    /**
     * Matches by layer name and element ID, so an element with the same ID in another layer is not
     * returned. Returns null when nothing matches.
     */
    public synchronized ARElementRender getRender(String layerName, int id) {
        synchronized (mRenders) {
            for (ARElementRender render : mRenders) {
                if (render.getARElement().getLayer().getName().equals(layerName)
                        && render.getARElement().getID() == id) {
                    return render;
                }
            }
            return null;
        }
    }

    /**
     * With a layer, the match is by the same layer object plus ID, so a fresh element object for
     * an already drawn record still finds its render. Without a layer, only the very same element
     * object matches.
     */
    public synchronized ARElementRender getRender(ARElement element) {
        ARElementRender ret = null;

        if (element.getLayer() != null) {
            for (ARElementRender render : mRenders) {
                if (render.getARElement().getLayer() == element.getLayer()
                        && render.getARElement().getID() == element.getID()) {
                    ret = render;
                    break;
                }
            }
        } else {
            for (ARElementRender render : mRenders) {
                if (render.getARElement() == element) {
                    ret = render;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns the element held by the render, which may be a different object from one the caller
     * read from the dataset.
     */
    public synchronized ARElement getRenderElement(String layerName, int id) {
        ARElementRender elementRender = getRender(layerName, id);
        if (elementRender != null) {
            return elementRender.getARElement();
        }
        return null;
    }

    /**
     * Creates and draws a render for an element that has none. Does nothing while the camera is
     * not tracking or if a render already exists, so calling it twice is harmless. The callers in
     * this class post it to the UI thread.
     */
    public void draw(ARElement element) {
        // Without tracking, no render is created and nothing is recorded, so a later draw or
        // update must try again.
        if (mARControl.getCurrentFrame().getCamera().getTrackingState() != TrackingState.TRACKING) {
            return;
        }
        // The lookup uses getRender(ARElement), so duplicates are judged by layer and ID, or by
        // reference for elements without a layer.
        ARElementRender oldRender = getRender(element);
        if (oldRender == null) {
            ARElementRender render = null;

            // The render class is chosen by element type, and the element is cast to the matching
            // data class. A type not listed leaves render null, and nothing is added.
            if (element.getType() == ARElementType.AR_VIDEO) {
                render = new ARVideoRender(mContext, mARControl, (ARMedia) element);
            } else if (element.getType() == ARElementType.AR_IMAGE) {
                render = new ARImageRender(mContext, mARControl, (ARMedia) element);
            } else if (element.getType() == ARElementType.AR_WEBVIEW) {
                render = new ARWebViewRender(mContext, mARControl, (ARMedia) element);
            } else if (element.getType() == ARElementType.AR_TEXT) {
                render = new ARTextRender(mContext, mARControl, (ARMedia) element);
            } else if (element.getType() == ARElementType.AR_MODEL) {
                render = new ARModelRender(mContext, mARControl, (ARModel) element);
            } else if (element.getType() == ARElementType.AR_ALBUM) {
                //画图集
                render = new ARAlbumRender(mContext, mARControl, (ARAlbum) element);
            } else if (element.getType() == ARElementType.AR_BROCHOR) {
                render = new ARBrochorRender(mContext, mARControl, (ARBrochor) element);
            } else if (element.getType() == ARElementType.AR_BUBBLE_TEXT) {
                render = new ARBubbleTextRender(mContext, mARControl, (ARBubbleText) element);
            } else if (element.getType() == ARElementType.AR_ATTRIBUTE_ALBUM){
                render = new ARAttributeAlbumRender(mContext, mARControl,(ARAttributeAlbum) element);
            } else if (element.getType() == ARElementType.AR_VIDEO_ALBUM) {
                render = new ARVideoAlbumRender(mContext, mARControl, (ARViedoAlbum) element);
            } else if (element.getType() == ARElementType.AR_MARKER_LINE) {
                render = new ARMakerLineRender(mContext, mARControl, (ARMarkerLine) element);
            } else if (element.getType() == ARElementType.AR_LINE) {
                render = new ARLineRender(mContext, mARControl, (ARLine) element);
            } else if (element.getType() == ARElementType.AR_ELEMENT_GROUP) {
                render = new ARElementGroupRender(mContext, mARControl, (ARElementGroup) element);
            } else if (element.getType() == ARElementType.AR_SAND_TABLE) {
                //沙盘
                render = new ARSandTableRender(mContext, mARControl, (ARSandTable) element);
            } else if (element.getType() == ARElementType.AR_SAND_TABLE_ALBUM) {
                //沙盘相册
                render = new ARSandTableAlbumRender(mContext, mARControl, (ARSandTableAlbum) element);
            } else if (element.getType() == ARElementType.AR_BAR_CHART) {
                //柱状图
                render = new ARBarChartRender(mContext, mARControl, (ARBarChart) element);
            } else if (element.getType() == ARElementType.AR_PIE_CHART) {
                //饼状图
                render = new ARPieChartRender(mContext, mARControl, (ARPieChart) element);
            }

            if (render != null) {
                // The render joins the list before it draws, so getRender can find it during and
                // after drawing.
                synchronized (this) {
                    synchronized (mRenders) {
                        mRenders.add(render);
                    }
                }
                // The add listener goes to POI and chart renders, the speaking listener only to
                // POI renders, and the touch listener to every render.
                if (render instanceof ARPOIRender) {
                    ARPOIRender poiRender = (ARPOIRender) render;
                    poiRender.setAddListener(mAddListener);
                    poiRender.setSpeakingListener(mSpeakingListener);
                } else if (render instanceof ARBarChartRender) {
                    ARBarChartRender barChartRender = (ARBarChartRender) render;
                    barChartRender.setAddListener(mAddListener);
                } else if (render instanceof ARPieChartRender) {
                    ARPieChartRender pieChartRender = (ARPieChartRender) render;
                    pieChartRender.setAddListener(mAddListener);
                }
                // Listeners are set before draw so that callbacks fired during drawing reach them.
                render.setTouchListener(mTouchListener);
                render.draw();
            }
        }
    }


    public ArrayList<ARElementRender> getRenders() {
        // Returns the live list itself, not a copy, so callers see later changes, and changes they
        // make affect every lookup.
        return mRenders;
    }

    public synchronized ArrayList<ARElementRender> getRenders(String layerName) {
        synchronized (mRenders) {
            // Builds a new list on each call, holding the renders whose element layer name equals
            // layerName, in drawing order.
            ArrayList<ARElementRender> ret = new ArrayList<>();
            for (ARElementRender render : mRenders) {
                if (render.getARElement().getLayer().getName().equals(layerName)) {
                    ret.add(render);
                }
            }
            return ret;
        }
    }


    /**
     * Runs later on the UI thread, so the render can still be found just after this returns.
     */
    public void remove(ARElement element) {
        ((Activity) mContext).runOnUiThread(() -> {
            ARElementRender oldRender = getRender(element);
            if (oldRender != null) {
                // Scene nodes are torn down before the render is dropped from the list; an element
                // without a render is ignored.
                oldRender.remove();
                synchronized (this) {
                    synchronized (mRenders) {
                        mRenders.remove(oldRender);
                    }
                }
            }
        });
    }

    public void removeSelectedChildNode(ARElement element) {
        ARElementRender oldRender = getRender(element);
        // Only POI renders have inner nodes; other render kinds and missing renders are ignored.
        if (oldRender instanceof ARPOIRender) {
            ARPOIRender poiRender = (ARPOIRender) oldRender;
            poiRender.removeSelectedInnerNode();
        }
    }

    public void alignChildren(ARElement element, Vector3 norVector, float angleOffset) {
        ARElementRender oldRender = getRender(element);
        // Sand table calls here and below forward only to an ARSandTableRender and silently ignore
        // any other render or a missing one.
        if (oldRender instanceof ARSandTableRender) {
            ARSandTableRender sandTableRender = (ARSandTableRender) oldRender;
            sandTableRender.alignChildren(norVector, angleOffset);
        }
    }

    public void commitChildChanges(ARElement element) {
        ARElementRender oldRender = getRender(element);
        if (oldRender instanceof ARSandTableRender) {
            ARSandTableRender sandTableRender = (ARSandTableRender) oldRender;
            sandTableRender.commitChildChanges();
        }
    }

    public void cancelChildChanges(ARElement element) {
        ARElementRender oldRender = getRender(element);
        if (oldRender instanceof ARSandTableRender) {
            ARSandTableRender sandTableRender = (ARSandTableRender) oldRender;
            sandTableRender.cancelChildChanges();
        }
    }

    public void appointChild(ARElement element, int index) {
        ARElementRender oldRender = getRender(element);
        if (oldRender instanceof ARSandTableRender) {
            ARSandTableRender sandTableRender = (ARSandTableRender) oldRender;
            // index is passed unchanged to appointChildNode.
            sandTableRender.appointChildNode(index);
        }
    }

    /**
     * 更新element并刷新相关状态
     *
     * @param element ARElement
     */
    public void update(ARElement element) {
        ((Activity) mContext).runOnUiThread(() -> {
            // With a render, it is updated from the element; without one, the element is drawn,
            // which itself needs tracking.
            ARElementRender oldRender = getRender(element);
            if (oldRender != null) {
                oldRender.update(element);
            } else {
                draw(element);
            }
        });
    }

    /**
     * 根据ARElementPOI更新节点样式
     * @param elementPOI 要更新的元素
     */
    public void updateAttribute(ARElementPOI elementPOI){
        ((Activity) mContext).runOnUiThread(() -> {
            ARElementRender oldRender = getRender(elementPOI);
            // Only POI renders are restyled, from the attributes of their own element.
            if (oldRender instanceof ARPOIRender){
                ARPOIRender poiRender = (ARPOIRender)oldRender;
                poiRender.updateAttributeStyle();
            }
        });
    }

    //加载某个元素的某一个动画
    public void addAnimation(ARElement element, int index) {
        ((Activity) mContext).runOnUiThread(() -> {
            ARElementRender render = getRender(element);
            ARPOIRender poiRender = null;
            // index picks the node animation to play on a POI render; other renders are ignored.
            if (render instanceof ARPOIRender) {
                poiRender = (ARPOIRender) render;
            }
            if (poiRender != null) {
                poiRender.playNodeAnimation(index);
            }
        });

    }

    // 移除动画
    public void removeAnimation(ARElement element) {
        ((Activity) mContext).runOnUiThread(() -> {
            ARElementRender render = getRender(element);
            ARPOIRender poiRender = null;
            if (render instanceof ARPOIRender) {
                poiRender = (ARPOIRender) render;
            }
            if (poiRender != null) {
                // Passes -1 to the same call that addAnimation uses with a real index.
                poiRender.playNodeAnimation(-1);
            }
        });
    }

    //播放模型自带的动画
    public boolean setModelAnimation(ARModel element, int index) {
        // The cast assumes the element's render is a model render; when the element has no render,
        // the result is false.
        ARModelRender render = (ARModelRender) getRender(element);
        boolean ret = false;
        if (render != null) {
            ret = render.playModelAnimation(index);
        }
        return ret;
    }

    public ArrayList<ModelAnimationInfo> getModelAnimation(ARModel element) {
        ARModelRender render = (ARModelRender) getRender(element);
        // An element with no render gives an empty list.
        if (render != null) {
            return render.getModelAnimation();
        }
        return new ArrayList<>();
    }

    //点击图表，亮显某一项(-1代表取消)
    public void chartTouch(ARElementPOI element, int index) {
        // Bar charts take the index as given. Pie charts toggle, so touching the selected slice
        // clears it. Example: with pie selection 2, touching 2 gives -1 and touching 3 gives 3.
        ARElementRender render = getRender(element);
        if (render instanceof ARBarChartRender) {
            ARBarChartRender barChartRender = (ARBarChartRender) render;
            barChartRender.setSelectIndex(index);
        }
        if (render instanceof ARPieChartRender) {
            ARPieChartRender pieChartRender = (ARPieChartRender) render;
            if (pieChartRender.getSelectIndex() == index) {
                pieChartRender.setSelectIndex(-1);
            } else {
                pieChartRender.setSelectIndex(index);
            }
        }
    }

    //测试添加顶点
    public void testAddVertex(ARElement element, Vector3 wpoint) {
        ARElementRender render = getRender(element);
        // Only geometry renders take test points; others are ignored.
        if (render instanceof ARGeoRender) {
            ARGeoRender geoRender = (ARGeoRender) render;
            geoRender.testAddPoint(wpoint);
        }
    }

    //结束动态节点添加
    public void endVertexEdit(ARElement element) {
        ((Activity) mContext).runOnUiThread(() -> {
            // Ends the test state first, then leaves editing mode, both on the UI thread.
            ARElementRender render = getRender(element);
            if (render instanceof ARGeoRender) {
                ARGeoRender geoRender = (ARGeoRender) render;
                geoRender.endTest();
                geoRender.setVertexEditing(false);
            }
        });
    }

    //开始添加顶点
    public void beginVertexEdit(ARElement element) {
        ((Activity) mContext).runOnUiThread(() -> {
            ARElementRender render = getRender(element);
            // Only switches editing on; points are then added through addVertex.
            if (render instanceof ARGeoRender) {
                ARGeoRender geoRender = (ARGeoRender) render;
                geoRender.setVertexEditing(true);
            }
        });
    }

    //添加顶点
    public void addVertex(ARElement element, Vector3 wpoint) {
        ARElementRender render = getRender(element);
        if (render instanceof ARGeoRender) {
            ARGeoRender geoRender = (ARGeoRender) render;
            // endTest runs before the real point is added, as in deleteVertex, so the test state
            // is always closed before the geometry changes.
            geoRender.endTest();
            geoRender.updateAddPoint(wpoint);
        }
    }

    //删除指定位置上的顶点
    public void deleteVertex(ARElement element, int index) {
        ARElementRender render = getRender(element);
        if (render instanceof ARGeoRender) {
            ARGeoRender geoRender = (ARGeoRender) render;
            geoRender.endTest();
            // index is passed unchanged to deletePoint.
            geoRender.deletePoint(index);
        }
    }

    public void move(ARElement element, double x, double y, double z) {
        ARElementRender render = getRender(element);
        // Takes absolute values and forwards them to the render kind that supports moving.
        // Geometry renders also accept this call, unlike rotate and scale.
        if (render != null) {
            if (render instanceof ARPOIRender) {
                ARPOIRender poiRender = (ARPOIRender) render;
                poiRender.move(x, y, z);
            } else if (render instanceof ARBarChartRender) {
                ARBarChartRender barChartRender = (ARBarChartRender) render;
                barChartRender.move(x, y, z);
            } else if (render instanceof ARPieChartRender) {
                ARPieChartRender pieChartRender = (ARPieChartRender) render;
                pieChartRender.move(x, y, z);
            } else if (render instanceof ARGeoRender) {
                ARGeoRender geoRender = (ARGeoRender) render;
                geoRender.move(x, y, z);
            }
        }
    }

    public void rotate(ARElement element, double x, double y, double z) {
        ARElementRender render = getRender(element);
        // Forwarded only to POI and chart renders; geometry renders are not rotated here.
        if (render != null) {
            if (render instanceof ARPOIRender) {
                ARPOIRender poiRender = (ARPOIRender) render;
                poiRender.rotate(x, y, z);
            } else if (render instanceof ARBarChartRender) {
                ARBarChartRender barChartRender = (ARBarChartRender) render;
                barChartRender.rotate(x, y, z);
            } else if (render instanceof ARPieChartRender) {
                ARPieChartRender pieChartRender = (ARPieChartRender) render;
                pieChartRender.rotate(x, y, z);
            }
        }
    }

    public void scale(ARElement element, double x, double y, double z) {
        ARElementRender render = getRender(element);
        // Forwarded only to POI and chart renders; geometry renders are not scaled here.
        if (render != null) {
            if (render instanceof ARPOIRender) {
                ARPOIRender poiRender = (ARPOIRender) render;
                poiRender.scale(x, y, z);
            } else if (render instanceof ARBarChartRender) {
                ARBarChartRender barChartRender = (ARBarChartRender) render;
                barChartRender.scale(x, y, z);
            } else if (render instanceof ARPieChartRender) {
                ARPieChartRender pieChartRender = (ARPieChartRender) render;
                pieChartRender.scale(x, y, z);
            }
        }
    }

    //文本内容修改
    public void onTextChange(ARElement element, String strText) {
        ARElementRender render = getRender(element);
        // POI renders take the text directly. Charts receive it as a style map holding only the
        // chartTitle key.
        if (render != null) {
            if (render instanceof ARPOIRender) {
                ARPOIRender poiRender = (ARPOIRender) render;
                poiRender.setTextTitle(strText);
            } else if (render instanceof ARBarChartRender) {
                ARBarChartRender barChartRende = (ARBarChartRender) render;
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("chartTitle", strText);
                barChartRende.setStyle(writableMap);
            } else if (render instanceof ARPieChartRender) {
                ARPieChartRender pieChartRender = (ARPieChartRender) render;
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("chartTitle", strText);
                pieChartRender.setStyle(writableMap);
            }
        }
    }

    //气泡类型修改
    public void onArrayChange(ARElement element, int nType) {
        ARElementRender render = getRender(element);
        ARPOIRender poiRender = null;
        // Only POI renders; nType is passed unchanged to setArray.
        if (render != null && render instanceof ARPOIRender) {
            poiRender = (ARPOIRender) render;
        }
        if (poiRender != null) {
            poiRender.setArray(nType);
        }
    }

    //气泡样式修改
    public void onTextFlagsChange(ARElement element, int nTab, boolean enableState, int flag) {
        ARElementRender render = getRender(element);
        ARPOIRender poiRender = null;
        // Only POI renders; the tab, state and flag values pass straight through to setFlags.
        if (render != null && render instanceof ARPOIRender) {
            poiRender = (ARPOIRender) render;
        }
        if (poiRender != null) {
            poiRender.setFlags(nTab, enableState, flag);
        }
    }

    //气泡文字大小修改
    public void onTextSizeChange(ARElement element, float fontSize) {
        ARElementRender render = getRender(element);
        // Charts receive the size as chartTitleSize.
        if (render != null) {
            if (render instanceof ARPOIRender) {
                ARPOIRender poiRender = (ARPOIRender) render;
                poiRender.setSize(fontSize);
            } else if (render instanceof ARBarChartRender) {
                ARBarChartRender barChartRende = (ARBarChartRender) render;
                WritableMap writableMap = Arguments.createMap();
                writableMap.putDouble("chartTitleSize", fontSize);
                barChartRende.setStyle(writableMap);
            } else if (render instanceof ARPieChartRender) {
                ARPieChartRender pieChartRender = (ARPieChartRender) render;
                WritableMap writableMap = Arguments.createMap();
                writableMap.putDouble("chartTitleSize", fontSize);
                pieChartRender.setStyle(writableMap);
            }
        }
    }

    //气泡buttonSize修改
    public void onButtonTextSizeChange(ARElement element, float fontSize) {
        ARElementRender render = getRender(element);
        ARPOIRender poiRender = null;
        // Only POI renders have a button size.
        if (render != null && render instanceof ARPOIRender) {
            poiRender = (ARPOIRender) render;
        }
        if (poiRender != null) {
            poiRender.setButtonSize(fontSize);
        }
    }

    //气泡文字颜色修改
    public void onTextColorChange(ARElement element, String color) {
        ARElementRender render = getRender(element);
        // Charts receive the colour under titleColor.
        if (render != null) {
            if (render instanceof ARPOIRender) {
                ARPOIRender poiRender = (ARPOIRender) render;
                poiRender.setColor(color);
            } else if (render instanceof ARBarChartRender) {
                ARBarChartRender barChartRende = (ARBarChartRender) render;
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("titleColor", color);
                barChartRende.setStyle(writableMap);
            } else if (render instanceof ARPieChartRender) {
                ARPieChartRender pieChartRender = (ARPieChartRender) render;
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("titleColor", color);
                pieChartRender.setStyle(writableMap);
            }
        }
    }

    //气泡连线颜色修改
    public void onLineColorChange(ARElement element, String color) {
        ARElementRender render = getRender(element);
        ARPOIRender poiRender = null;
        // Only POI renders have a connecting line.
        if (render != null && render instanceof ARPOIRender) {
            poiRender = (ARPOIRender) render;
        }
        if (poiRender != null) {
            poiRender.setLineColor(color);
        }
    }

    //气泡button文字颜色修改
    public void onTimeColorChange(ARElement element, String color) {
        ARElementRender render = getRender(element);
        ARPOIRender poiRender = null;
        // Only POI renders; sets their time colour.
        if (render != null && render instanceof ARPOIRender) {
            poiRender = (ARPOIRender) render;
        }
        if (poiRender != null) {
            poiRender.setTimeColor(color);
        }
    }

    //气泡文字旋转
    public void onTextRotationChange(ARElement element, float rotation) {
        ARElementRender render = getRender(element);
        ARPOIRender poiRender = null;
        // Only POI renders take a text rotation.
        if (render != null && render instanceof ARPOIRender) {
            poiRender = (ARPOIRender) render;
        }
        if (poiRender != null) {
            poiRender.setRotation(rotation);
        }
    }

    //节点填充颜色修改(主节点),清除填充色时可以传空字符串
    public void onNodeFillColorChangeL(ARElement element, String color) {
        ARElementRender render = getRender(element);
        // Charts receive the colour under fillColor.
        if (render != null) {
            if (render instanceof ARPOIRender) {
                ARPOIRender poiRender = (ARPOIRender) render;
                poiRender.setFillColorL(color);
            } else if (render instanceof ARBarChartRender) {
                ARBarChartRender barChartRender = (ARBarChartRender) render;
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("fillColor", color);
                barChartRender.setStyle(writableMap);
            } else if (render instanceof ARPieChartRender) {
                ARPieChartRender pieChartRender = (ARPieChartRender) render;
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("fillColor", color);
                pieChartRender.setStyle(writableMap);
            }
        }
    }

    //节点填充颜色修改(开关型按钮状态右侧节点),清除填充色时可以传空字符串
    public void onNodeFillColorChangeR(ARElement element, String color) {
        ARElementRender render = getRender(element);
        ARPOIRender poiRender = null;
        // The right-side fill exists only on POI renders.
        if (render != null && render instanceof ARPOIRender) {
            poiRender = (ARPOIRender) render;
        }
        if (poiRender != null) {
            poiRender.setFillColorR(color);
        }
    }

    //节点不透明度修改(主节点)
    public void onNodeFillOpacityChangeL(ARElement element, double opacity) {
        ARElementRender render = getRender(element);
        // Bar charts receive the value under opacity; pie charts are not handled here, unlike the
        // fill colour.
        if (render != null) {
            if (render instanceof ARPOIRender) {
                ARPOIRender poiRender = (ARPOIRender) render;
                poiRender.setOpacityL(opacity);
            } else if (render instanceof ARBarChartRender) {
                ARBarChartRender barChartRender = (ARBarChartRender) render;
                WritableMap writableMap = Arguments.createMap();
                writableMap.putDouble("opacity", opacity);
                barChartRender.setStyle(writableMap);
            }
        }
    }

    //节点不透明度修改(开关型按钮状态右侧节点)
    public void onNodeFillOpacityChangeR(ARElement element, double opacity) {
        ARElementRender render = getRender(element);
        ARPOIRender poiRender = null;
        // The right-side opacity exists only on POI renders.
        if (render != null && render instanceof ARPOIRender) {
            poiRender = (ARPOIRender) render;
        }
        if (poiRender != null) {
            poiRender.setOpacityR(opacity);
        }
    }

    //节点边框颜色修改(主节点)
    public void onNodeBorderColorL(ARElement element, String color) {
        ARElementRender render = getRender(element);
        ARPOIRender poiRender = null;
        // Border settings here and below reach only POI renders.
        if (render != null && render instanceof ARPOIRender) {
            poiRender = (ARPOIRender) render;
        }
        if (poiRender != null) {
            poiRender.setBorderColorL(color);
        }
    }

    //节点边框颜色修改(开关型按钮状态右侧节点)
    public void onNodeBorderColorR(ARElement element, String color) {
        ARElementRender render = getRender(element);
        ARPOIRender poiRender = null;
        if (render != null && render instanceof ARPOIRender) {
            poiRender = (ARPOIRender) render;
        }
        if (poiRender != null) {
            poiRender.setBorderColorR(color);
        }
    }

    //节点边框厚度修改(主节点)
    public void onNodeBorderWidthL(ARElement element, int width) {
        ARElementRender render = getRender(element);
        ARPOIRender poiRender = null;
        if (render != null && render instanceof ARPOIRender) {
            poiRender = (ARPOIRender) render;
        }
        if (poiRender != null) {
            poiRender.setBorderWidthL(width);
        }
    }

    //节点边框厚度修改(开关型按钮状态右侧节点)
    public void onNodeBorderWidthR(ARElement element, int width) {
        ARElementRender render = getRender(element);
        ARPOIRender poiRender = null;
        if (render != null && render instanceof ARPOIRender) {
            poiRender = (ARPOIRender) render;
        }
        if (poiRender != null) {
            poiRender.setBorderWidthR(width);
        }
    }

    //文字不透明度修改
    public void onNodeTextOpacityChange(ARElement element, double opacity) {
        ARElementRender render = getRender(element);
        // Both chart kinds receive the value under titleOpacity.
        if (render != null) {
            if (render instanceof ARPOIRender) {
                ARPOIRender poiRender = (ARPOIRender) render;
                poiRender.setTextOpacity(opacity);
            } else if (render instanceof ARBarChartRender) {
                ARBarChartRender barChartRender = (ARBarChartRender) render;
                WritableMap writableMap = Arguments.createMap();
                writableMap.putDouble("titleOpacity", opacity);
                barChartRender.setStyle(writableMap);
            } else if (render instanceof ARPieChartRender) {
                ARPieChartRender pieChartRender = (ARPieChartRender) render;
                WritableMap writableMap = Arguments.createMap();
                writableMap.putDouble("titleOpacity", opacity);
                pieChartRender.setStyle(writableMap);
            }
        }
    }

    /**
     * Multiplies each axis by the node's world scale. If the largest absolute component is above 0
     * but below 0.01, the whole vector is scaled up so that component becomes exactly 0.01,
     * keeping its direction. Example: distance (0.001,0.002,0) with scale 1 gives max 0.002, ratio
     * 5, result (0.005,0.01,0). A zero vector stays zero because the maxNeed > 0 check blocks the
     * division.
     */
    private Vector3 getScaledDistance(Vector3 distance, Vector3 scale) {
        Vector3 ret = new Vector3();
        ret.x = distance.x * scale.x;
        ret.y = distance.y * scale.y;
        ret.z = distance.z * scale.z;

        float maxNeed = Math.abs(ret.x);
        if (Math.abs(ret.y) > maxNeed) {
            maxNeed = Math.abs(ret.y);
        }
        if (Math.abs(ret.z) > maxNeed) {
            maxNeed = Math.abs(ret.z);
        }

        //位移过小时按比例放大到最小步长0.01
        float ratio = 1.0f;
        if (maxNeed > 0 && maxNeed < 0.01) {
            ratio = 0.01f / maxNeed;
        }

        ret.x *= ratio;
        ret.y *= ratio;
        ret.z *= ratio;
        return ret;
    }

    /**
     * Applies offsets relative to the current placement, unlike move, which takes absolute values.
     * For POI renders, the touch type stored on the element chooses the main edit node (world
     * position, scaled step) or the left or right node (local position, raw offset).
     */
    public void onMove(ARElement element, double x, double y, double z) {
        ARElementRender render = getRender(element);
        if (render != null) {
            if (render instanceof ARPOIRender) {
                ARPOIRender poiRender = (ARPOIRender) render;
                // The element is cast to ARElementPOI whenever its render is a POI render.
                ARElementTouchType arElementTouchType = (ARElementTouchType) com.torrerio.data.Enum.parse(ARElementTouchType.class, ((ARElementPOI) element).getTouchType());

                if (arElementTouchType == ARElementTouchType.NORMAL) {
                    // Example: an edit node at world (1,0,2) with world scale 2 and offset
                    // (0.1,0,0) moves to (1.2,0,2).
                    Vector3 pto = poiRender.getEditNode().getWorldPosition();
                    Vector3 scale = poiRender.getEditNode().getWorldScale();
                    Vector3 scaledDis = getScaledDistance(new Vector3((float) x, (float) y, (float) z), scale);
                    poiRender.move(pto.x + scaledDis.x, pto.y + scaledDis.y, pto.z + scaledDis.z);
                } else if (arElementTouchType == ARElementTouchType.LEFT) {
                    // Left and right nodes use local positions and the raw offset, with no minimum
                    // step.
                    Vector3 pto = poiRender.getLeftNode().getLocalPosition();
                    poiRender.movel(pto.x + x, pto.y + y, pto.z + z);
                } else if (arElementTouchType == ARElementTouchType.RIGHT) {
                    Vector3 pto = poiRender.getRightNode().getLocalPosition();
                    poiRender.mover(pto.x + x, pto.y + y, pto.z + z);
                }
            } else if (render instanceof ARBarChartRender) {
                ARBarChartRender barChartRender = (ARBarChartRender) render;
                // Chart edit nodes follow the same scaled-step rule as the main POI node.
                Vector3 pto = barChartRender.getEditNode().getWorldPosition();
                Vector3 scale = barChartRender.getEditNode().getWorldScale();
                Vector3 scaledDis = getScaledDistance(new Vector3((float) x, (float) y, (float) z), scale);
                barChartRender.move(pto.x + scaledDis.x, pto.y + scaledDis.y, pto.z + scaledDis.z);
            } else if (render instanceof ARPieChartRender) {
                ARPieChartRender pieChartRender = (ARPieChartRender) render;
                Vector3 pto = pieChartRender.getEditNode().getWorldPosition();
                Vector3 scale = pieChartRender.getEditNode().getWorldScale();
                Vector3 scaledDis = getScaledDistance(new Vector3((float) x, (float) y, (float) z), scale);
                pieChartRender.move(pto.x + scaledDis.x, pto.y + scaledDis.y, pto.z + scaledDis.z);
            } else if (render instanceof ARGeoRender) {
                ARGeoRender geoRender = (ARGeoRender) render;
                // Geometry renders get the raw offsets; they are not added to any position here.
                geoRender.move(x, y, z);
            }
        }
    }

    /**
     * Adds angle deltas to the stored rotation and forwards the absolute result.
     */
    public void onRotate(ARElementPOI element, double x, double y, double z) {
        ARElementRender render = getRender(element);
        if (render != null) {
            if (render instanceof ARPOIRender) {
                ARPOIRender poiRender = (ARPOIRender) render;
                ARElementTouchType arElementTouchType = (ARElementTouchType) com.torrerio.data.Enum.parse(ARElementTouchType.class, element.getTouchType());

                if (arElementTouchType == ARElementTouchType.NORMAL) {
                    // "NORMAL" is not "ROTATION_LOCATION", so the base is the main rotation of the
                    // edit element.
                    Vector3 pto = getIncrementedDegree(element, x, y, z, "NORMAL");
                    poiRender.rotate(pto.x, pto.y, pto.z);
                } else if (arElementTouchType == ARElementTouchType.LEFT) {
                    // Left and right parts add to rotations read from the element itself, not from
                    // the edit element.
                    poiRender.rotatel(element.getRotateXL() + x, element.getRotateYL() + y, element.getRotateZL() + z);
                } else if (arElementTouchType == ARElementTouchType.RIGHT) {
                    poiRender.rotater(element.getRotateXR() + x, element.getRotateYR() + y, element.getRotateZR() + z);
                }
            } else if (render instanceof ARBarChartRender) {
                ARBarChartRender barChartRender = (ARBarChartRender) render;
                // Example: a stored rotation of (0,30,0) and a delta of (0,15,0) give (0,45,0).
                double rotateX = element.getRotateX() + x;
                double rotateY = element.getRotateY() + y;
                double rotateZ = element.getRotateZ() + z;
                barChartRender.rotate(rotateX, rotateY, rotateZ);
            } else if (render instanceof ARPieChartRender) {
                ARPieChartRender pieChartRender = (ARPieChartRender) render;
                double rotateX = element.getRotateX() + x;
                double rotateY = element.getRotateY() + y;
                double rotateZ = element.getRotateZ() + z;
                pieChartRender.rotate(rotateX, rotateY, rotateZ);
            }
        }
    }

    /**
     * Turns a gesture scale into an absolute one, per axis: stored scale divided by sampleScale,
     * times scale. Example: stored 2, sampleScale 1 and scale 1.5 give 3. Components of
     * sampleScale must be nonzero. Renders that are neither POI nor chart renders are ignored.
     */
    public void onScale(ARElementPOI element, Vector3 sampleScale, Vector3 scale) {
        ARElementRender render = getRender(element);
        if (render instanceof ARPOIRender) {
            ARPOIRender poiRender = (ARPOIRender) render;
            ARElementTouchType arElementTouchType = (ARElementTouchType) com.torrerio.data.Enum.parse(ARElementTouchType.class, element.getTouchType());

            if (arElementTouchType == ARElementTouchType.NORMAL) {
                scale = new Vector3((float)(poiRender.getEditElement().getScaleX() / sampleScale.x) * scale.x,
                        (float)(poiRender.getEditElement().getScaleY() / sampleScale.y) * scale.y,
                        (float)(poiRender.getEditElement().getScaleZ() / sampleScale.z) * scale.z);
                poiRender.scale(scale.x, scale.y, scale.z);
            } else if (arElementTouchType == ARElementTouchType.LEFT) {
                // Left and right parts read their stored scale from the element itself.
                scale = new Vector3((float)(element.getScaleXL() / sampleScale.x) * scale.x,
                        (float)(element.getScaleYL() / sampleScale.y) * scale.y,
                        (float)(element.getScaleZL() / sampleScale.z) * scale.z);
                poiRender.scalel(scale.x, scale.y, scale.z);
            } else if (arElementTouchType == ARElementTouchType.RIGHT) {
                scale = new Vector3((float)(element.getScaleXR() / sampleScale.x) * scale.x,
                        (float)(element.getScaleYR() / sampleScale.y) * scale.y,
                        (float)(element.getScaleZR() / sampleScale.z) * scale.z);
                poiRender.scaler(scale.x, scale.y, scale.z);
            }
        } else if (render instanceof ARBarChartRender) {
            ARBarChartRender barChartRender = (ARBarChartRender) render;
            scale = new Vector3((float)(element.getScaleX() / sampleScale.x) * scale.x,
                    (float)(element.getScaleY() / sampleScale.y) * scale.y,
                    (float)(element.getScaleZ() / sampleScale.z) * scale.z);
            barChartRender.scale(scale.x, scale.y, scale.z);
        } else if (render instanceof ARPieChartRender) {
            ARPieChartRender pieChartRender = (ARPieChartRender) render;
            scale = new Vector3((float)(element.getScaleX() / sampleScale.x) * scale.x,
                    (float)(element.getScaleY() / sampleScale.y) * scale.y,
                    (float)(element.getScaleZ() / sampleScale.z) * scale.z);
            pieChartRender.scale(scale.x, scale.y, scale.z);
        }
    }

    //计算ModelPrjXView矩阵
    public float[] caculatePrjXViewMatrix(ARCamera arCamera) {
        // Builds the view matrix, then the projection with near plane 0.1 and far plane 100. The
        // depth formula in positionCameraToWorld assumes these two planes.
        float[] v = new float[16];
        arCamera.getViewMatrix(v, 0);
        float[] p = new float[16];
        arCamera.getProjectionMatrix(p, 0, 0.1f, 100.0f);

        float[] pXv = new float[16];

        // Android Matrix is column major, so P times V maps world points to clip space with the
        // view applied first.
        Matrix.multiplyMM(pXv, 0, p, 0, v, 0);

        return pXv;
    }

    /**
     * Converts a quaternion into three angles in degrees, returned as the x, y and z of a Vector3.
     * Dividing by unit, the squared norm, lets a quaternion that is not unit length still work in
     * the general branch.
     */
    public static Vector3 toAngles(Quaternion q) {
        float[] l = new float[3];

        float sqw = q.w * q.w;
        float sqx = q.x * q.x;
        float sqy = q.y * q.y;
        float sqz = q.z * q.z;
        float unit = sqx + sqy + sqz + sqw;
        float test = q.x * q.y + q.z * q.w;

        // When 2*test/unit passes 0.998 either way, the asin angle is near plus or minus 90
        // degrees and the other two angles can no longer be told apart. l[2] is then fixed to that
        // limit, l[0] to 0, and all the turn goes into l[1].
        if (test > 0.499 * unit) { // singularity at north pole
            l[1] = (float) (2 * Math.atan2(q.x, q.w));

            l[2] = (float) (Math.PI / 2);
            l[0] = 0;
        } else if (test < -0.499 * unit) { // singularity at south pole
            l[1] = (float) (-2 * Math.atan2(q.x, q.w));
            l[2] = (float) (-Math.PI / 2);
            l[0] = 0;
        } else {
            // Example: the identity quaternion (0,0,0,1) gives test 0 and all three angles 0.
            l[1] = (float) Math.atan2(2 * q.y * q.w - 2 * q.x * q.z, sqx - sqy - sqz + sqw);
            l[2] = (float) Math.asin(2 * test / unit);
            l[0] = (float) Math.atan2(2 * q.x * q.w - 2 * q.y * q.z, -sqx + sqy - sqz + sqw);
        }

        // 弧度转换为角度
        l[0] = (float) (l[0] * 180 / Math.PI);
        l[1] = (float) (l[1] * 180 / Math.PI);
        l[2] = (float) (l[2] * 180 / Math.PI);

        return new Vector3(l[0], l[1], l[2]);
    }

    //世界坐标按屏幕偏移和深度倍率换算成新的世界坐标
    public Vector3 positionCameraToWorld(Vector3 position, double x, double y, double z) {
        // Projects a world point to the screen, shifts it by x and y pixels, multiplies its eye
        // depth by z and projects it back. Any exception is logged and gives the zero vector.
        try {
            float[] pXv = caculatePrjXViewMatrix(mARControl.getCurrentFrame().getCamera());
            int screenWidth = mARControl.getWidth();
            int screenHeight = mARControl.getHeight();
            float[] glPosition = new float[]{
                    position.x, position.y, position.z, 1
            };
            float[] pos = new float[4];

            // Gives clip coordinates; dividing by w yields normalized device coordinates, from -1
            // to 1 for visible points.
            Matrix.multiplyMV(pos, 0, pXv, 0, glPosition, 0);

            //转换成齐次坐标
            pos[0] = pos[0] / pos[3];
            pos[1] = pos[1] / pos[3];
            pos[2] = pos[2] / pos[3];
            pos[3] = pos[3] / pos[3];

            double[] screenPositon = new double[]{
                    pos[0], pos[1]
            };

            //转换成屏幕坐标
            screenPositon[0] = screenWidth * (pos[0] + 1.0) / 2;
            // Maps NDC to pixels with y flipped so the origin is top left. Example: width 1080 and
            // NDC x 0 give 540; height 1920 and NDC y 0.5 give 480.
            screenPositon[1] = screenHeight * (1 - pos[1]) / 2;


            screenPositon[0] += x;
            screenPositon[1] += y;
            //反解算回glPosition（近平面0.1，远平面100），深度乘以z倍
            float depth = 20.0f / (1.002002f - pos[2]) / 99.9f;
            float pos2Z1 = (float) (1.002002f - 20.0f / (depth * z) / 99.9f);

            // New NDC depth is held at -0.95 or more, which keeps the point beyond the near plane
            // at an eye depth of about 0.103. A z of 0 gives minus infinity and is clamped the
            // same way.
            float[] glPositonNew = new float[]{
                    2 * (float) screenPositon[0] / (float) screenWidth - 1,
                    1 - 2 * (float) screenPositon[1] / (float) screenHeight,
                    pos2Z1 < -0.95 ? -0.95f : pos2Z1,
                    1.0f
            };

            float[] pXv_inv = new float[16];
            // The inverse of P×V maps the new NDC point back to world space, and the result is
            // divided by its w.
            Matrix.invertM(pXv_inv, 0, pXv, 0);
            Matrix.multiplyMV(glPositonNew, 0, pXv_inv, 0, glPositonNew, 0);

            return new Vector3(glPositonNew[0] / glPositonNew[3], glPositonNew[1] / glPositonNew[3], glPositonNew[2] / glPositonNew[3]);
        } catch (Exception ex) {
            Log.e("ARDrawing", "row 1166 create erro infomation: " + ex.getMessage());
            return Vector3.zero();
        }
    }

    //获取动态图节点的世界坐标
    public Vector3 getMovePoint(ARElement element, double x, double y, double z, String moveTypeString) {
        // Picks the world point to move from: the right node of a POI for "MOVE_LOCATION",
        // otherwise its edit node; the edit node of a chart; or the touch position of a geometry
        // render. Gives the zero vector when none applies.
        ARElementRender render = getRender(element);
        Vector3 oldWp = null;
        if (render != null) {
            if (render instanceof ARPOIRender) {
                if (moveTypeString.equals("MOVE_LOCATION")) {
                    oldWp = ((ARPOIRender) render).getRightNode().getWorldPosition();
                } else {
                    oldWp = ((ARPOIRender) render).getEditNode().getWorldPosition();
                }
            } else if (render instanceof ARBarChartRender) {
                oldWp = ((ARBarChartRender) render).getEditNode().getWorldPosition();
            } else if (render instanceof ARPieChartRender) {
                oldWp = ((ARPieChartRender) render).getEditNode().getWorldPosition();
            } else if (render instanceof ARGeoRender) {
                oldWp = ((ARGeoRender) render).getTouchPosition();
            }
        }
        if (oldWp == null) {
            return Vector3.zero();
        }

        return positionCameraToWorld(oldWp, x, y, z);
    }

    //获取节点旋转后的角度
    public Vector3 getIncrementedDegree(ARElement element, double x, double y, double z, String rotateType) {
        // Returns the current rotation of the edit element plus the deltas; "ROTATION_LOCATION"
        // uses the right-side rotation of a POI. Gives the zero vector when there is no suitable
        // render.
        ARElementRender render = getRender(element);
        Vector3 oldWp = null;
        if (render != null) {
            if (render instanceof ARPOIRender) {
                ARPOIRender barChartRender = (ARPOIRender) render;
                oldWp = new Vector3((float) barChartRender.getEditElement().getRotateX(),
                        (float) barChartRender.getEditElement().getRotateY(),
                        (float) barChartRender.getEditElement().getRotateZ());
                if (rotateType.equals("ROTATION_LOCATION")) {
                    oldWp = new Vector3((float) barChartRender.getEditElement().getRotateXR(),
                            (float) barChartRender.getEditElement().getRotateYR(),
                            (float) barChartRender.getEditElement().getRotateZR());
                }
            } else if (render instanceof ARBarChartRender) {
                ARBarChartRender barChartRender = (ARBarChartRender) render;
                oldWp = new Vector3((float) barChartRender.getEditElement().getRotateX(),
                        (float) barChartRender.getEditElement().getRotateY(),
                        (float) barChartRender.getEditElement().getRotateZ());
            } else if (render instanceof ARPieChartRender) {
                ARPieChartRender pieChartRender = (ARPieChartRender) render;
                oldWp = new Vector3((float) pieChartRender.getEditElement().getRotateX(),
                        (float) pieChartRender.getEditElement().getRotateY(),
                        (float) pieChartRender.getEditElement().getRotateZ());
            }
        }
        if (oldWp == null) {
            return Vector3.zero();
        }

        return new Vector3(oldWp.x + (float) x, oldWp.y + (float) y, oldWp.z + (float) z);
    }

    //获取节点缩放倍率
    public Vector3 getScaledRatio(ARElement element, double x, double y, double z, String scaleTypeString) {
        // Returns the stored scale times the factors; "SCALE_LOCATION" uses the right-side scale
        // of a POI. Gives one() when nothing matches, so multiplying by the result leaves a scale
        // unchanged. Example: stored (2,2,2) with factors 1.5 gives (3,3,3).
        ARElementRender render = getRender(element);
        Vector3 oldWp = null;
        if (render != null) {
            if (render instanceof ARPOIRender) {
                ARPOIRender barChartRender = (ARPOIRender) render;
                oldWp = new Vector3((float) barChartRender.getEditElement().getScaleX(),
                        (float) barChartRender.getEditElement().getScaleY(),
                        (float) barChartRender.getEditElement().getScaleZ());
                if (scaleTypeString.equals("SCALE_LOCATION")) {
                    oldWp = new Vector3((float) barChartRender.getEditElement().getScaleXR(),
                            (float) barChartRender.getEditElement().getScaleYR(),
                            (float) barChartRender.getEditElement().getScaleZR());
                }
            } else if (render instanceof ARBarChartRender) {
                ARBarChartRender barChartRender = (ARBarChartRender) render;
                oldWp = new Vector3((float) barChartRender.getEditElement().getScaleX(),
                        (float) barChartRender.getEditElement().getScaleY(),
                        (float) barChartRender.getEditElement().getScaleZ());
            } else if (render instanceof ARPieChartRender) {
                ARPieChartRender pieChartRender = (ARPieChartRender) render;
                oldWp = new Vector3((float) pieChartRender.getEditElement().getScaleX(),
                        (float) pieChartRender.getEditElement().getScaleY(),
                        (float) pieChartRender.getEditElement().getScaleZ());
            }
        }
        if (oldWp == null) {
            return Vector3.one();
        }

        return new Vector3(oldWp.x * (float) x, oldWp.y * (float) y, oldWp.z * (float) z);
    }

    //更新图表

    /**
     * 更新柱状图
     *
     * @param layerName 图层名
     * @param dataJSON  图表数据
     * @param id        元素id
     * @return true
     */
    public boolean updateBarChart(String layerName, ReadableMap dataJSON, int id) {
        // The layer is looked up through the RCTARMapView singleton, not through mARControl.
        ARLayer layer = RCTARMapView.getInstance().getARControl().getARMap().getLayers().get(layerName);

        List<ARChartItem> barItems = new ArrayList<>();
        // Each item needs a name, value and color. The value arrives as a string and is parsed
        // with Float.parseFloat, so a non-numeric value throws before the chart is changed.
        ReadableArray data = dataJSON.getArray("data");
        int len = data.size();
        for (int i = 0; i < len; i++) {
            ReadableMap ma = data.getMap(i);
            String reportName = ma.getString("name");
            float reportValue = Float.parseFloat(ma.getString("value"));
            String colorStr = ma.getString("color");
            barItems.add(new ARChartItem(reportName, reportValue, colorStr));
        }

        ARBarChart arBarChart = (ARBarChart) ((ARElementLayer) layer).getElement(id);

        String unit = dataJSON.getString("unit");
        arBarChart.setBarItems(barItems);
        // computeAxisValue runs after the new items and zeroed bounds are set, so it works from
        // this data.
        arBarChart.setChartMaxValue(0);
        arBarChart.setChartMinValue(0);
        arBarChart.computeAxisValue();
        arBarChart.setUnit(unit);
        ((Activity) mContext).runOnUiThread(() -> {
            RCTARMapView.getInstance().getARControl().getARDrawing().getRender(arBarChart).update(arBarChart);
        });
        // Always true once this point is reached; failures surface as exceptions instead.
        return true;
    }


    /**
     * 更新饼状图
     *
     * @param layerName 图层名
     * @param dataJSON  图表数据
     * @param id        元素id
     * @return true
     */
    public boolean updatePieChart(String layerName, ReadableArray dataJSON, int id) {
        ARElementLayer layer = (ARElementLayer) RCTARMapView.getInstance().getARControl().getARMap().getLayers().get(layerName);

        DatasetVector datasetVector = (DatasetVector) layer.getDataset();
        datasetVector.query(new int[]{id}, CursorType.DYNAMIC);

        // Items use the same format as bar charts; no axis values are computed for pie charts.
        List<ARChartItem> pieItems = new ArrayList<>();
        int len = dataJSON.size();
        for (int i = 0; i < len; i++) {
            ReadableMap ma = dataJSON.getMap(i);
            String reportName = ma.getString("name");
            float reportValue = Float.parseFloat(ma.getString("value"));
            String colorStr = ma.getString("color");

            pieItems.add(new ARChartItem(reportName, reportValue, colorStr));
        }

        ARPieChart arPieChart = (ARPieChart) layer.getElement(id);
        // The items are set on the calling thread, and then the render update is posted to the UI
        // thread.
        arPieChart.setPieItems(pieItems);
        ((Activity) mContext).runOnUiThread(() -> {
            RCTARMapView.getInstance().getARControl().getARDrawing().getRender(arPieChart).update(arPieChart);
        });
        return true;

    }

}
