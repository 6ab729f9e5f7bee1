/*
 * Holds the settings for a transportation network analysis on the Java side and mirrors them into
 * a native parameter object created at construction. The setters only change Java fields. Nothing
 * reaches the native side until getHandle is called, and that call writes every flag, ID list,
 * point list and field name into the native object each time. Stops are given either as node IDs
 * or as coordinate points. Setting a non-empty list of one kind clears the other, so at most one
 * kind is non-empty at a time. Array and point setters keep their own copies of the input.
 */
package com.torrerio.analyst.networkanalyst;

import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.Point2Ds;

public class TransportationAnalystParameter extends InternalHandleDisposable {
	private int[] nodes = null;

	private Point2Ds points = null;

	private String weightName = "";

	private int[] barrierNodes = null;

	private int[] barrierEdges = null;

	private Point2Ds barrierPoints = null;

	private String turnWeightField = "";

	private boolean routesReturn = false;

	private boolean nodesReturn = false;

	private boolean edgesReturn = false;

	private boolean pathGuidesReturn = false;

	private boolean stopIndexesReturn = false;

	public TransportationAnalystParameter() {
		super();
		// reset must run after setHandle, because reset does nothing while the handle is still
		// zero.
		long handle = TransportationAnalystParameterNative.jni_New();
		setHandle(handle, true);
		reset();
	}

	/**
	 * Copies through the public getters and setters, so the new object gets its own arrays and
	 * point collections. A null argument leaves the default settings.
	 */
	public TransportationAnalystParameter(
			TransportationAnalystParameter parameter) {
		super();
		long handle = TransportationAnalystParameterNative.jni_New();
		setHandle(handle, true);
		reset();
		copyFrom(parameter);
	}

	/**
	 * Resets only the native object. The Java fields keep their values and overwrite the native
	 * ones at the next getHandle.
	 */
	void reset() {
		long handle = super.getHandle();
		if (handle != 0) {
			TransportationAnalystParameterNative.jni_Reset(handle);
		}
	}

	/**
	 * A null source is ignored. Because getNodes turns null into an empty array, the copy holds an
	 * empty node array where the source held null.
	 */
	void copyFrom(TransportationAnalystParameter parameter) {
		if (parameter != null) {
			this.setNodes(parameter.getNodes());
			this.setPoints(parameter.getPoints());
			this.setWeightName(parameter.getWeightName());
			this.setBarrierNodes(parameter.getBarrierNodes());
			this.setBarrierEdges(parameter.getBarrierEdges());
			this.setBarrierPoints(parameter.getBarrierPoints());
			this.setTurnWeightField(parameter.getTurnWeightField());
			this.setNodesReturn(parameter.isNodesReturn());
			this.setEdgesReturn(parameter.isEdgesReturn());
			this.setPathGuidesReturn(parameter.isPathGuidesReturn());
			this.setRoutesReturn(parameter.isRoutesReturn());
			this.setStopIndexesReturn(parameter.isStopIndexesReturn());
		}
	}

	// Pushes the current settings to the native object before handing out the handle
	@Override
	public long getHandle() {
		// Reads the raw handle through super, because calling the overridden getHandle here would
		// recurse without end.
		long handle = super.getHandle();
		if (handle != 0) {
			TransportationAnalystParameterNative.jni_SetIsRoutesReturn(handle,
					this.routesReturn);
			TransportationAnalystParameterNative.jni_SetIsNodesReturn(handle,
					this.nodesReturn);
			TransportationAnalystParameterNative.jni_SetIsEdgesReturn(handle,
					this.edgesReturn);
			TransportationAnalystParameterNative.jni_SetIsPathGuidesReturn(
					handle, this.pathGuidesReturn);
			TransportationAnalystParameterNative.jni_SetIsStopsReturn(handle,
					this.stopIndexesReturn);
			// Node IDs are sent only when there is at least one.
			if (this.nodes != null && this.nodes.length != 0) {
				TransportationAnalystParameterNative.jni_SetNodes(handle,
						this.nodes);
			}
			// The native call takes two parallel coordinate arrays. For example, points (1,2) and
			// (3,4) become X {1,3} and Y {2,4}.
			if (this.points != null && this.points.getCount() != 0) {
				int count = this.points.getCount();
				double[] pointsX = new double[count];
				double[] pointsY = new double[count];
				for (int i = 0; i < count; i++) {
					pointsX[i] = this.points.getItem(i).getX();
					pointsY[i] = this.points.getItem(i).getY();
				}
				TransportationAnalystParameterNative.jni_SetPoints(handle,
						pointsX, pointsY);
			}
			TransportationAnalystParameterNative.jni_SetWeightName(
					handle, this.weightName);
			// A null barrier list is sent as an empty array, so removing barriers on the Java side
			// also removes them natively.
			if (this.barrierNodes != null) {
				TransportationAnalystParameterNative.jni_SetBarrierNodes(
						handle, this.barrierNodes);
			} else {
				TransportationAnalystParameterNative.jni_SetBarrierNodes(
						handle, new int[0]);
			}
			if (this.barrierEdges != null) {
				TransportationAnalystParameterNative.jni_SetBarrierEdges(
						handle, this.barrierEdges);
			} else {
				TransportationAnalystParameterNative.jni_SetBarrierEdges(
						handle, new int[0]);
			}
			if (this.barrierPoints != null && this.barrierPoints.getCount() != 0) {
				int count = this.barrierPoints.getCount();
				double[] barrierPointsX = new double[count];
				double[] barrierPointsY = new double[count];
				for (int i = 0; i < count; i++) {
					barrierPointsX[i] = this.barrierPoints.getItem(i).getX();
					barrierPointsY[i] = this.barrierPoints.getItem(i).getY();
				}
				TransportationAnalystParameterNative.jni_SetBarrierPoints(
						handle, barrierPointsX, barrierPointsY);
			} else {
				TransportationAnalystParameterNative.jni_SetBarrierPoints(
						handle, new double[0], new double[0]);
			}
			TransportationAnalystParameterNative.jni_SetTurnWeightField(
					handle, this.turnWeightField);
		}
		return handle;
	}

	@Override
	public void dispose() {
		// Uses super.getHandle so that disposing does not first push every setting. After the
		// handle is zeroed, a second dispose does nothing, and getHandle skips all native calls
		// and returns 0.
		if (super.getHandle() != 0) {
			TransportationAnalystParameterNative.jni_Delete(super.getHandle());
			this.setHandle(0);
		}
	}

	public boolean isRoutesReturn() {
		return routesReturn;
	}

	public void setRoutesReturn(boolean routesReturn) {
		this.routesReturn = routesReturn;
	}

	public boolean isNodesReturn() {
		return nodesReturn;
	}

	public void setNodesReturn(boolean nodesReturn) {
		this.nodesReturn = nodesReturn;
	}

	public boolean isEdgesReturn() {
		return edgesReturn;
	}

	public void setEdgesReturn(boolean edgesReturn) {
		this.edgesReturn = edgesReturn;
	}

	public boolean isPathGuidesReturn() {
		return pathGuidesReturn;
	}

	public void setPathGuidesReturn(boolean pathGuidesReturn) {
		this.pathGuidesReturn = pathGuidesReturn;
	}

	public boolean isStopIndexesReturn() {
		return stopIndexesReturn;
	}

	public void setStopIndexesReturn(boolean stopIndexesReturn) {
		this.stopIndexesReturn = stopIndexesReturn;
	}

	/**
	 * Returns a copy, so changing the result does not change this object. Null is reported as an
	 * empty array, while getPoints reports null.
	 */
	public int[] getNodes() {
		if (this.nodes != null) {
			return this.nodes.clone();
		} else {
			return new int[0];
		}
	}

	/**
	 * Copies element by element. A non-empty array clears the point stops. An empty array leaves
	 * the points in place.
	 */
	public void setNodes(int[] nodes) {
		if (nodes == null) {
			this.nodes = null;
		} else {
			int length = nodes.length;
			this.nodes = new int[length];
			for (int i = 0; i < length; i++) {
				this.nodes[i] = nodes[i];
			}
			if (length > 0) {
				this.points = null;
			}
		}
	}

	public Point2Ds getPoints() {
		if (this.points != null) {
			return this.points.clone();
		} else {
			return null;
		}
	}

	/**
	 * Reuses the stored collection, clearing it and refilling it from the input's array, so later
	 * edits to the argument are not seen. A non-empty input clears the node stops.
	 */
	public void setPoints(Point2Ds points) {
		if (points == null) {
			this.points = null;
		} else {
			if (this.points == null) {
				this.points = new Point2Ds();
			}
			this.points.clear();
			this.points.addRange(points.toArray());
			if (points.getCount() > 0)
				nodes = null;
		}
	}

	public String getWeightName() {
		return this.weightName;
	}

	public void setWeightName(String weightName) {
		this.weightName = weightName;
	}

	public int[] getBarrierNodes() {
		if (this.barrierNodes != null) {
			return this.barrierNodes.clone();
		} else {
			return null;
		}
	}

	/**
	 * Stores a copy, so later edits to the caller's array have no effect.
	 */
	public void setBarrierNodes(int[] barrierNodes) {
		if (barrierNodes == null) {
			this.barrierNodes = null;
		} else {
			int length = barrierNodes.length;
			this.barrierNodes = new int[length];
			for (int i = 0; i < length; i++) {
				this.barrierNodes[i] = barrierNodes[i];
			}
		}
	}

	public int[] getBarrierEdges() {
		if (this.barrierEdges != null) {
			return this.barrierEdges.clone();
		} else {
			return null;
		}
	}

	public Point2Ds getBarrierPoints() {
		if (this.barrierPoints != null) {
			return this.barrierPoints.clone();
		} else {
			return null;
		}
	}

	/**
	 * Same copy-and-refill as setPoints, but it does not touch nodes or points.
	 */
	public void setBarrierPoints(Point2Ds barrierPoints) {
		if (barrierPoints == null) {
			this.barrierPoints = null;
		} else {
			if (this.barrierPoints == null) {
				this.barrierPoints = new Point2Ds();
			}
			this.barrierPoints.clear();
			this.barrierPoints.addRange(barrierPoints.toArray());
		}
	}

	public void setBarrierEdges(int[] barrierEdges) {
		if (barrierEdges == null) {
			this.barrierEdges = null;
		} else {
			int length = barrierEdges.length;
			this.barrierEdges = new int[length];
			for (int i = 0; i < length; i++) {
				this.barrierEdges[i] = barrierEdges[i];
			}
		}
	}

	public String getTurnWeightField() {
		return this.turnWeightField;
	}

	public void setTurnWeightField(String turnWeightField) {
		this.turnWeightField = turnWeightField;
	}
}
