/*
 * Sets up the engine's 2D OpenGL ES drawing state. surfaceCreated fixes blending, texturing and
 * the client arrays once. sizeChanged records the view size on SEngine and builds a pixel
 * projection with the origin at the top left. drawFrame passes every frame on to SEngine's render,
 * and the Activity is called back from sizeChanged when it implements IGLInitListener.
 */
package com.mirarix.sengine.opengl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;

import com.mirarix.sengine.IGLInitListener;
import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.common.SegDebug;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {		
	private Activity _activity;
    
    public GLRenderer(Activity activity){
    	_activity = activity;
    	// This writes a static option that every instance shares; RGB_565 is a 16-bit format with
    	// no alpha channel.
    	sBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }
    
	private static BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();

	public int[] getConfigSpec() {
    	// Requests no depth buffer, which matches the depth test being disabled in surfaceCreated;
    	// the list ends with EGL_NONE.
    	int[] configSpec = new int[]{EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_NONE};
    	return configSpec;
	}

	public void drawFrame(GL10 gl){
		SEngine.getEngine().render(gl);
	}
    	
	public void sizeChanged(GL10 gl, int w, int h){
		// A zero width or height would give a degenerate projection, so such calls are ignored and
		// the engine keeps the previous size.
		if (w == 0 || h == 0) {
			return;
		}
		
		SegDebug.log("############## viewport changed " + w + " " + h);
		
		SEngine.getEngine().setViewWidth(w);
		SEngine.getEngine().setViewHeight(h);
		
		gl.glViewport(0, 0, w, h);
		
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        
        // The listener runs after the projection matrix is reset but before the ortho projection
        // is applied, and the projection matrix is still the current one.
        if(_activity instanceof IGLInitListener){
        	((IGLInitListener)_activity).rendererCreatedFinished(gl);
        }
        
        float awidth = w;
        float aheight = h;
        SegDebug.log("###### Ortho 2D: " + awidth + " " + aheight);
        // Top is 0 and bottom is h, so y grows downward: on a 480x800 view, (0,0) is the top-left
        // pixel and (480,800) is the bottom-right.
        GLU.gluOrtho2D(gl, 0, awidth, aheight, 0);
	}

	public void surfaceCreated(GL10 gl) {
		SegDebug.log("####### Surface created");
		
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glClearColor(0, 0, 0, 1);
        
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        gl.glShadeModel(GL10.GL_SMOOTH);
        
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_SCISSOR_TEST);
	}

	public void shutdown(GL10 gl) {
		System.gc();
	}
}
