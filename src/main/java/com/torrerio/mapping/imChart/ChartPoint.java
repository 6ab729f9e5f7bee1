/*
 * Holds a map location together with a float weight. The point is stored and returned as the
 * result of clone(), never as the caller's object, so edits to a point passed in or returned do
 * not reach the stored one.
 */
package com.torrerio.mapping.imChart;

import com.torrerio.data.Point2D;

public class ChartPoint {
	private Point2D m_point = null;
	private float m_weighted;

	/**
	 * 构造函数
	 */
	public ChartPoint() {
		m_point = new Point2D();
		m_weighted = 0;
	}

	/**
	 * 构造函数
	 */
	public ChartPoint(Point2D point, float weighted) {
		m_point = point.clone();
		m_weighted = weighted;
	}

	/**
	 * 获取点位置
	 *
	 * @return 返回二维点
	 */
	public Point2D getPoint() {
		return m_point.clone();
	}

	/**
	 * 设置点位置
	 * 
	 * @param point
	 *            设置的二维点
	 */
	public void setPoint(Point2D point) {
		m_point = point.clone();
	}

	/**
	 * 获取点权重值
	 * 
	 * @return 返回权重值
	 */
	public float getWeighted() {
		return m_weighted;
	}

	/**
	 * 设置点权重值
	 * 
	 * @param weighted
	 *            设置的权重值
	 */
	public void setWeighted(float weighted) {
		m_weighted = weighted;
	}
}
