/*
 * Draws a flat-colored rectangle with alpha. It translates to (_x, _y), draws a four-vertex
 * triangle strip with texturing off, and then switches texturing back on.
 */
package com.mirarix.sengine.renderer;

import com.mirarix.sengine.common.SegUtil;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class AlphaRenderer extends BaseRenderer {
	private float[] _colorBgr = {1, 1, 1, 1};
	protected FloatBuffer _fVertexBuffer;	
	
	public AlphaRenderer(float x, float y, float width, float height, float r, float g, float b, float a){
		_x = x;
		_y = y;
		_width = width;
		_height = height;
		
		// we render by drawing a colored GL quadrilateral
		_fVertexBuffer = SegUtil.createFloatBuffer(new float[] {
                0, 0, 
                _width, 0, 
                0, _height, 
                _width, _height
        });
		
		_colorBgr[0] = r;
		_colorBgr[1] = g;
		_colorBgr[2] = b;
		_colorBgr[3] = a;
	}
	
	public void update(long elapsedTime){		
	}
	
	public void render(GL10 gl){
		gl.glPushMatrix();
		gl.glTranslatef(_x, _y, 0);
		
		try {
			gl.glDisable(GL10.GL_TEXTURE_2D);
			
			gl.glColor4f(_colorBgr[0], _colorBgr[1], _colorBgr[2], _colorBgr[3]);
			
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _fVertexBuffer);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			
			gl.glEnable(GL10.GL_TEXTURE_2D);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // The pop sits outside the try, so the matrix stack stays balanced even when drawing
        // throws.
        gl.glPopMatrix();		
	}	
}
