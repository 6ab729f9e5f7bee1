/*
 * An Activity that builds a full-screen RelativeLayout in code, holding a SceneControl, an
 * ARControl bound to it and a plain button. AR is switched on only after the scene reports that it
 * has finished initializing. The button disposes the scene, closes the activity without a
 * transition animation and notifies SMap.
 */
package com.torrerio.component.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torrerio.data.NodeAnimation;
import com.torrerio.interfaces.mapping.SMap;
import com.torrerio.realspace.ARControl;
import com.torrerio.realspace.SceneControl;
import com.torrerio.realspace.SceneType;

public class ARActivity extends Activity{
	
	private ARControl arControl;
	private SceneControl sceneControl;
	Button button;
	private NodeAnimation nodeAnimation = null;
	
	public ARActivity() {
		
	}
	
	private void init(){
		RelativeLayout.LayoutParams relativelayoutParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		//布局
		RelativeLayout layout = new RelativeLayout(this);
		layout.setLayoutParams(relativelayoutParam);
		setContentView(layout);
		// This static field is set before any SceneControl is created here, so it applies to the
		// control built below.
		SceneControl.sceneType = SceneType.ST_EARTH_SPHERICAL;
		if(sceneControl == null) {
			sceneControl = new SceneControl(this);
			android.view.ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layout.addView(sceneControl, layoutParams);
		}
		
		// The ARControl takes the scene control, so it is created only after the scene control
		// exists.
		arControl = new ARControl(this,sceneControl);
		//按钮
		button = new Button(this);
		layout.addView(button);
		
		SceneControl.SceneControlInitedCallBackListenner listenner = new SceneControl.SceneControlInitedCallBackListenner() {
			
			@Override
			public void onSuccess(String message) {
				
				// Runs when the scene signals initialization, so AR is never enabled on an
				// uninitialized scene.
				arControl.setARState(true);
				
			}
		};
		sceneControl.sceneControlInitedComplete(listenner);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// 释放scene control及全局变量
					sceneControl.dispose();
					sceneControl = null;
					System.gc();
					finish();
					// Called right after finish, this suppresses the exit animation.
					overridePendingTransition(0, 0);
					SMap.getInstance().onGestureBoneViewFinish();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	@Override
	protected void onDestroy() {
		if (sceneControl != null) {
			sceneControl.dispose();
			sceneControl = null;
		}
		super.onDestroy();
	}

}
