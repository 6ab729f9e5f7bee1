/*
 * Text, 2D position and style of a callout. The constructor fills all three, so none of the
 * getters return null until a setter stores null.
 */
package com.torrerio.data;

public class ARElementCallout {
	private String content = null;
	private Point2D position = null;
	private ARCalloutStyle style = null;

	public ARElementCallout() {
		content = "";
		position = new Point2D();
		style = new ARCalloutStyle();
	}

	/**
	 * 获取content
	 * 
	 * @return 返回属性content的值
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 设置content
	 * 
	 * @param 属性content的值
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 获取position
	 * 
	 * @return 属性position的值
	 */
	public Point2D getPosition() {
		return position;
	}

	/**
	 * 设置position
	 * 
	 * @param 属性position的值
	 */
	public void setPosition(Point2D position) {
		this.position = position;
	}

	/**
	 * 获取style
	 * 
	 * @return 属性style的值
	 */
	public ARCalloutStyle getStyle() {
		return style;
	}

	/**
	 * 设置style
	 * 
	 * @param 属性style的值
	 */
	public void setStyle(ARCalloutStyle style) {
		this.style = style;
	}

	/**
	 * 克隆ARElementCallout类型的一个对象
	 * 
	 * @return ARElementCallout
	 */
	public ARElementCallout clone() {
		ARElementCallout result = new ARElementCallout();
		result.setContent(content);
		result.setPosition(new Point2D(position.getX(), position.getY()));
		result.setStyle(style.clone());
		return result;
	}
}
