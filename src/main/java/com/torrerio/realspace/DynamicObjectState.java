/*
 * Holds the state of one dynamic object as plain mutable fields: position as longitude, latitude
 * and altitude, heading and pitch, per-axis scale, a self-rotation axis with its speed and current
 * angle, colour, ribbon length and an offset from the position. The constructor gives every field
 * a default, and each getter or setter reads or writes exactly one field with no range check and
 * no copying. Point3D and Color objects passed to a setter or returned by a getter are therefore
 * shared with the caller, and changes made through them show up in this state.
 */
package com.torrerio.realspace;

import com.torrerio.data.Color;
import com.torrerio.data.Point3D;

/**
* <p>动态对象的状态信息</p>
*/
public class DynamicObjectState {
	
	/**
	 * The constructor sets -1, so an id that was never assigned reads as -1 rather than 0.
	 */
	private int m_id;					//ID
	private double m_longitude;			//经度
	private double m_latitude;			//纬度
	private double m_altitude;			//高度
	private double m_heading;			//方向角
	private double m_pitch;				//俯仰角
	private Point3D m_scale;			//对XYZ进行缩放
	private Point3D m_selfRotAxis;  	//自转参数             
    private double  m_rotationSpeed;    	//自转速度
    private Color   m_color; 	//颜色风格变化
    private double  m_ribbonLength;  	//运动轨道线体长度
    private double  m_rotationAngle;		//旋转角度
    private Point3D m_offset;		//平移量
    
    
	/**
	 * Defaults apply no resizing or shift: scale (1,1,1), zero offset and zero angles. The axis
	 * (0,0,1) points along Z, the colour is white and the ribbon length is 20.
	 */
	public  DynamicObjectState() {
		m_id=-1;
		m_longitude=0;
		m_latitude=0;
		m_altitude=0;
		m_heading=0;
		m_pitch=0;
		m_scale=new Point3D(1,1,1);
		m_selfRotAxis=new Point3D(0, 0, 1);
		m_rotationSpeed=0;
		m_color=new Color(255, 255, 255);
		m_ribbonLength=20;
		m_rotationAngle=0;
		m_offset=new Point3D(0, 0, 0);
	}
	
	/**
	 * 返回模型的id
	 */
	public int getID() {
		return m_id;
	}

	/**
	 * 设置模型id
	 */
	public void setID(int id) {
		m_id= id;
	}

	/**
	 * 返回位置模型位置经度
	 */
	public double getLongitude() {
		return m_longitude;
	}

	/**
	 * 设置模型位置经度
	 */
	public void setLongitude(double longitude) {
		m_longitude=longitude;
	}

	/**
	 * 返回模型位置纬度
	 */
	public double getLatitude() {
		return m_latitude;
	}

	/**
	 * 设置模型位置纬度
	 */
	public void setLatitude(double m_latitude) {
		this.m_latitude = m_latitude;
	}
	/**
	 * 返回模型位置高度
	 */
	public double getAltitude() {
		return m_altitude;
	}

	/**
	 * 设置模型位置高度
	 */
	public void setAltitude(double m_altitude) {
		this.m_altitude = m_altitude;
	}

	/**
     * 返回模型XYZ三个方向的缩放值。
	 */
	public Point3D getScale() {
		return m_scale;
	}

	
	/**
	 * 设置模型XYZ三个方向的缩放值。
	 */
	public void setScale(Point3D m_scale) {
		// Stores the reference itself; null is accepted here and is then returned by getScale.
		this.m_scale = m_scale;
	}
	
	/**
	 * 返回模型的方向角
	 */
	public double getHeading() {
		return m_heading;
	}

	/**
	 * 设置模型的方向角
	 */
	public void setHeading(double m_heading) {
		this.m_heading = m_heading;
	}

	/**
	 * 返回pitch角
	 */
	public double getPitch() {
		return m_pitch;
	}

	/**
	 * 设置pitch角
	 */
	public void setPitch(double m_pitch) {
		this.m_pitch = m_pitch;
	}
	
	/**
	 * 获取自转轴。
	 */
	public Point3D getSelfRotAxis() {
		return m_selfRotAxis;
	}

	/**
	 * 设置自转轴。
	 */
	public void setSelfRotAxis(Point3D m_selfRotAxis) {
		this.m_selfRotAxis = m_selfRotAxis;
	}
	
	/**
	 * 获取物体自转的速度。
	 */
	public double getRotationSpeed() {
		return m_rotationSpeed;
	}
	
	/**
	 * 设置物体自转的速度。
	 */
	public void setRotationSpeed(double m_rotationSpeed) {
		this.m_rotationSpeed = m_rotationSpeed;
	}
	
	/**
	 * 该属性表示在数据的运动过程中对象的颜色的变化。
	 */
	public Color getObjectColor() {
		return m_color;
	}
	
	/**
	 * 设置对象的颜色的变化。
	 */
	public void setObjectColor(Color m_color) {
		this.m_color = m_color;
	}

	/**
	 * 该属性表示运动轨迹线的长度
	 */
	public double getRibbonLength() {
		return m_ribbonLength;
	}
	
	/**
	 * 设置运动轨迹线的长度
	 */
	public void  setRibbonLength(Double m_RibbonLength) {
		// The argument is a boxed Double that is unboxed on assignment, so passing null throws
		// NullPointerException and leaves the current length unchanged.
		this.m_ribbonLength = m_RibbonLength;
	}

	/**
	 * 获取当前帧绕自转轴的旋转角度。
	 */
	public double getRotationAngle() {
		return m_rotationAngle;
	}
	
	/**
	 * 设置当前帧绕自转轴的旋转角度。
	 */
	public void setRotationAngle(double m_RotationAngle) {
		this.m_rotationAngle = m_RotationAngle;
	}

	/**
	 * 获取相对于经纬度作用位置的偏移量。
	 */
	public Point3D getOffset() {
		return m_offset;
	}

	/**
	 * 设置相对于经纬度作用位置的偏移量。
	 */
	public void setOffset(Point3D m_offset) {
		this.m_offset = m_offset;
	}
	
}
