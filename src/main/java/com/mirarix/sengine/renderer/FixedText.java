/*
 * Text on a single line whose buffers are allocated once for at most maxLength characters. setText
 * cuts the text to that length, aligns it against the input position and then calls updateBuffer.
 */
package com.mirarix.sengine.renderer;

import com.mirarix.sengine.BaseFont;
import com.mirarix.sengine.common.SegUtil;

public class FixedText extends SegText {
	private int _maxLength = 10;// determine max possible number of vertice
	
	public FixedText(BaseFont font, String text, float x, float y, int maxLength) {
		this(font, text, x, y, maxLength, LEFT);
	}
	
	public FixedText(BaseFont font, String text, float x, float y, int maxLength, int align) {
		super(font, text, x, y, align);
		_maxLength = maxLength;
		
		// For example, a maxLength of 10 gives 60 vertices and 120 floats per buffer.
		int maxVertice = _maxLength * VERTICE_EACH_CHAR;
		
		_fTextureBuffer = SegUtil.createFloatBuffer(maxVertice * 2);
		_fVertexBuffer = SegUtil.createFloatBuffer(maxVertice * 2);
		
		this.setText(text);
	}
	
	public void setText(String text){
		// Text that has not changed, or a maxLength of zero or less, leaves the position and
		// buffers as they are.
		if(text.equals(_text) || _maxLength <= 0){
			return;
		}
		// truncate text that exceeds the maximum length
		if(text.length() > _maxLength){
			text = text.substring(0, _maxLength);
		}
		
		_text = text;
		
		if((_align & HCENTER) == HCENTER){
			int width = _font.getStringWidth(text);
			// This is integer division: a 101-pixel string centered at x = 200 starts at 200 - 50
			// = 150.
			_x = _xInput - width / 2;
		}
		else if((_align & RIGHT) == RIGHT){
			int width = _font.getStringWidth(text);
			_x = _xInput - width;
		}
		else{
			_x = _xInput;
		}
		_y = _yInput;
		
		this.updateBuffer();
	}
}
