/*
 * Static planar geometry helpers: a point-in-ring test through RayCrossingCounter, Euclidean
 * distance, and distance from a point to a segment or a polyline. GetPointToPolyline calls
 * GetNearestDistance once per segment and keeps the smallest result.
 */
package com.torrerio.mapping.dyn;

import com.torrerio.data.Point;

import java.util.ArrayList;

//底层接口，获取一些几何计算的结果
class GeoCalculator {
	/**
	 * Tolerance below which a distance is treated as zero.
	 */
	final static double USER_ZERO = 0.0000001;
	// 判断点是否在多边形内
	public  static boolean InsidePolygon(ArrayList<Point> pnts, Point point){
		// Locator results 1 and 2 count as inside; any other result counts as outside.
		int b = new RayCrossingCounter().locatePointInRing(point, pnts);
		return b == 1 || b == 2;
	}
	
	public static double GetPointDistance(Point a, Point b){
		return Math.sqrt((a.getX() - b.getX())*(a.getX() - b.getX()) + (a.getY() - b.getY())*(a.getY() - b.getY()));
	}
	//获得点pnt2到线段pntTest-pnt1的距离
	public static double GetNearestDistance(Point pntTest, Point pnt1, Point pnt2){
		// In the polyline call order, ab is the point-to-segment-end distance, at is the
		// point-to-segment-start distance, and bt is the segment length. For segment (0,0)-(4,0)
		// and point (2,3): ab = at ≈ 3.606 and bt = 4. Neither angle is obtuse, Heron's formula
		// gives area 6, and the height is 2*6/4 = 3.
		double ab = GetPointDistance(pnt1, pnt2);
		if(ab <= USER_ZERO) return 0;
		double at = GetPointDistance(pntTest, pnt2);
		if(at <= USER_ZERO) return 0;
		double bt = GetPointDistance(pntTest, pnt1);
		if(bt <= USER_ZERO) return ab;

		//可以使用两点式求出测点的垂点
		//只是首先需要求出两个可能是垂点的直线，这样难以确定哪一个是垂点
		//或者通过p1-p2的直线方程和过测点的且垂直该直线的直线方程，来获得交点
		//该交点就是垂点，但是这样也是对浮点运算来说是很不可取的，因为任何计算都会出现误差
		//最多的方法就是使用勾股理论或者一些相似三角形定理来算出距离，利用浮点会抉择
		//另外，上面已经有一些特殊的点使得运算量减少了

		//计算所有边的平方，利用了类似提篮定理来判断垂点是否是其中某个点
		//可以简单看作对角互补的四边形是不会出现垂点的
		double ab2 = ab*ab;
		double at2 = at*at;
		double bt2 = bt*bt;

		//如果p1处的角计算到垂点则垂点在p1处
		if(ab2 >= at2 + bt2){
			return at;
		}

		//如果p2处的角计算到垂点则垂点在p处
		if(at2 >= ab2 + bt2 ){
			return ab;
		}

		double p = (ab + at + bt)/2;

		//最后，在以上都不满足的情况下根据海伦定理算出三角形面积，是用浮点那最好了，不排除误差且不和谐 =_=
		//直接算出高度除以底边即可获得到一般的垂点距离
		double s = Math.sqrt(p*(p-ab)*(p-at)*(p-bt));
		return 2*s/bt;
	}

	public static double GetPointToPolyline(ArrayList<Point> pnts, Point point){
		double min = 0;
		// A list with one point has no segment, so the loop never runs and 0 is returned.
		for(int i = 0;i != pnts.size() - 1; i++){
			Point p1 = pnts.get(i);
			Point p2 = pnts.get(i + 1);
			double t =  GetNearestDistance(p1, p2, point);
			if(i == 0){
				min = t;
			}
			if(t < min){
				min = t;
			}
		}
		return min;
	}
}
