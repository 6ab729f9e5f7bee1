/*
 * A chart point that carries a name and a list of related points, which RelationPointChart draws
 * as links from this point.
 */
package com.torrerio.mapping.imChart;

import com.torrerio.data.Point2D;

import java.util.ArrayList;

public class RelationalChartPoint extends ChartPoint
{

	private String mName = "";
	private ArrayList<RelationalChartPoint> mRelationalPoints = new ArrayList<RelationalChartPoint>();
	/**
	 * 关联关系点的构造函数
	 */
	public RelationalChartPoint()
	{
		super();
	}
	public RelationalChartPoint(Point2D pnt, float value)
	{
		super(pnt, value);
	}

	public void setRelationName(String name)
	{
		mName = name;
	}

	public String getRelationName()
	{
		return mName;
	}

	/**
	 * Copies the elements into this point's own list, so later changes to the argument list have
	 * no effect; the getter returns the live internal list.
	 */
	public void setRelationalPoints(ArrayList<RelationalChartPoint> points)
	{
		mRelationalPoints.clear();
		for (int i = 0; i < points.size(); ++i)
		{
			RelationalChartPoint p = points.get(i);
			mRelationalPoints.add(p);
		}
	}
	
	public ArrayList<RelationalChartPoint> getRelationalPoints()
	{
		return mRelationalPoints;
	}
	
}
