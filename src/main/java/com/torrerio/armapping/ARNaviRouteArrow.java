/*
 * Lays a flat circular arrow image on the ground at a route point and shows or hides it by route
 * progress. draw wraps an ImageView in a LinearLayout and builds a ViewRenderable from it
 * asynchronously. createImageView then sets the image, anchors a node at the point and turns it
 * flat along the route direction. Each frame, onUpdated compares the arrow's route location with
 * the navigation's progress and switches the image alpha between 0 and 255.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.are.sceneform.AnchorNode;
import com.google.are.sceneform.FrameTime;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.ar.arcartograph.Vector3;
import com.torrerio.hiar.ARAnchor;
import com.torrerio.hiar.ARPose;
import com.torrerio.rnsupermap.R;

public class ARNaviRouteArrow implements Node.LifecycleListener
{
	private Vector3 m_position = Vector3.zero();
	private float m_angle = 0;
	/**
	 * Distance along the route at which this arrow sits.
	 */
	private float m_naviPathLocation = 0;
	/**
	 * How far ahead of the current route location an arrow is still shown.
	 */
	private float m_visibleLength = 0;
	
	ARControl mARControl;
	Context mContext;
	Node node;
	ARAnchor mAnchor;
	private LinearLayout layout;
	private ImageView imageView;
	private boolean m_bRemoved = false;
		
	ARNaviRouteArrow(ARControl arControl, Context context, Vector3 position, float angle, float naviPathLocation, float visibleLength)
	{
		this.mARControl = arControl;
		this.mContext = context;
		this.m_position = new Vector3(position);
		this.m_angle = angle;
		this.m_naviPathLocation = naviPathLocation;
		this.m_visibleLength = visibleLength;
	}
	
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
		if( node != null )
		{
			node.removeLifecycleListener(this);
			Node parent = node.getParent();
			node.setParent(null);
			if( parent != null )
			{
				parent.setParent(null);
			}
		}
		if( mAnchor != null )
		{
			mAnchor.detach();
		}
	}
	
	/**
	 * Stores the new ImageView and layout in fields; draw uses the field rather than the return
	 * value, and createImageView and onUpdated both use imageView.
	 */
	private LinearLayout getView() 
	{
		imageView = new ImageView(mContext);	
		layout = new LinearLayout(mContext);
		layout.addView(imageView);	
		return layout;
	}
	
	public void draw() 
	{		
		// The CompletableFuture-based build is available only from API 24.
		if (Build.VERSION.SDK_INT >= 24) 
		{
			getView();
			ViewRenderable.builder()
			.setView(mContext, layout)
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
		if( m_bRemoved )
		{
			return;
		}
		try 
		{
			ARAnchor anchor = getAnchor();
			
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.arnavi_arrowcircle);
			imageView.setImageDrawable(drawable);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setAdjustViewBounds(true);
			// setImageAlpha and getImageAlpha exist only from API 16, which is also why onUpdated
			// checks the same level.
			if( android.os.Build.VERSION.SDK_INT >= 16)
			{
				imageView.setImageAlpha(255);
			}

			LinearLayout.LayoutParams LayoutParam = new LinearLayout.LayoutParams(256,256);
			imageView.setLayoutParams(LayoutParam);
			layout.setLayoutParams(LayoutParam);

			AnchorNode anchorNode = new AnchorNode(anchor);
			anchorNode.setParent(mARControl.getArSceneView().getScene());
			
			node = new Node();
			node.setParent(anchorNode);
			node.addLifecycleListener(this);
			node.setWorldPosition(new com.google.are.sceneform.math.Vector3(m_position.x, m_position.y, m_position.z));
			// A pitch of 90 lays the image flat on the ground, and m_angle turns it about the
			// vertical axis to point along the route.
			node.setWorldRotation(Quaternion.eulerAngles(new com.google.are.sceneform.math.Vector3(90f, m_angle, 0)));		
			node.setRenderable(viewRenderable);		
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
		
	@Override
	public void onUpdated(Node node, FrameTime frameTime)
	{
		if( android.os.Build.VERSION.SDK_INT >= 16)
		{
			float naviPathLength = mARControl.getNavigation().currentRouteLocation();
			float diff = m_naviPathLocation - naviPathLength;
		
			// 只显示前方可见范围内的箭头
			int visible = imageView.getImageAlpha();
			// Example with location 120 and visible length 50: walked 100 gives diff 20, so the
			// arrow shows; walked 130 gives -10, hidden as already passed; walked 60 gives 60,
			// hidden as too far ahead. The alpha is written only when it changes.
			if( diff < 0 || diff > m_visibleLength )
			{
				if( visible != 0 )
				{
					imageView.setImageAlpha(0);
				}
			}
			else
			{
				if( visible != 255 )
				{
					imageView.setImageAlpha(255);			
				}			
			}
		}
	}

	@Override
	public void onActivated(Node activatedNode)
	{
		
	}

	@Override
	public void onDeactivated(Node deactivatedNode)
	{
		
	}
	
	public void updateHeight(float height)
	{
		m_position.y = height;
		
		node.setWorldPosition(new com.google.are.sceneform.math.Vector3(m_position.x, m_position.y, m_position.z));
	}

	public float getNaviPathLocation()
	{
		return m_naviPathLocation;
	}
}
