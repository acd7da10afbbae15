/*
 * Hosts the game on one OpenGL surface. onCreate locks the screen to portrait, creates the
 * SEngine, links it to this activity and initializes it, then puts a GLSurfaceView with a
 * GLRenderer on screen. Pause and resume reach the surface view through the mPaused guard. Key
 * presses go to the engine first. Subclasses implement rendererCreatedFinished from
 * IGLInitListener.
 */
package com.mirarix.sengine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.mirarix.sengine.common.SegDebug;
import com.mirarix.sengine.opengl.GLRenderer;
import com.mirarix.sengine.opengl.GLSurfaceView;

public abstract class BaseGameActivity extends Activity implements IGLInitListener {
	protected GLSurfaceView _surfaceView;
	protected boolean mPaused;
	protected SEngine _engine;

	     
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SegDebug.log("------- On create activity");
		// set portrait
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
		mPaused = false;
		
		// create engine
		_engine = SEngine.createEngine();
		_engine.setActivity(this);
		// The engine is created and initialized before initSurface because the GLSurfaceView is
		// built around it.
		_engine.init();
		
        // real gl init here
		initSurface();
	}
	
	public void toggleVirtualKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm != null) {
	        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	    }
	}
	@Override
	public void onResume() {
		SegDebug.log("------- On resume activity");
		super.onResume();
		// mPaused is false after onCreate, so the first resume does not touch the surface view;
		// only a resume that follows doPause calls doResume.
		if (mPaused)
			doResume();
	}
	@Override
	public void onPause() {
		SegDebug.log("------- On pause activity");
		super.onPause();
		if (!mPaused)
			doPause();
	}
	private void doResume() {
		mPaused = false;
		_surfaceView.onResume();
	}
	private void doPause() {
		mPaused = true;
		_surfaceView.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the engine first; if it returns true, the key is consumed, otherwise
			// the default Activity handling runs.
			if (_engine.onKeyBack()) {
				return true;
			}
		}
		else {
			// Other keys are passed to the engine and then still go to the default handler below.
			_engine.onKeyDown(keyCode, event);
		}
		
		return super.onKeyDown(keyCode, event);
		
	} // on key down
	
	protected void initSurface() {
        _surfaceView = new GLSurfaceView(this, _engine);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		SegDebug.log(String.format("---- Screen W=%d  H=%d  Density=%f", dm.widthPixels, dm.heightPixels, dm.scaledDensity));
		
        // The renderer is attached before the view becomes the content view, so the surface starts
        // with it.
        GLRenderer renderer = new GLRenderer(this);
        _surfaceView.setRenderer(renderer);
        setContentView(_surfaceView);        
	}
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
       super.onConfigurationChanged(newConfig);
       
    }


}
