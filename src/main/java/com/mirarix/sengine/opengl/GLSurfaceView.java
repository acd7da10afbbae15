/*
 * Adapts the engine's Renderer interface to the platform GL callbacks and forwards pause and touch
 * events to an SEngine. setRenderer first installs a config chooser built from the renderer's spec
 * and then the adapter, because the platform view needs the chooser before the renderer. The
 * engine must be given, by constructor or setEngine, before the view pauses or receives a touch.
 */
package com.mirarix.sengine.opengl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mirarix.sengine.SEngine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's GL view. It runs a {@link Renderer} on the platform GL thread, hands touches to the
 * engine and tells the engine when it pauses.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {
	/**
	 * Engine renderer, called on the GL thread.
	 */
	public interface Renderer {
		public int[] getConfigSpec();
		public void surfaceCreated(GL10 gl);
		public void sizeChanged(GL10 gl, int width, int height);
		public void drawFrame(GL10 gl);
		public void shutdown(GL10 gl);
	}

	private SEngine _engine;

	public GLSurfaceView(Context context, SEngine engine) {
		super(context);
		_engine = engine;
	}

	public GLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEngine(SEngine engine) {
		_engine = engine;
	}

	public void setRenderer(final Renderer renderer) {
		final int[] configSpec = renderer.getConfigSpec();
		setEGLConfigChooser(new EGLConfigChooser() {
			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
				int[] numConfig = new int[1];
				EGLConfig[] configs = new EGLConfig[1];
				// Only the first config that matches the spec is asked for and returned.
				egl.eglChooseConfig(display, configSpec, configs, 1, numConfig);
				return configs[0];
			}
		});
		setRenderer(new android.opengl.GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				renderer.surfaceCreated(gl);
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				renderer.sizeChanged(gl, width, height);
			}

			public void onDrawFrame(GL10 gl) {
				renderer.drawFrame(gl);
			}
		});
	}

	@Override
	public void onPause() {
		// The engine hears of the pause before the platform view pauses its GL thread.
		_engine.onPause();
		super.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The engine's answer decides whether the touch counts as handled.
		return _engine.onTouchEvent(event);
	}
}
