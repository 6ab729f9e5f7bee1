/*
 * Wraps a native animation through its handle. Every getter and setter first checks that the
 * handle is not 0, throws IllegalStateException with a localized message when it is, and otherwise
 * forwards to NodeAnimationNative. The constructor registers this Java object with native code, so
 * that native code can call timePositionChangedCallBack. That callback reads the current position
 * and passes the event to each registered listener in order. Tracks cross the boundary as a
 * geometry handle on the way in and as a flat x, y, z array on the way out.
 */
package com.torrerio.data;

import java.util.Vector;

/**
 * <p>
 * NodeAnimation类用于设置和控制三维球面模型动画。
 * </p>
 */
public class NodeAnimation extends InternalHandle {
	/**
	 * Stays null until the first listener is added; transient keeps listeners out of
	 * serialization.
	 */
	transient Vector<TimePositionChangedListener> m_timePositionChangedListeners;

	// 构造函数不提供给外部用户使用
	NodeAnimation(long handle) {
		setHandle(handle);
		
		// Hands this object to native code so it can call back into timePositionChangedCallBack;
		// the handle must be set first because getHandle supplies it.
		NodeAnimationNative.jni_NewSelfEventHandle(getHandle(), this);
	}

	/**
	 * timePositionChanged事件的回调函数
	 */
	static void timePositionChangedCallBack(NodeAnimation nodeAnimation) {
		// A callback that arrives after disposal throws IllegalStateException instead of notifying
		// listeners.
		if (nodeAnimation.getHandle() == 0) {
			// 提示对象已经释放。
			String message = InternalResource.loadString("NodeAnimation",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		}
		
		// The event carries the position read now through getTimePosition, not a value passed in
		// by native code.
		double pos = nodeAnimation.getTimePosition();
		TimePositionChangedEvent timePositionChangedEvent = new TimePositionChangedEvent(
				nodeAnimation, pos);

		nodeAnimation.fireTimePositionChanged(timePositionChangedEvent);
	}

	/**
	 * 激发timePositionChanged事件
	 */
	private void fireTimePositionChanged(
			TimePositionChangedEvent timePositionChangedEvent) {
		if (null != m_timePositionChangedListeners) {
			// A copy of the list is taken once, and listeners run in registration order on whichever
			// thread made the callback.
			Vector<TimePositionChangedListener> listeners = new Vector<TimePositionChangedListener>(
					m_timePositionChangedListeners);
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				TimePositionChangedListener tempListener = listeners
						.elementAt(i);
				tempListener.timePositionChanged(timePositionChangedEvent);
			}
		}
	}

	/**
	 * <p>
	 * 获取或设置球面动画的总时长。
	 * </p>
	 * 
	 * @return 球面动画的时长
	 */
	public double getLength() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getLength()",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		} else {
			return NodeAnimationNative.jni_GetLength(getHandle());
		}
	}

	public void setLength(double length) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setLength()",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		} else {
			// No range check is made on the Java side; the value goes to native code as given.
			NodeAnimationNative.jni_SetLength(getHandle(), length);
		}
	}

	/**
	 * <p>
	 * 获取或设置当前动画是否处于启用状态。
	 * </p>
	 * 
	 * @return true 表示当前动画处于启用状态，false 表示当前动画处于非启用状态。
	 */
	public boolean isEnabled() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("isEnabled()",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		} else {
			return NodeAnimationNative.jni_GetEnabled(getHandle());
		}
	}

	public void setEnabled(boolean enabled) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setEnabled()",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		} else {
			NodeAnimationNative.jni_SetEnabled(getHandle(), enabled);
		}
	}

	/**
	 * <p>
	 * 获取或设置球面动画播放模式
	 * </p>
	 * 
	 * @return 球面动画播放模式
	 */
	public NodeAnimationPlayMode getPlayMode() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getPlayMode()",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		} else {
			// The native integer is mapped back to a NodeAnimationPlayMode constant through
			// Enum.parseUGCValue.
			return (NodeAnimationPlayMode) Enum.parseUGCValue(
					NodeAnimationPlayMode.class, NodeAnimationNative
							.jni_GetPlayMode(getHandle()));
		}
	}

	public void setPlayMode(NodeAnimationPlayMode playMode) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setPlayMode()",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		} else {
			// A null playMode fails here with NullPointerException, after the handle check has
			// passed.
			NodeAnimationNative.jni_SetPlayMode(getHandle(), playMode.getUGCValue());
		}

	}

	/**
	 * <p>
	 * 获取或设置时间节点
	 * </p>
	 * 
	 * @return 当前动画所处的时间点。
	 */
	public double getTimePosition() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getTimePostition()",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		} else {
			return NodeAnimationNative.jni_GetTimePosition(getHandle());
		}
	}

	public void setTimePosition(double timePostition) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setTimePostition()",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		} else {
			NodeAnimationNative.jni_SetTimePosition(getHandle(), timePostition);
		}
	}

	/**
	 * <p>
	 * 获取模型节点当前动画的三维空间位置。
	 * </p>
	 * 
	 * @return 球面动画三维空间位置。
	 */
	public Point3D getPostition() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getPostition()",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		} else {
			// Native code fills the three slots with x, y and z, in that order.
			double values[] = new double[3];
			NodeAnimationNative.jni_GetPosition(getHandle(), values);
			return new Point3D(values[0], values[1], values[2]);
		}
	}

	/**
	 * <p>
	 * 获取模型节点当前动画运动方向角。
	 * </p>
	 * 
	 * @return 模型节点当前动画运动方向角。
	 */
	public double getDirection() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getDirection()",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		} else {
			return NodeAnimationNative.jni_GetDirection(getHandle());
		}
	}

	/**
	 * <p>
	 * 获取模型节点当前动画运动俯仰角。
	 * </p>
	 * 
	 * @return 模型节点当前动画运动俯仰角。
	 */
	public double getPitch() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getPitch()",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		} else {
			return NodeAnimationNative.jni_GetPitch(getHandle());
		}
	}

	/**
	 * <p>
	 * 设置模型节点当前动画的运动轨迹。
	 * </p>
	 * 
	 * @param track
	 *            模型节点当前动画运动轨迹。
	 */
	public boolean setTrack(Geometry3D track) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setTrack()",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		} else {
			// A null track is rejected by returning false rather than by throwing.
			if (track == null) {
				return false;
			} else {
				// A disposed track throws IllegalArgumentException, unlike the false returned for
				// null.
				if (InternalHandle.getHandle(track) == 0) {
					// 提示输入对象已经被释放。
					String globalMessage = InternalResource.loadString(
							"geometry",
							"GlobalArgument_ObjectHasBeenDisposed",
							"data_resources");
					throw new IllegalArgumentException(globalMessage);
				} else {
					// Native code gets a clone rather than the caller's geometry, so later edits
					// to track do not change the animation path.
					Geometry trackClone = track.clone();
					InternalHandleDisposable.setIsDisposable(trackClone, false);
					long handle = InternalHandle.getHandle(trackClone);
					// A clone with no native handle is reported as false, so the native setter is
					// never called with 0.
					if (handle == 0) {
						return false;
					}
					return NodeAnimationNative.jni_SetTrack(getHandle(), handle);
				}
			}
		}
	}

	/**
	 * <p>
	 * 获取模型节点当前动画的运动轨迹。
	 * </p>
	 * 
	 * @return 模型节点当前动画运动轨迹。
	 */
	public Geometry3D getTrack() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getTrack()",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		} else {
			// The native result is a flat array of x, y, z triples; a length not divisible by 3
			// drops the trailing values, so 7 values give 2 points.
			double track[] = NodeAnimationNative.jni_GetTrack(getHandle());
			Point3Ds pts = new Point3Ds();
			Point3D p = new Point3D();
			for (int i = 0; i < track.length / 3; i++) {
				p.setX(track[i * 3]);
				p.setY(track[i * 3 + 1]);
				p.setZ(track[i * 3 + 2]);
				pts.add(p);
			}

			// The points always come back as a GeoLine3D, whatever Geometry3D subtype was passed
			// to setTrack.
			GeoLine3D trackLine = new GeoLine3D(pts);
			return trackLine;
		}
	}

	/**
	 * <p>
	 * 自定义事件，在时间点变更时发生。
	 * </p>
	 * 
	 * @param timePositionChangedListener
	 *            监听TimePostion变化的Listener.
	 */
	public synchronized void addTimePositionChangedListener(
			TimePositionChangedListener timePositionChangedListener) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"addRatioChangedListener()",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		} else {
			// The list is created on the first add; a listener already present is not added again,
			// so it still gets one call per event.
			if (null == m_timePositionChangedListeners) {
				m_timePositionChangedListeners = new Vector<TimePositionChangedListener>();
			}
			if (!m_timePositionChangedListeners
					.contains(timePositionChangedListener)) {
				m_timePositionChangedListeners.add(timePositionChangedListener);
			}
		}
	}

	/**
	 * <p>
	 * 移除自定义事件。
	 * </p>
	 * 
	 * @param timePositionChangedListener
	 *            监听TimePostion变化的Listener.
	 */
	public synchronized void removeTimePositionChangedListener(
			TimePositionChangedListener timePositionChangedListener) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"removeRatioChangedListener()",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		} else {
			// Removing when no list exists, or removing a listener that is not registered, does
			// nothing.
			if (null != m_timePositionChangedListeners) {
				if (m_timePositionChangedListeners
						.contains(timePositionChangedListener)) {
					m_timePositionChangedListeners
							.remove(timePositionChangedListener);
				}
			}
		}
	}
}
