package com.mirarix.sengine;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mirarix.sengine.common.SegDebug;
import com.mirarix.sengine.common.SegUtil;
import com.mirarix.sengine.input.InputObject;
import com.mirarix.sengine.renderer.SegScene;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;

import javax.microedition.khronos.opengles.GL10;

/**
 * SEngine
 * This class are the core engine of scene processing 
 */
public class SEngine 
{
	public static final boolean DEBUG_OBJECT=false;	// Debug flag
	private static SEngine _engine;
	private SegScene _activeScene=null;
	private Activity _activity;
	
	private float _scaleDensity;	//Scale density of the screen

	private FloatBuffer mAxisVertexBuffer;	// Vertex buffer of the axis
	private ShortBuffer mAxisIndexBufferOx;	// Index buffer of the Ox
	private ShortBuffer mAxisIndexBufferOy;	// Index buffer of the Oy

	private final float AXIS_LENGTH=200f;	// Axis length
	
	private final int MIN_FRAME_INTERVAL=200;	// Minimum frame interval
	public static final boolean USE_PILELINE_INPUT=true;	// Use pipeline for process input
	private final int INPUT_QUEUE_SIZE=30;
	private ArrayBlockingQueue<InputObject> inputObjectPool;
	private Object inputQueueMutex=new Object();
	private ArrayBlockingQueue<InputObject> inputQueue=new ArrayBlockingQueue<InputObject>(INPUT_QUEUE_SIZE);
	private boolean changedScene=false;
	private int activeScenedId=-1;
	private Object[] sceneArgs;
	
	private int _fps=0;			// Current FPS
	private int _frameCount=0;	// Frame Count for FPS
	private int _amountElapsed=0;
	private long _elapsedTime=0;	// Elapsed time
	private long _lastFrameTime=0;	

	private int _viewWidth;
	private int _viewHeight;
	private float[] _backgroundColor=null;
	
	private long _currentTime=0;

	private Hashtable<Integer,SegScene> _htbScene;	// Hash table for all the scenes.

	/**
	 * Each call replaces the shared engine, so scenes added to an earlier engine are no longer
	 * reachable through getEngine.
	 */
	public static SEngine createEngine() {
		_engine=new SEngine();
		return _engine;
	}
	
	public static SEngine getEngine() {
		if(_engine==null) {
			SegDebug.log("---------- Engine not created");
			// Calling getEngine before createEngine ends the process.
			System.exit(0);
		}
		return _engine;
	}

	private SEngine() {
		_htbScene=new Hashtable<Integer, SegScene>();
		createInputObjectPool();
	}
	
	public void addScene(int sceneId,SegScene scene) {
		_htbScene.put(sceneId, scene);		
	}
	
	public void removeScene(int sceneId) {
		SegScene scene=_htbScene.get(sceneId);
		if(scene!=null) {
			scene.clearScene();
			_htbScene.remove(sceneId);
		}
	}
	
	/**
	 * Fills the pool with INPUT_QUEUE_SIZE (30) reusable input objects. Each object is given the
	 * pool it belongs to.
	 */
	private void createInputObjectPool() {
		inputObjectPool=new ArrayBlockingQueue<InputObject>(INPUT_QUEUE_SIZE);
		for(int i=0;i<INPUT_QUEUE_SIZE;i++) {
			inputObjectPool.add(new InputObject(inputObjectPool));
		}
	}
	
	public void feedInput(InputObject input) {
		try {
			// put waits while INPUT_QUEUE_SIZE inputs are already queued. It holds no mutex, so
			// processInput can drain the queue meanwhile. If the wait is interrupted, the input
			// is dropped.
			inputQueue.put(input);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the render thread after the scene has been drawn, and drains every queued input in
	 * arrival order.
	 */
	private void processInput() {
		synchronized(inputQueueMutex) {			
			while(!inputQueue.isEmpty()) {
				try {
					InputObject input=inputQueue.take();
					try {
						_activeScene.processMotionEvent(input);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					// Reached even when the scene's handler throws, so failing handlers do not
					// drain the pool.
					input.returnToPool();
				} catch (InterruptedException e) {
				}
			}			
		}
	}
	
	/**
	 * Process pause event
	 */
	public void onPause() {
		if(_activeScene!=null) _activeScene.onPause();
	}
	
	/**
	 * Process key back event
	 * @return
	 */
	public boolean onKeyBack() {
		return _activeScene!=null?_activeScene.onKeyBack():false;
	}
	
	public void onKeyDown(int keyCode,KeyEvent event) {
		if(_activeScene!=null) _activeScene.onKeyDown(keyCode,event);
	}
	
	/**
	 * Process touch event
	 * @param event
	 * @return
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if(_activeScene!=null) {
			try {
				// Refill the existing pool when all input objects are in use
				if(inputObjectPool.size()==0) {
					for(int i=0;i<INPUT_QUEUE_SIZE;i++) {
						inputObjectPool.add(new InputObject(inputObjectPool));
					}
				}
				// After the refill above the pool is not empty, so take does not wait here.
				InputObject input=inputObjectPool.take();
				input.useEvent(event);
				feedInput(input);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				// Holds the calling thread for 40 ms after each touch event. This lets at most
				// about 25 events per second reach the queue.
				Thread.sleep(40);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The event is always reported as handled, even when there is no active scene.
		return true;
	}
	
	/**
	 * Get active scene object
	 * @return <code>SegScene</code>
	 */
	public SegScene getActiveScene() {
		return _activeScene;
	}

	public Activity getActivity() {
		return _activity;
	}
	public void setActivity(Activity activity) {
		this._activity = activity;
	}

	/**
	 * Get scene object by scene ID
	 * @param sceneId
	 * @return <code>SegScene</code>
	 */
	public SegScene getScene(int sceneId) {
		return _htbScene.get(sceneId);
	}

	/**
	 * Set the active scene by the scene id
	 * This method will also trigger the scene open and close event 
	 * @param sceneId
	 */
	public void setActiveScene(int sceneId) {
		setActiveScene(sceneId,null);
	}

	/**
	 * Set the active scene by the scene id
	 * This method will also trigger the scene open and close event
	 * @param sceneId
	 * @param args
	 */
	public void setActiveScene(int sceneId,Object[] args) {
		// The old scene leaves at once. The new scene is looked up and opened only at the next
		// render() on the GL thread. If several calls come between frames, only the last id and
		// args are used.
		if(_activeScene!=null) _activeScene.onLeaveScene();
		changedScene=true;
		activeScenedId=sceneId;
		sceneArgs=args;
	}
	
	/**
	 * Init method
	 */
	public void init() {
		DisplayMetrics dm = new DisplayMetrics();
        _activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // scaledDensity is the display density adjusted by the user's font size setting.
        _scaleDensity = dm.scaledDensity;
        SegDebug.log("----------------- Scale density:"+_scaleDensity);
        Runtime.getRuntime().gc();		
		
		// The origin is at (1,1) and each axis runs 200 units. Indices 0-1 draw Ox and 0-2 draw
		// Oy.
		mAxisVertexBuffer=SegUtil.createFloatBuffer(new float[]{
				1,1, 
				AXIS_LENGTH,1, 
				1,AXIS_LENGTH
		});
		mAxisIndexBufferOx=SegUtil.createShortBuffer(new short[]{
				0,1
		});
		mAxisIndexBufferOy=SegUtil.createShortBuffer(new short[]{
				0,2
		});
	}
	
	/**
	 * Render method
	 * Measures the frame time, switches to a newly requested scene, updates and renders
	 * the active scene, processes the queued input and counts the FPS.
	 * 
	 * @param gl
	 */
	public void render(GL10 gl) 
	{
		try {
			_currentTime=System.currentTimeMillis();
			// On the first frame, elapsed time is 0 rather than the time since the epoch.
			if(_lastFrameTime==0) _lastFrameTime=_currentTime;
			_elapsedTime=_currentTime-_lastFrameTime;
			_lastFrameTime=_currentTime;
						
			gl.glMatrixMode(GL10.GL_MODELVIEW);

			// The box spans the full view size last passed to setViewWidth and setViewHeight.
			gl.glScissor(0, 0, _viewWidth, _viewHeight);
			if(_backgroundColor!=null) {
				// Only the first three entries are read. Alpha is always 1.
				gl.glClearColor(_backgroundColor[0], _backgroundColor[1],_backgroundColor[2],1.0f);
			}

			if(changedScene) {
				_activeScene=_htbScene.get(activeScenedId);
				_activeScene.onOpenScene(sceneArgs);				
				// This is cleared only after onOpenScene returns, so a throw above repeats the
				// switch on the next frame.
				changedScene=false;
			}

			// A gap of 200 ms or more, such as after a pause, skips update, render and input for
			// that frame. The long gap is not applied as one step, and queued input waits for the
			// next frame.
			if(_activeScene!=null && _elapsedTime<MIN_FRAME_INTERVAL) {
				_activeScene.update(_elapsedTime);
				_activeScene.render(gl);
				processInput();
			}

			_amountElapsed+=_elapsedTime;
			// _fps becomes the number of frames in the last window of just over one second. The
			// overshoot past 1000 ms is discarded by the reset to 0.
			if(_amountElapsed>1000) {
				_amountElapsed-=1000;
				_fps=_frameCount;
				_frameCount=0;
				_amountElapsed=0;
			}
			_frameCount++;
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draw axis
	 * @param gl
	 */
	protected void drawAxis(GL10 gl) 
	{
		// Texturing is turned off so the lines draw in plain red and green. It is turned back on
		// afterwards.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mAxisVertexBuffer);
		gl.glColor4f(1,0,0,1);
		gl.glDrawElements(GL10.GL_LINES, 2, GL10.GL_UNSIGNED_SHORT, mAxisIndexBufferOx);
		gl.glColor4f(0,1,0,1);
		gl.glDrawElements(GL10.GL_LINES, 2, GL10.GL_UNSIGNED_SHORT, mAxisIndexBufferOy);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * Get the scaleDenstiy of the device
	 * @return
	 */
	public float getScaleDensity() {
		return _scaleDensity;
	}
	
	/**
	 * Get view width
	 * @return
	 */
	public int getViewWidth() {
		return _viewWidth;
	}
	
	/**
	 * Set view width
	 * @param viewWidth
	 */
	public void setViewWidth(int viewWidth) {
		this._viewWidth = viewWidth;
	}
	
	/**
	 * Get view height
	 * @return
	 */
	public int getViewHeight() {
		return _viewHeight;
	}
	
	/**
	 * Set view height
	 * @param viewHeight
	 */
	public void setViewHeight(int viewHeight) {
		this._viewHeight = viewHeight;
	}

	/**
	 * Get FPS
	 * @return
	 */
	public int getFps() {
		return _fps;
	}
}
