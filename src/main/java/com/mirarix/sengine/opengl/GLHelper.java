/*
 * Remembers the last texture id bound through this helper in a static field and skips repeated
 * glBindTexture calls for it.
 */
package com.mirarix.sengine.opengl;

import javax.microedition.khronos.opengles.GL10;

public class GLHelper {
	private static int _currentGlTextureId;
	
	public static void bindGLTextureId(GL10 gl, int glTextureId){
		if (_currentGlTextureId != glTextureId) {
			_currentGlTextureId = glTextureId;
			gl.glBindTexture(GL10.GL_TEXTURE_2D, glTextureId);
		}
	}
}
