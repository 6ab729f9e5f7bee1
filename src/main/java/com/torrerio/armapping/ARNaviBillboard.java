/*
 * Shows a camera-facing panel with a turn icon, a road name and the live distance to a maneuver
 * point on the route. draw inflates the panel and builds a ViewRenderable from it asynchronously;
 * createImageView then anchors a node at the billboard's position. Every frame, onUpdated
 * refreshes the distance text from the navigation's progress, turns the node toward the camera and
 * pulls it to a fixed horizontal offset. Hiding zeroes the node's scale, and the requested state
 * is remembered across the asynchronous build.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.are.sceneform.AnchorNode;
import com.google.are.sceneform.FrameTime;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.ar.arcartograph.Vector3;
import com.torrerio.hiar.ARAnchor;
import com.torrerio.hiar.ARPose;
import com.torrerio.rnsupermap.R;

public class ARNaviBillboard implements Node.LifecycleListener
{
	private Vector3 m_position = Vector3.zero();
	
	private String naviInfoRoadName;
	private int naviInfoTurn = 0;
	/**
	 * Route distance of the maneuver point, compared with the navigation's current route location
	 * to get what remains.
	 */
	private float naviInfoLocation = 0;
	/**
	 * Last whole-metre distance written to the panel; it starts at 0 to match the "0" that getView
	 * puts in the text.
	 */
	private int naviInfoDistance = 0;
	
	ARControl mARControl;
	Context mContext;
	Node node;
	ARAnchor mAnchor;
	
	private TextView distanceText = null;
	private TextView unitsText = null;

	private boolean m_bHidden = false;
	private boolean m_bRemoved = false;

	private LinearLayout layout_2;
	private View naviBillboardView;
	
	/**
	 * Scale restored when the billboard is shown again.
	 */
	private float m_scale = 1;
	
	ARNaviBillboard(ARControl arControl, Context context, String naviInfoRoadName, int naviInfoTurn, float naviInfoLocation, Vector3 position)
	{
		this.mARControl = arControl;
		this.mContext = context;
		this.m_position = new Vector3(position);
		this.naviInfoRoadName = naviInfoRoadName;
		this.naviInfoTurn = naviInfoTurn;
		this.naviInfoLocation = naviInfoLocation;
	}
	
	public Vector3 getPosition() 
	{
		return m_position;
	}
	
	/**
	 * Lazily creates and caches one session anchor at m_position; returns null when there is no
	 * ARControl.
	 */
	ARAnchor getAnchor()
	{
		if (mAnchor != null) 
		{
			return mAnchor;
		} 
		else 
		{
			if (mARControl != null) 
			{
				ARPose pose = ARPose.makeTranslation(m_position.x, m_position.y, m_position.z);
				mAnchor = mARControl.getArSceneView().getSession().createAnchor(pose);
				return mAnchor;
			}
			return null;
		}
	}

	public void remove() 
	{
		m_bRemoved = true;
		if (node != null)
		{
			node.removeLifecycleListener(this);
			node.getParent().setParent(null);
		}
		if (mAnchor != null) 
		{
			mAnchor.detach();
		}
	}
	
	/**
	 * Builds the panel from the arnavi_billboard layout inside an 1800 by 900 wrapper and keeps
	 * distanceText and unitsText in fields. updateDistance relies on those fields, which works
	 * because draw calls this before any node exists to raise onUpdated.
	 */
	private LinearLayout getView() 
	{
		layout_2 = new LinearLayout(mContext);
		naviBillboardView = LayoutInflater.from(mContext).inflate(R.layout.arnavi_billboard, null);		
		layout_2.addView(naviBillboardView);

		LinearLayout.LayoutParams LayoutParam = new LinearLayout.LayoutParams(1800,900);
		layout_2.setLayoutParams(LayoutParam);		
		naviBillboardView.setLayoutParams(LayoutParam);
		
		ImageView turnImage = naviBillboardView.findViewById(R.id.img_turn_info);
		turnImage.setBackgroundDrawable(turnInfoImage(naviInfoTurn));

		distanceText = naviBillboardView.findViewById(R.id.text_distance);
		distanceText.setText("0");
		unitsText = naviBillboardView.findViewById(R.id.text_units);
		
		TextView roadNameText = naviBillboardView.findViewById(R.id.text_road_name);
		roadNameText.setText(naviInfoRoadName);
		
		return layout_2;
	}

	// 换成对应的资源图片
	private Drawable turnInfoImage(int naviTurnInfo) 
	{
		Drawable drawable = null;
		// Codes 0, 8 and 9 and any code not listed share turn_info_0; -1 uses turn_info_12, and no
		// code selects an image numbered 11.
		switch (naviTurnInfo) 
		{
			case 0 ://直走
			case 8 ://渡船
			case 9 ://隧道
				drawable = mContext.getResources().getDrawable(R.drawable.turn_info_0);
				break;
				
			case 1 ://左前方
				drawable = mContext.getResources().getDrawable(R.drawable.turn_info_1);
				break;
			case 2 ://左转
				drawable = mContext.getResources().getDrawable(R.drawable.turn_info_2);
				break;
			case 3 ://左后方
				drawable = mContext.getResources().getDrawable(R.drawable.turn_info_3);
				break;
			case 4 ://右后方
				drawable = mContext.getResources().getDrawable(R.drawable.turn_info_4);
				break;
			case 5 ://右转
				drawable = mContext.getResources().getDrawable(R.drawable.turn_info_5);
				break;
			case 6 ://右前方
				drawable = mContext.getResources().getDrawable(R.drawable.turn_info_6);
				break;
			case 7 ://进入环线
				drawable = mContext.getResources().getDrawable(R.drawable.turn_info_7);
				break;
			case 10 ://出站
				drawable = mContext.getResources().getDrawable(R.drawable.turn_info_10);
				break;
			case -1 ://到达
				drawable = mContext.getResources().getDrawable(R.drawable.turn_info_12);
				break;
			default :
				drawable = mContext.getResources().getDrawable(R.drawable.turn_info_0);
				break;
		}

		return drawable;
	}
	
	public void draw() 
	{
		// The renderable build returns a CompletableFuture, available only from API 24; below that
		// nothing is drawn.
		if (Build.VERSION.SDK_INT >= 24) 
		{
			View billboardView = getView();
			
			ViewRenderable.builder()
			.setView(mContext, billboardView)
			.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
			.setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
			.build()
			.thenAccept(viewRenderable -> {
				createImageView(viewRenderable);
			})
			.exceptionally(throwable -> {
				Log.d("ar", throwable.getMessage());
				return null;
			});
		}
	}
	
	private void createImageView(ViewRenderable viewRenderable)
	{
		if (m_bRemoved)
		{
			return;
		}
		try 
		{
			ARAnchor anchor = getAnchor();
			naviBillboardView.setAlpha(1.0f);
			
			AnchorNode anchorNode = new AnchorNode(anchor);
			anchorNode.setParent(mARControl.getArSceneView().getScene());

			node = new Node();
			
			node.setParent(anchorNode);
			node.addLifecycleListener(this);
			// This is only the starting position; lookCamera replaces both position and rotation
			// on each frame update.
			node.setWorldPosition(new com.google.are.sceneform.math.Vector3(m_position.x, m_position.y, m_position.z));
			node.setRenderable(viewRenderable);
			// Applies any setHidden call made before the build completed.
			setHidden(m_bHidden);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	void lookCamera()
	{
		float[] translation = new float[3];
		mARControl.getCurrentPose().getTranslation(translation, 0);

		// Direction from the camera to the billboard, with the billboard's height replaced by the
		// camera's. The vector is therefore horizontal, and the rotation turns only about the up
		// axis.
		com.google.are.sceneform.math.Vector3 direction = com.google.are.sceneform.math.Vector3.subtract(new com.google.are.sceneform.math.Vector3(m_position.x, translation[1], m_position.z), new com.google.are.sceneform.math.Vector3(translation[0], translation[1], translation[2]));
		
		Quaternion lookRotation = Quaternion.lookRotation(direction, com.google.are.sceneform.math.Vector3.up());
		node.setWorldRotation(lookRotation);	

		// 保持在相机水平方向 10 米处
		float distance = (float)Math.sqrt(direction.x * direction.x + direction.z * direction.z);
		// Example: a camera at (0, 1.5, 0) and a billboard at (30, y, 40) give direction (30, 0,
		// 40) and distance 50, so the node moves to (6, m_position.y, 8). A zero distance, with
		// the camera straight above or below, keeps the previous position.
		if( distance > 0 )
		{
			node.setWorldPosition(new com.google.are.sceneform.math.Vector3(translation[0] + direction.x / distance * 10.f, m_position.y, translation[2] + direction.z / distance * 10.f));
		}		
	}
	
	void updateDistance()
	{
		float route_Length = mARControl.getNavigation().currentRouteLocation();//已走过的路线长度；
		
		// Remaining distance truncated toward zero: a location of 2530.7 with 100 walked gives
		// 2430. The text changes only when this whole number differs from the last one shown.
		int naviLength = (int)(naviInfoLocation - route_Length);
		if (naviInfoDistance != naviLength ) 
		{
			naviInfoDistance = naviLength;
			// Values under 1000, including negative ones once the point is passed, show as plain
			// metres, e.g. 850 m; 2430 shows as 2.43 km and 15000 as 15.0 km.
			if ( naviLength < 1000) 
			{
				distanceText.setText(naviInfoDistance + "");
				unitsText.setText(" m");

			} 
			else 
			{
				float naviLengthKM = naviLength * 0.001f;
				if ( naviLength < 10000 ) //小于10KM，显示两位小数；
				{
					// 保留小数点后两位
					distanceText.setText(String.format("%.2f", naviLengthKM));
				} 
				else //大于等于10KM，显示一位小数；
				{
					// 保留小数点后一位
					distanceText.setText(String.format("%.1f", naviLengthKM));
				}
				unitsText.setText(" km");
			}
		}
	}
	
	/**
	 * Runs each frame: the text first, then camera facing and placement.
	 */
	@Override
	public void onUpdated(Node updatedNode, FrameTime frameTime)
	{
		updateDistance();
		lookCamera();
	}

	@Override
	public void onActivated(Node activatedNode) 
	{
		
	}

	@Override
	public void onDeactivated(Node deactivatedNode)
	{
		
	}
	
	public boolean isHidden()
	{
		if( node != null )
		{
			return  node.getLocalScale().x == 0;
		}
		
		return true;
	}
	
	/**
	 * Hiding zeroes all three scale axes. Showing restores m_scale only when an axis is zero, so a
	 * non-zero scale set elsewhere is left alone. m_bHidden is stored even without a node so that
	 * createImageView can apply it.
	 */
	public void setHidden(boolean bHidden)
	{
		m_bHidden = bHidden;
		
		if( node != null )
		{
			com.google.are.sceneform.math.Vector3 scale = node.getLocalScale();
			
			if( bHidden )
			{
				if( scale.x != 0 || scale.y != 0 || scale.z != 0 )
				{
					node.setLocalScale(new com.google.are.sceneform.math.Vector3(0, 0, 0));
				}
			}
			else
			{
				if( scale.x == 0 || scale.y == 0 || scale.z == 0 )
				{
					node.setLocalScale(new com.google.are.sceneform.math.Vector3(m_scale, m_scale, m_scale));
				}
			}
		}
	}
	
	public void updateHeight(float height)
	{
		m_position.y = height;
		
		if( node != null )
		{
			node.setWorldPosition(new com.google.are.sceneform.math.Vector3(m_position.x, m_position.y, m_position.z));
		}
	}
}
