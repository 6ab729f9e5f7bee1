/*
 * Animates the map's rotation angle and slant angle in fixed steps by chaining delayed Handler
 * messages. Each draw call applies the current value, advances it, and posts a message whose
 * handler calls the same method again with the parameters saved in fields. The counters m_angle
 * and m_slanangle persist across calls, so the cancel methods step them back down from wherever
 * the last animation stopped. The Handlers are created when the object is constructed and bind to
 * that thread's Looper.
 */
package com.torrerio.mapping;

import android.os.Handler;
import android.os.Message;

/**
 *@ClassName  MapViewAnimation
 *@Description 动画类
 */

public class MapViewAnimation{

	public MapViewAnimation(MapView mapView) {
		m_mapView= mapView;
	}
	
	private MapView m_mapView;
	private double m_angle=0.0;
	private double map_angle;
	private double map_range;
	private long map_delayMillis;
	private double slan_angle;
	private double slan_range;
	private long slan_delayMillis;
	private double m_slanangle=0.0;
	
	/**
	 * Message content is ignored; each delivery repeats the next rotation step with the saved
	 * target, step and delay.
	 */
	Handler anglehandler = new Handler(){   
	    public void handleMessage(Message msg) {      
	    	drawMapAngle(map_angle,map_range,map_delayMillis);
	    }               
	};  
	
	Handler cancelAngleHandler = new Handler(){   
	    public void handleMessage(Message msg) {      
	    	cancelMapDrawAngle();
	    }               
	};  
	
	Handler slanhandler = new Handler(){   
	    public void handleMessage(Message msg) {      
	    	drawSlantAngle(slan_angle,slan_range,slan_delayMillis);
	    }               
	};  
	
	Handler cancelSlantHandler = new Handler(){   
	    public void handleMessage(Message msg) {      
	    	cancelMapDrawSlanangle();
	    }               
	}; 
	
	/**
	 * 绘制旋转动画
	 * @param angle,旋转角度
	 * @param range,每次旋转增量
	 * @param delayMillis,每次旋转后的延迟毫秒数
	 */
	public void drawMapAngle(double angle,double range,long delayMillis) {
		map_angle = angle;
		map_range = range;
		map_delayMillis = delayMillis; 
		cancelAngleHandler.removeMessages(0);
		// Stops once the counter passes the target; e.g. target 30 and step 10 apply 0, 10, 20 and
		// 30, leaving m_angle at 40. The step must be positive or the rescheduling never ends.
		if(m_angle<=angle)
		{
			m_mapView.getMapControl().getMap().setAngle(m_angle);
			m_mapView.getMapControl().getMap().refresh();		
			m_angle+=range;		
			anglehandler.sendEmptyMessageDelayed(0, delayMillis);  
		}
	}
	
	/**
	 * 恢复到原始的旋转重置动画
	 */
	public void cancelMapDrawAngle() {
		// Steps down by the map_range saved by the last drawMapAngle call until the counter drops
		// below zero.
		anglehandler.removeMessages(0);
		if(m_angle>=0 && map_range>0)
		{
			m_mapView.getMapControl().getMap().setAngle(m_angle);
			m_mapView.getMapControl().getMap().refresh();		
			m_angle-=map_range;		
			cancelAngleHandler.sendEmptyMessageDelayed(0, map_delayMillis); 			
		}
	}
	
	/**
	 * 绘制2.5维动画  
	 * @param slanangle,2.5维的角度
	 * @param slanrange,每次2.5维的旋转角度
	 * @param slandelayMillis,2.5维每次绘制后的延迟的毫秒数
	 */
	public void drawSlantAngle(double slanangle,double slanrange,long slandelayMillis) {
		slan_angle = slanangle;
		slan_range = slanrange;
		slan_delayMillis = slandelayMillis; 
		cancelSlantHandler.removeMessages(0);
		// Same stepping as drawMapAngle, applied to the slant counter, with the same need for a
		// positive step.
		if(m_slanangle<=slanangle)
		{
			m_mapView.getMapControl().getMap().setSlantAngle(m_slanangle);
			m_mapView.getMapControl().getMap().refresh();		
			m_slanangle+=slanrange;		
			slanhandler.sendEmptyMessageDelayed(0, slandelayMillis);  
		}
	}
	
	public void cancelMapDrawSlanangle() {
		// Steps down by the slan_range saved by the last drawSlantAngle call until the slant
		// counter drops below zero.
		slanhandler.removeMessages(0);
		if(m_slanangle>=0 && slan_range>0)
		{
			m_mapView.getMapControl().getMap().setSlantAngle(m_slanangle);
			m_mapView.getMapControl().getMap().refresh();		
			m_slanangle-=slan_range;			
			cancelSlantHandler.sendEmptyMessageDelayed(0, slan_delayMillis); 			
		}
	}
}
