/*
 * Renders an ARMarkerLine as a row of small image markers spaced at a fixed interval along its
 * polyline in the AR scene, and can make them flow along the line. draw() places an anchor node at
 * the centroid of the boundary points, adds a child node and a 256x256 ImageView layout, then
 * builds a ViewRenderable from that layout asynchronously. When it is ready, drawMarkerLine loads
 * the symbol image, creates one node per marker position and starts a timer that keeps shifting
 * them. update() repeats those steps for a changed element, and vertex edits go to a separate
 * ARLineRender, with markers rebuilt after each edit.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.are.sceneform.AnchorNode;
import com.google.are.sceneform.FrameTime;
import com.google.are.sceneform.HitTestResult;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.data.ARElement;
import com.torrerio.data.ARElementStyle;
import com.torrerio.data.ARLine;
import com.torrerio.data.ARMarkerLine;
import com.torrerio.hiar.ARAnchor;
import com.torrerio.hiar.ARPose;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ARMakerLineRender extends ARGeoRender {

	ARMarkerLine mARElement;
	List<Node> mLineNodes = new ArrayList<Node>();

	ARLineRender mEditLineRender;
	Node node;
	ViewRenderable mRenderable = null;
	private ImageView imageView;
	private LinearLayout layout;
	String markerPath = null;
	float markerOffset = 0;
	float offsetSpeed = 0;
	Timer offsetTimer = null;

	Vector3 touchPosition = Vector3.zero();

	public ARMakerLineRender(Context context, ARControl control, ARMarkerLine element) {
		super(context, control, element);
	}

	/**
	 * 是否需要刷新Anchor
	 * @param v Anchor的坐标
	 * @return
	 *              如果需要刷新Anchor则返回true，否则返回false
	 */
	boolean isAnchorRefresh(Vector3 v) {
		// Compares squared distance, so the threshold 10 means about 3.16 units: with the anchor
		// at (0,0,0), v=(3,0,0) gives 9 and keeps the anchor, while v=(4,0,0) gives 16 and asks
		// for a new one. With no anchor the answer is always true.
		if (mAnchor != null) {
			float[] translation = mAnchor.getPose().getTranslation();
			double dx = v.x - translation[0];
			double dy = v.y - translation[1];
			double dz = v.z - translation[2];
			double dis = dx * dx + dy * dy + dz * dz;
			if (dis < 10) {
				return false;
			}
		}
		return true;
	}

	@Override
	public ARAnchor getAnchor() {
		// The anchor goes at the average of the boundary points; an empty list leaves it at the
		// origin.
		Vector3 v = new Vector3(0, 0, 0);
		List<Vector3> list = mARElement.boundaryList();

		int size = list.size();
		for (int i = 0; i < size; i++) {
			Vector3 vector3 = list.get(i);
			v.x += vector3.x;
			v.y += vector3.y;
			v.z += vector3.z;
		}

		if (size != 0) {
			v = v.scaled(1f / size);
		}

		// Any exception from detaching or creating is ignored, and the method returns whatever
		// mAnchor holds at that point.
		if (isAnchorRefresh(v)) {
			try {
				ARPose pose = ARPose.makeTranslation(v.x, v.y, v.z);
				ARAnchor anchor = mARControl.getArSceneView().getSession().createAnchor(pose);
				if (mAnchor != null)
					mAnchor.detach();
				mAnchor = anchor;
			} catch (Exception e) {
				// 忽略创建锚点时的异常
			}

		}
		return mAnchor;
	}

	@Override
	public ARElement getARElement() {
		return mARElement;
	}

	@Override
	public void setARElement(ARElement arElement) {
		if (arElement instanceof ARMarkerLine) {
			mARElement = (ARMarkerLine) arElement;
		}
	}

	@Override
	public Node getAnimationNode() {
		return node;
	}

	/**
	 * Must run before updateNodes, because every marker node is parented to node; the listener
	 * registration routes node lifecycle callbacks to this class.
	 */
	private void initNode() {
		mAnchorNode = new AnchorNode(getAnchor());
		mAnchorNode.setParent(mARControl.getArSceneView().getScene());

		node = new Node();
		node.setParent(mAnchorNode);
		node.addLifecycleListener(this);
	}

	private void initView() {
		imageView = new ImageView(mContext);
		layout = new LinearLayout(mContext);
		layout.addView(imageView);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(256, 256);
		imageView.setLayoutParams(layoutParams);
		layout.setLayoutParams(layoutParams);
	}

	/**
	 * 使用生成的ViewRenderable绘制标记线
	 */
	private void drawMarkerLine(final ViewRenderable viewRenderable) {
		mRenderable = viewRenderable;
		updateMarker();
		updateNodes();
		updateFlowVelocity();
	}

	/**
	 * Moves the nodes made by updateNodes without creating any; it is called from the timer
	 * thread, and synchronized keeps it from overlapping a rebuild.
	 */
	private synchronized void offsetNodes(float offset) {
		List<Vector3> list = mARElement.boundaryList();
		ARElementStyle arStyle = mARElement.getLayer().getStyle();
		float interval = (float) arStyle.getPointInterval();
		float rotate = (float) arStyle.getMarkerLineRotation();
		if (interval <= 0) {
			return;
		}

		// Wraps offset into [0, interval): offset 7.5 with interval 2 gives floor(3.75)=3, so
		// 7.5-6=1.5.
		offset = offset - (int) Math.floor(offset / interval) * interval;

		int index = 0;
		int size = mLineNodes.size();
		for (int i = 1; i < list.size(); i++) {
			Vector3 start = list.get(i - 1);
			Vector3 end = list.get(i);
			Vector3 direction = Vector3.subtract(end, start);
			float length = direction.length();
			// A horizontal vector perpendicular to the segment; it is zero only when the segment
			// is vertical, and then the fallback builds one from the angle returned by
			// rotateYMercatorToAR(0), converted from degrees to radians.
			Vector3 helpVector = new Vector3(direction.z, 0, -direction.x);
			if (helpVector.length() == 0) {
				double angle =
						mARControl.getARTranslaterHelper().rotateYMercatorToAR(0) * Math.PI / 180;
				helpVector =
						new Vector3(-(direction.y * (float) Math.cos(angle)), 0,
								direction.y * (float) Math.sin(angle));
			}
			// Orients the marker from helpVector with the segment as the up direction, then turns
			// it about Y by the style rotation plus 90 degrees.
			Quaternion rotation =
					Quaternion.multiply(Quaternion.lookRotation(helpVector, direction),
							new Quaternion(new Vector3(0, 1, 0), rotate + 90));

			// Places markers at offset, offset+interval and so on inside this segment; nodes
			// beyond the count built by updateNodes are skipped.
			while (offset < length) {
				if (index < size) {
					float t = offset / length;
					Vector3 position =
							new Vector3(start.x + t * direction.x, start.y + t * direction.y,
									start.z + t * direction.z);
					Node node = mLineNodes.get(index);
					index++;
					node.setWorldPosition(position);
					node.setWorldRotation(rotation);
				}

				offset += interval;
			}
			// Carries the leftover into the next segment so spacing continues across vertices:
			// length 5, interval 2, start 1 gives markers at 1 and 3, then offset 5-5=0 on the
			// next segment.
			offset -= length;
		}
		// When exactly one node got no position this pass, it is stacked on the one before it
		// instead of staying at its old spot.
		if (size > 1 && index == size - 1) {
			Node node1 = mLineNodes.get(size - 2);
			Node node2 = mLineNodes.get(size - 1);
			node2.setWorldRotation(node1.getWorldRotation());
			node2.setWorldPosition(node1.getWorldPosition());
		}

	}

	/**
	 * 更新速度
	 */
	private synchronized void updateFlowVelocity() {
		// Converts the style velocity into distance per 30 ms tick: a velocity of 1.0 becomes 0.03
		// per tick.
		float markerFlowSpeed = (float) mARElement.getLayer().getStyle().getFlowVelocity();
		markerFlowSpeed = markerFlowSpeed * 30 / 1000F;

		// Acts only when the speed changed, restarting the offset from 0. A speed of 0 cancels the
		// timer; a running timer keeps going at a new speed because the task reads offsetSpeed
		// each tick.
		if (offsetSpeed != markerFlowSpeed) {
			offsetSpeed = markerFlowSpeed;
			markerOffset = 0;
			if (offsetSpeed == 0) {
				if (offsetTimer != null) {
					offsetTimer.cancel();
					offsetTimer = null;
				}
			} else if (offsetTimer == null) {
				offsetTimer = new Timer();
				final Handler mainHandler = new Handler(Looper.getMainLooper());
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						mainHandler.post(() -> {
							markerOffset += offsetSpeed;
							offsetNodes(markerOffset);
						});
					}
				};
				offsetTimer.schedule(timerTask, 30, 30);
			}
		}

	}

	/**
	 * 更新所有的小的Marker
	 */
	private synchronized void updateNodes() {
		// Rebuilds from scratch: old markers are detached first, so a style with no valid size or
		// interval leaves the line empty.
		for (Node node : mLineNodes) {
			this.node.removeChild(node);
		}
		mLineNodes.clear();

		List<Vector3> list = mARElement.boundaryList();
		ARElementStyle arStyle = mARElement.getLayer().getStyle();
		float rotate = (float) arStyle.getMarkerLineRotation();
		float pointSize = (float) arStyle.getPointSize();
		float pointInterval = (float) arStyle.getPointInterval();
		if (pointSize <= 0 || pointInterval <= 0) {
			return;
		}

		// Starting at 0 puts the first marker on the first vertex.
		float offset = 0;
		for (int i = 1; i < list.size(); i++) {
			Vector3 start = list.get(i - 1);
			Vector3 end = list.get(i);
			Vector3 direction = Vector3.subtract(end, start);
			float length = direction.length();
			Vector3 helpVector = new Vector3(direction.z, 0, -direction.x);
			if (helpVector.length() == 0) {
				double angle =
						mARControl.getARTranslaterHelper().rotateYMercatorToAR(0) * Math.PI / 180;
				helpVector =
						new Vector3(-(direction.y * (float) Math.cos(angle)), 0,
								direction.y * (float) Math.sin(angle));
			}
			Quaternion rotation =
					Quaternion.multiply(Quaternion.lookRotation(helpVector, direction),
							new Quaternion(new Vector3(0, 1, 0), rotate + 90));

			while (offset < length) {
				float t = offset / length;
				Vector3 position =
						new Vector3(start.x + t * direction.x, start.y + t * direction.y, start.z
								+ t * direction.z);

				Node lineNode = new Node();
				// Taps on any marker go to the private onTouch, which handles selection.
				lineNode.setOnTapListener((hitTestResult, motionEvent) -> {
					onTouch(hitTestResult);
				});
				lineNode.setParent(this.node);
				mLineNodes.add(lineNode);
				lineNode.setRenderable(mRenderable);
				lineNode.setWorldPosition(position);
				lineNode.setWorldRotation(rotation);
				// Every marker shares mRenderable and is scaled uniformly by 2.56 times the style
				// point size.
				lineNode.setLocalScale(new Vector3(2.56f * pointSize, 2.56f * pointSize,
						2.56f * pointSize));

				offset += pointInterval;
			}
			offset -= length;
		}
	}

	private synchronized void updateMarker() {
		// Looks up the image path for the style's symbol id; if it matches the current path,
		// ignoring case, the image is kept.
		Integer id = mARElement.getLayer().getStyle().getMarkerSymbolId();
		String path =
				mARElement.getLayer().getARLayers().getARMap().getARResources()
						.getARSymbols().get(id);
		double opacity = mARElement.getLayer().getStyle().getOpacity();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Opacity in 0..1 becomes an alpha in 0..255, e.g. 0.5 gives 127; this is only applied
			// on API 16 and above.
			imageView.setImageAlpha((int) (opacity * 255));
		}
		if (markerPath != null && markerPath.equalsIgnoreCase(path)) {
			return;
		}
		markerPath = path;
		Bitmap bitmap = getLocalBitmap(path);
		// GIF paths are loaded into the ImageView through Glide with no disk cache; other images
		// use the decoded bitmap, which is null when the file is missing.
		if (path.toLowerCase().endsWith(".gif")) {
			RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
			Glide.with(mContext).load(path).apply(requestOptions).into(imageView);
		} else {
			imageView.setImageBitmap(bitmap);
		}

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setAdjustViewBounds(true);

	}

	@Override
	public void onActivated(Node node) {

	}

	@Override
	public void onDeactivated(Node node) {

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	@Override
	public void onUpdated(Node node, FrameTime frameTime) {

	}

	@Override
	public void draw() {
		initNode();
		initView();
	 // The renderable is built only on Android N and above; below that, node and view are made but
	 // no markers appear. The callback runs once the build completes.
	 if ((android.os.Build.VERSION.SDK_INT) >= Build.VERSION_CODES.N){
		ViewRenderable.builder()
				.setView(mContext, layout)
				.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
				.setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
				.build()
				.thenAccept((viewableRenderable) -> {
					drawMarkerLine(viewableRenderable);
				});
		}
	}

	@Override
	public boolean isVertexEditing() {
		return mEditLineRender != null;
	}

	@Override
	public void setVertexEditing(boolean enable) {
		// Enabling creates an ARLineRender over the boundary points once; disabling removes it,
		// and isVertexEditing reports whether it exists.
		if (enable) {
			if (mEditLineRender == null) {
				ARLine geometry = new ARLine(mARElement.boundaryList());
				mEditLineRender = new ARLineRender(mContext, mARControl, geometry);
				mEditLineRender.draw();
				mEditLineRender.setVertexEditing(true);
			}
		} else {
			if (mEditLineRender != null) {
				mEditLineRender.remove();
				mEditLineRender = null;
			}
		}
	}

	/**
	 * Shifts the boundary points in place and each marker's world position by the same delta; the
	 * anchor stays where it is.
	 */
	@Override
	public synchronized void move(double X, double Y, double Z) {
		int size = mLineNodes.size();

		List<Vector3> list = mARElement.boundaryList();
		for (int i = 0; i < list.size(); i++) {
			Vector3 vector3 = list.get(i);
			vector3.x = (float) (vector3.x + X);
			vector3.y = (float) (vector3.y + Y);
			vector3.z = (float) (vector3.z + Z);
		}

		for (int i = 0; i < size; i++) {
			Node node = mLineNodes.get(i);
			Vector3 worldPosition = node.getWorldPosition();
			node.setWorldPosition(new Vector3((float) (worldPosition.x + X),
					(float) (worldPosition.y + Y), (float) (worldPosition.z + Z)));
		}

	}

	/**
	 * When there is an anchor, only it is detached; otherwise the node is removed from its parent
	 * directly.
	 */
	@Override
	public void remove() {
		// 删除图形时需要先将 Node 从场景解绑
		if (mAnchor != null) {
			mAnchor.detach();
			mAnchor = null;
		} else if (node != null && node.getParent() != null) {
			node.getParent().removeChild(node);
			node = null;
		}

		if (mEditLineRender != null) {
			mEditLineRender.remove();
		}

		if (offsetTimer != null) {
			offsetTimer.cancel();
			offsetTimer = null;
		}
		offsetSpeed = 0;
	}

	@Override
	public void update(ARElement element) {
		if (element == null || !(element instanceof ARMarkerLine)) {
			return;
		}
		mARElement = (ARMarkerLine) element;
		// A null mRenderable means draw's asynchronous build has not finished; then nothing is
		// redrawn here, and drawMarkerLine later uses the element assigned above.
		if (mRenderable != null) {
			mAnchorNode.setAnchor(getAnchor());
			updateMarker();
			updateNodes();
			updateFlowVelocity();
		}
	}

	public void setTouchPosition(Vector3 vector3) {
		this.touchPosition = vector3;
	}

	@Override
	public Vector3 getTouchPosition() {
		return touchPosition;
	}

	/**
	 * Does nothing without a touch listener. In SELECT mode, on a visible and selectable layer, it
	 * clears the selection of every element layer before reporting and selecting this element, so
	 * only one element stays selected.
	 */
	private synchronized void onTouch(HitTestResult result) {
		if (mTouchListener == null) {
			return;
		}
		setTouchPosition(result.getPoint());

		if (mARControl.getAction() == ARAction.SELECT
				&& mARElement.getLayer() != null
				&& mARElement.getLayer().isVisible()
				&& mARElement.getLayer().isSelectable()) {
			ARLayers layers = mARControl.getARMap().getLayers();
			for (int i = 0; i < layers.getCount(); i++) {
				ARLayer layer = layers.get(i);
				if (layer instanceof ARElementLayer) {
					((ARElementLayer) layer).getSelection().clear();
				}
			}
			mTouchListener.onTouchGeometry(mARElement, false, -1);
			mARElement.getLayer().onARElementSelect(mARElement);
		}
	}

	/**
	 * Returns null when the file cannot be opened.
	 */
	private static Bitmap getLocalBitmap(String url) {
		try (FileInputStream fis = new FileInputStream(url)) {
			return BitmapFactory.decodeStream(fis);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 结束测试
	 */
	@Override
	public void endTest() {
		if (mEditLineRender != null) {
			mEditLineRender.endTest();
		}
	}

	/**
	 * 开始测试 - 测试挨着当前点做一笔线
	 */
	@Override
	public void testAddPoint(Vector3 finger) {
		if (mEditLineRender != null) {
			mEditLineRender.testAddPoint(finger);
		}
	}

	/**
	 * 更新测试点
	 */
	@Override
	public void updateAddPoint(Vector3 finger) {
		// Markers are rebuilt after each edit so they follow the changed boundary points.
		if (mEditLineRender != null) {
			mEditLineRender.updateAddPoint(finger);
			updateNodes();
		}
	}

	@Override
	public void setEditIndex(int index) {
		if (mEditLineRender != null) {
			mEditLineRender.setEditIndex(index);
		}
	}

	@Override
	public int getEditIndex() {
		if (mEditLineRender != null) {
			return mEditLineRender.getEditIndex();
		} else {
			// -1 means vertex editing is not active.
			return -1;
		}
	}

	@Override
	public void movePoint(int index, Vector3 finger) {
		if (mEditLineRender != null) {
			// As with adding a point, the markers are rebuilt after the vertex moves.
			mEditLineRender.movePoint(index, finger);
			updateNodes();
		}
	}

	@Override
	public void deletePoint(int index) {
		if (mEditLineRender != null) {
			// Rebuilding after a delete removes the markers that lay on the removed segment.
			mEditLineRender.deletePoint(index);
			updateNodes();
		}
	}
}
