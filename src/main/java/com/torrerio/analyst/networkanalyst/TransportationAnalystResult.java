/*
 * Wraps a native transportation analysis result and exposes its routes, per-route node, edge and
 * stop-index lists, weights and path guides as Java arrays. Each getter first throws
 * IllegalStateException once the handle is zero. It then queries the native side on the first call
 * only and caches the array, so later calls return the same instance. The caches are never
 * cleared, so after dispose the getters throw instead of returning cached data. Callers share the
 * cached arrays, and a change made by one is seen by all.
 */
package com.torrerio.analyst.networkanalyst;

import com.torrerio.data.InternalResource;
import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.GeoLineM;

public class TransportationAnalystResult extends InternalHandleDisposable {
	private GeoLineM[] routes = null;

	private int[][] nodes = null;

	private int[][] edges = null;

	private int[][] stopIndexes = null;

	private PathGuide[] pathGuides = null;

	private double[] weights = null;

	private double[][] stopWeights = null;

	/**
	 * Adopts a native handle that already exists; no native object is created here.
	 */
	TransportationAnalystResult(long handle) {
		super();
		this.setHandle(handle, true);
	}

	@Override
	public void dispose() {
		if (this.getHandle() != 0) {
			TransportationAnalystResultNative.jni_Delete(this.getHandle());
			setHandle(0);
		}
	}

	public GeoLineM[] getRoutes() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getRoutes()",
					"Handle_ObjectHasBeenDisposed",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		// Reads the count first, then fills a preallocated handle array. Entries whose handle is
		// zero stay null in the returned array. A count of zero or less caches an empty array, so
		// the native side is not asked again.
		if (this.routes == null) {
			int count = TransportationAnalystResultNative
					.jni_GetRouteCount(this.getHandle());
			if (count > 0) {
				long[] routesHandle = new long[count];
				TransportationAnalystResultNative.jni_GetRouteHandles(this
						.getHandle(), routesHandle);
				this.routes = new GeoLineM[count];
				for (int i = 0; i < count; i++) {
					if (routesHandle[i] != 0) {
						// a copy of the route, so it stays valid once dispose frees the native result;
						// the copies are owned by this result
						this.routes[i] = ((GeoLineM) HandleObjectFactory
								.create(routesHandle[i])).clone();
						InternalHandleDisposable.setIsDisposable(this.routes[i],
								false);
					}
				}
			} else {
				this.routes = new GeoLineM[0];
			}
		}
		return this.routes;
	}

	public int[][] getNodes() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getNodes()",
					"Handle_ObjectHasBeenDisposed",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		// Works in two passes. The per-route lengths come first, so jni_GetNodes can fill rows
		// that are already sized. For example, counts {3,5} give rows of length 3 and 5.
		if (this.nodes == null) {
			int count = TransportationAnalystResultNative
					.jni_GetNodeCount(this.getHandle());
			if (count > 0) {
				this.nodes = new int[count][];
				int[] counts = new int[count];
				TransportationAnalystResultNative.jni_GetNodeCounts(this
						.getHandle(), counts);
				for (int i = 0; i < count; i++) {
					this.nodes[i] = new int[counts[i]];
				}
				TransportationAnalystResultNative.jni_GetNodes(this.getHandle(),
						this.nodes);
			} else {
				this.nodes = new int[0][0];
			}
		}
		return this.nodes;
	}

	public int[][] getEdges() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getEdges()",
					"Handle_ObjectHasBeenDisposed",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		// Uses the same two-pass sizing as getNodes, with edge counts.
		if (this.edges == null) {
			int count = TransportationAnalystResultNative
					.jni_GetEdgeCount(this.getHandle());
			if (count > 0) {
				this.edges = new int[count][];
				int[] counts = new int[count];
				TransportationAnalystResultNative.jni_GetEdgeCounts(this
						.getHandle(), counts);
				for (int i = 0; i < count; i++) {
					this.edges[i] = new int[counts[i]];
				}
				TransportationAnalystResultNative.jni_GetEdges(this.getHandle(),
						this.edges);
			} else {
				this.edges = new int[0][0];
			}
		}
		return this.edges;
	}

	public int[][] getStopIndexes() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getStops()",
					"Handle_ObjectHasBeenDisposed",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		// Uses the same two-pass sizing, with the stop count per route.
		if (this.stopIndexes == null) {
			int count = TransportationAnalystResultNative
					.jni_GetStopCount(this.getHandle());
			if (count > 0) {
				this.stopIndexes = new int[count][];
				int[] counts = new int[count];
				TransportationAnalystResultNative.jni_GetStopCounts(this
						.getHandle(), counts);
				for (int i = 0; i < count; i++) {
					this.stopIndexes[i] = new int[counts[i]];
				}
				TransportationAnalystResultNative.jni_GetStops(this.getHandle(),
						this.stopIndexes);
			} else {
				this.stopIndexes = new int[0][0];
			}
		}
		return this.stopIndexes;
	}

	public double[][] getStopWeights() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getStopWeights()",
					"Handle_ObjectHasBeenDisposed",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		// The native call builds and returns the whole two-dimensional array, so there is no
		// separate count or sizing step.
		if (this.stopWeights == null) {
			this.stopWeights = TransportationAnalystResultNative
					.jni_GetStopWeights(this.getHandle());
		}
		return this.stopWeights;
	}

	public PathGuide[] getPathGuides() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getPathGuides()",
					"Handle_ObjectHasBeenDisposed",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		// Every native handle is wrapped in a new PathGuide. These wrappers are created once and
		// then reused from the cache.
		if (this.pathGuides == null) {
			int count = TransportationAnalystResultNative
					.jni_GetPathGuideCount(this.getHandle());
			if (count > 0) {
				long[] handles = new long[count];
				TransportationAnalystResultNative.jni_GetPathGuideHandles(this
						.getHandle(), handles);
				this.pathGuides = new PathGuide[count];
				for (int i = 0; i < count; i++) {
					this.pathGuides[i] = new PathGuide(handles[i]);
				}
			} else {
				this.pathGuides = new PathGuide[0];
			}
		}
		return this.pathGuides;
	}

	public double[] getWeights() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getWeights()",
					"Handle_ObjectHasBeenDisposed",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		// A single flat array is sized from the native count and filled in place.
		if (this.weights == null) {
			int count = TransportationAnalystResultNative
					.jni_GetWeightCount(this.getHandle());
			if (count > 0) {
				this.weights = new double[count];
				TransportationAnalystResultNative.jni_GetWeights(this
						.getHandle(), this.weights);
			} else {
				this.weights = new double[0];
			}
		}
		return this.weights;
	}
}
