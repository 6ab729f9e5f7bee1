/*
 * Places a single 3D arrow model at a fixed world point with a fixed heading. draw loads the glTF
 * asynchronously; when it arrives, nodeWithContent gets an anchor from getAnchor, hangs a scaled
 * anchor node under the scene and a model node under that. m_bHidden keeps the requested hidden
 * state, so a setHidden call made before loading finishes is applied once the node exists. Hiding
 * works by zeroing the model node's local scale.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.os.Build;

import com.google.are.sceneform.AnchorNode;
import com.google.are.sceneform.FrameTime;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.rendering.ModelRenderable;
import com.torrerio.ar.arcartograph.Vector3;
import com.torrerio.hiar.ARAnchor;
import com.torrerio.hiar.ARPose;
import com.torrerio.rnsupermap.R;

public class ARNaviArrow implements Node.LifecycleListener
{
	private Vector3 m_position = Vector3.zero();
	private float m_angle = 0;
	private boolean m_bHidden = false;
	private boolean m_bRemoved = false;
	
	ARControl mARControl;
	Context mContext;
	Node node;
	ARAnchor mAnchor;
		
	ARNaviArrow(ARControl arControl, Context context, Vector3 position, float angle)
	{
		this.mARControl = arControl;
		this.mContext = context;
		this.m_position = new Vector3(position);
		this.m_angle = angle;
	}
	
	/**
	 * Creates the session anchor at m_position on the first call and caches it, so later calls
	 * return the same anchor; returns null when there is no ARControl.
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
	
	/**
	 * Takes the arrow out of the scene and detaches the cached anchor if one was created; before
	 * draw has finished this stops the pending load from placing the arrow.
	 */
	public void remove()
	{
		m_bRemoved = true;
		if( node != null )
		{
			node.removeLifecycleListener(this);
			if( node.getParent() != null )
			{
				node.getParent().setParent(null);
			}
		}
		if( mAnchor != null )
		{
			mAnchor.detach();
		}
	}
	
	public void draw()
	{
		// The thenAccept/exceptionally chain is a CompletableFuture, which Android offers only
		// from API 24, so below that no arrow is drawn.
		m_bRemoved = false;
		if (Build.VERSION.SDK_INT >= 24) 
		{	
			try
			{
				ModelRenderable.builder()
		        .setSource(mContext, R.raw.arrow)
		        .setIsFilamentGltf(true)
		        .build()
		        .thenAccept(modelRenderable -> {
		        	nodeWithContent(modelRenderable);	             
		        })
		        .exceptionally(throwable -> {
		            throwable.printStackTrace();
		            return null;
		        });
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	private void nodeWithContent(ModelRenderable modelRenderable)
	{
		if( m_bRemoved )
		{
			return;
		}
		node = new Node();

		AnchorNode anchorNode = new AnchorNode(getAnchor());
		anchorNode.setParent(mARControl.getArSceneView().getScene());

		anchorNode.setWorldPosition(new com.google.are.sceneform.math.Vector3(m_position.x, m_position.y, m_position.z));

		// The anchor node carries the 30x size. The model node's own scale stays 0 or 1 through
		// setHidden, so a visible arrow renders at 30 times the model size.
		anchorNode.setLocalScale(new com.google.are.sceneform.math.Vector3(30f, 30f, 30f));		
		node.addLifecycleListener(this);
		node.setParent(anchorNode);	
		node.setRenderable(modelRenderable);
		node.setWorldPosition(new com.google.are.sceneform.math.Vector3(m_position.x, m_position.y, m_position.z));
		// Yaw-only rotation about the up axis: m_angle offset by 90, with no pitch or roll.
		node.setWorldRotation(Quaternion.eulerAngles(new com.google.are.sceneform.math.Vector3(0, m_angle + 90f, 0)));

		setHidden(m_bHidden);
	}
	
	void updateDistance()
	{

	}
	
	@Override
	public void onUpdated(Node updatedNode, FrameTime frameTime)
	{
		updateDistance();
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
	
	public void setHidden(boolean bHidden)
	{
		m_bHidden = bHidden;
		
		if( node != null )
		{
			com.google.are.sceneform.math.Vector3 scale = node.getLocalScale();
			
			float f = bHidden ? 0 : 1;
			if( scale.x != f || scale.y != f || scale.z != f )
			{
				node.setLocalScale(new com.google.are.sceneform.math.Vector3(f, f, f));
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
