/*
 * Places a start or destination 3D model on the route and keeps it turned toward the camera. draw
 * asynchronously loads the glTF chosen by isStart, then nodeWithContent anchors the model one unit
 * above the given point, under a scaled anchor node. Each frame, onUpdated shows the model only
 * when the camera is horizontally close, then turns it about the vertical axis to face the camera.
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

public class ARNaviMarker implements Node.LifecycleListener
{	
	private Vector3 m_position = Vector3.zero();
	
	ARControl mARControl;
	Context mContext;
	Node node;
	ARAnchor mAnchor;
	boolean mIsStart;
	private boolean m_bRemoved = false;
	
	ARNaviMarker(ARControl arControl, Context context, Vector3 position, boolean isStart)
	{
		this.mARControl = arControl;
		this.mContext = context;
		this.mIsStart = isStart;
		// The marker is stored one unit above the given point; updateHeight keeps the same offset.
		m_position = new Vector3(position.x, position.y + 1, position.z);
	}
	
	/**
	 * Creates the session anchor at the raised position once and caches it; returns null without
	 * an ARControl.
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
		if( node != null )
		{
			node.removeLifecycleListener(this);
			Node anchorNode = node.getParent();
			node.setParent(null);
			if( anchorNode != null )
			{
				anchorNode.setParent(null);
			}
		}
		if( mAnchor != null )
		{
			mAnchor.detach();
			mAnchor = null;
		}
	}
	
	public void draw()
	{
		// Runs only from API 24, where the CompletableFuture returned by build exists.
		if (Build.VERSION.SDK_INT >= 24) 
		{	
			try 
			{
				int resId = mIsStart ? R.raw.startobj : R.raw.targetobj;
				ModelRenderable.builder()
		        .setSource(mContext, resId)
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
		
		// Scales the model 10 times with the y axis negated, which mirrors it vertically. The
		// model node's own scale is what updateDistance toggles between 0 and 1.
		anchorNode.setLocalScale(new com.google.are.sceneform.math.Vector3(10f, -10f, 10f));
		node.addLifecycleListener(this);
		node.setParent(anchorNode);		
		node.setRenderable(modelRenderable);
		node.setWorldPosition(new com.google.are.sceneform.math.Vector3(m_position.x, m_position.y, m_position.z));
	}
	
	void lookCamera()
	{
		float[] translation = new float[3];
		mARControl.getCurrentPose().getTranslation(translation, 0);

		// Horizontal vector from the camera to the node's actual world position, taken at the
		// node's height.
		com.google.are.sceneform.math.Vector3 direction = com.google.are.sceneform.math.Vector3.subtract(node.getWorldPosition(), new com.google.are.sceneform.math.Vector3(translation[0], node.getWorldPosition().y, translation[2]));

		// When the camera is straight above or below, the vector is zero and the previous rotation
		// is kept.
		if( direction.x == 0 && direction.z == 0 )
		{
			return;
		}
		
		Quaternion lookRotation = Quaternion.lookRotation(direction, com.google.are.sceneform.math.Vector3.up());
		node.setWorldRotation(lookRotation);	
	}
	
	void updateDistance()
	{
		float[] translation = new float[3];
		mARControl.getCurrentPose().getTranslation(translation, 0);
	
		// 水平距离 10 米以内才显示
		boolean bHidden = true;
		// Example: a marker at (0, y, 0) and a camera at (6, y', 8) give exactly 10, which is not
		// below 10, so the marker is hidden; height never counts.
		if( Math.sqrt((m_position.x - translation[0]) * (m_position.x - translation[0]) + (m_position.z - translation[2]) * (m_position.z - translation[2])) < 10 )
		{
			bHidden = false;
		}
		else
		{
			bHidden = true;
		}
		
		// Scale moves only between exactly 1 and 0; any other value is left as it is.
		com.google.are.sceneform.math.Vector3 scale = node.getLocalScale();
		if( bHidden )
		{
			if( scale.x == 1 )
			{
				node.setLocalScale(new com.google.are.sceneform.math.Vector3(0, 0, 0));
			}
		}
		else
		{
			if( scale.x == 0 )
			{
				node.setLocalScale(new com.google.are.sceneform.math.Vector3(1, 1, 1));
			}
		}
	}
	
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
	
	public void updateHeight(float height)
	{
		m_position.y = height + 1;

		if( node != null )
		{
			node.setWorldPosition(new com.google.are.sceneform.math.Vector3(m_position.x, m_position.y, m_position.z));
		}
	}
}
