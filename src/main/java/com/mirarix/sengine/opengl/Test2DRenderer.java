/*
 * Test renderer, separate from the engine, that draws a yellow square and two colored axis lines
 * in a fixed 320x480 projection. The constructor builds native-order vertex and index buffers
 * once. onSurfaceCreated sets the base state and onSurfaceChanged sets the viewport and
 * projection. onDrawFrame calls drawTest and then drawAxis. drawTest switches texturing and the
 * texture-coordinate array off and never switches them back on, so drawAxis always draws
 * untextured lines.
 */
package com.mirarix.sengine.opengl;

import android.app.Activity;
import android.opengl.GLU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Test2DRenderer implements android.opengl.GLSurfaceView.Renderer {
    /**
     * Length in projection units of each axis line, measured from the point (1,1).
     */
    private final float AXIS_LENGTH = 200;
    protected Activity _activity;
    
	public Test2DRenderer(Activity activity){
		_activity = activity;
		
		// origin, end of Ox axis, end of Oy axis (x, y pairs)
		float[] arrVertice = new float[]
		{
				1, 1,
				AXIS_LENGTH, 1,
				1,AXIS_LENGTH
		};
		
		// Index pairs into arrVertice: 0-1 is the X axis from (1,1) to (200,1), and 0-2 below is
		// the Y axis from (1,1) to (1,200).
		short[] arrOxIndexVertice = new short[]{
			0, 1
		};
		
		short[] arrOyIndexVertice = new short[]{
			0, 2
		};
		
		mAxisVertexBuffer = createFloatBuffer(arrVertice);
		mAxisIndexBufferOx = createShortBuffer(arrOxIndexVertice);
		mAxisIndexBufferOy = createShortBuffer(arrOyIndexVertice);
	}
	
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glClearColor(0, 0, 0, 1);
        gl.glShadeModel(GL10.GL_SMOOTH);
        
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        
        gl.glDisable(GL10.GL_DITHER);    
        gl.glDisable(GL10.GL_LIGHTING);    
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    public void onSurfaceChanged(GL10 gl, int w, int h) {
    	if (w == 0 || h == 0) {
			return;
		}
    	
        gl.glViewport(0, 0, w, h);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        gl.glShadeModel(GL10.GL_SMOOTH);
        
        gl.glEnable(GL10.GL_TEXTURE_2D);
        
        // The ortho size is fixed at 320x480 whatever w and h are, so on a 640x960 view each unit
        // covers two pixels; y grows downward from the top.
        float awidth = 320;
        float aheight = 480;
        GLU.gluOrtho2D(gl, 0, awidth, aheight, 0);
    }

    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    
	    drawTest(gl);
	    drawAxis(gl);
    }  
    
    private void drawTest(GL10 gl){
    	float _x = 10;
    	float _y = 10;
    	float _width = 50;
    	float _height = 50;
    	
    	// In strip order, (10,10), (60,10), (10,60), (60,60) make two triangles that together
    	// cover the 50x50 square.
    	FloatBuffer buff = createFloatBuffer(new float[] {
                _x, _y, 
                _x + _width, _y, 
                _x, _y + _height, 
                _x + _width, _y + _height
        });
        
        ByteBuffer _vertexBuffer = ByteBuffer.allocateDirect(8 * 4);
    	
        _vertexBuffer.position(0);
        
        _vertexBuffer.putFloat(_x);
        _vertexBuffer.putFloat(_y);
        
        _vertexBuffer.putFloat(_x + _width);
        _vertexBuffer.putFloat(_y);
        
        _vertexBuffer.putFloat(_x);
        _vertexBuffer.putFloat(_y + _height);
        
        _vertexBuffer.putFloat(_x + _width);
        _vertexBuffer.putFloat(_y + _height);
        
        _vertexBuffer.position(0);
        
        // This quad has no texture coordinates, so texturing and that array are switched off
        // before it is drawn in a flat color.
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buff);
      
        gl.glColor4f(1, 1, 0, 1);
        
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
    
    private ShortBuffer mAxisIndexBufferOx; 
    private ShortBuffer mAxisIndexBufferOy; 
    private FloatBuffer mAxisVertexBuffer; 
    
    protected void drawAxis(GL10 gl){
    	gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mAxisVertexBuffer);
    	gl.glColor4f(1, 0, 0, 1);
    	// Draws 2 indices as one GL_LINES segment; the vertex pointer set above serves both draw
    	// calls.
    	gl.glDrawElements(GL10.GL_LINES, 2, GL10.GL_UNSIGNED_SHORT, mAxisIndexBufferOx);
    	
    	gl.glColor4f(0, 1, 0, 1);
    	gl.glDrawElements(GL10.GL_LINES, 2, GL10.GL_UNSIGNED_SHORT, mAxisIndexBufferOy);
    }
    
    protected ShortBuffer createShortBuffer(short[] arrShort) {
        // GL reads client arrays as raw memory, so the buffer is direct and in native byte order,
        // at 2 bytes per short; two indices take 4 bytes.
        ByteBuffer ibb = ByteBuffer.allocateDirect(arrShort.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        ShortBuffer buff = ibb.asShortBuffer();
        buff.put(arrShort);
        // Rewinds after put so that GL reads from the first element.
        buff.position(0);
        return buff;
    }
    
    protected FloatBuffer createFloatBuffer(float[] arrFloat) {
        // Works like createShortBuffer but uses 4 bytes per float, so the 6 axis coordinates take
        // 24 bytes.
        ByteBuffer ibb = ByteBuffer.allocateDirect(arrFloat.length * 4);
        ibb.order(ByteOrder.nativeOrder());
        FloatBuffer buff = ibb.asFloatBuffer();
        buff.put(arrFloat);
        buff.position(0);
        return buff;
    }
}
