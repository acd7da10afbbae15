/*
 * Builds a centered Yes/No dialog whose size comes from the parent width and the wrapped message.
 * The text lines sit at the top, with Yes and then No stacked below them. A tap on either button
 * calls the listener with this dialog, so the caller can read back the tag it attached. On open
 * the dialog slides in horizontally from the parent's right edge.
 */
package com.mirarix.brick.dialog;

import com.mirarix.brick.ResLoader;
import com.mirarix.brick.common.SysGlobal;
import com.mirarix.brick.object.ButtonTap;
import com.mirarix.sengine.BaseFont;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.handler.TouchHandler;
import com.mirarix.sengine.math.SegPosition;
import com.mirarix.sengine.modifier.TransitionModifier;
import com.mirarix.sengine.renderer.BaseRenderer;
import com.mirarix.sengine.renderer.SegDialog;
import com.mirarix.sengine.renderer.SegObject;
import com.mirarix.sengine.renderer.SegText;

public class DialogConfirm extends SegDialog implements TouchHandler
{
	private DialogConfirmListener _listener;
	private final int MENU_ID_YES = 1;
	private final int MENU_ID_NO = 2;
	private float _parentWidth = 0;
	private Object tag = null;
	
	public DialogConfirm(float parentWidth, float parentHeight, DialogConfirmListener listener, String text)
	{
		// _x, _y, _width and _height are reassigned below from the computed layout.
		super(20, 20, 200, 200);
		
		_listener = listener;
		_parentWidth = parentWidth;
		
		// Example: parentWidth 800 gives a button 320 wide and about 95 tall, so both paddings are
		// about 47.5.
		float btnWidth = parentWidth / 2.5f;
		float btnHeight = btnWidth / 3.37f;
		
		float PADDING_TB = btnHeight / 2;
		float PADDING_LR = btnHeight / 2;
		
		float SPACING_TEXT = btnHeight / 3;
		float SPACING_BUTTON = btnHeight / 5;
		
		BaseFont font = ResLoader.getInstance().fontNormal;
		
		// Three quarters of the parent, 600 for 800, and lines wrap to that minus both side
		// paddings, about 505.
		float wDlg = parentWidth / 4.0f *3.0f;
		
		String arrText[] = font.generateWrapLines(text, (int) (wDlg - PADDING_LR*2));
		
		int count = 0;
		float yText = PADDING_TB;
		for(String line : arrText)
		{
			// Each line is centered on the dialog's middle, one font height below the previous
			// line, starting at the top padding.
			SegText objText = new SegText(font, line, wDlg / 2.0f, yText + font.getFontHeight()*count, SegText.HCENTER);			
			addText(objText);
			
			count++;
		}
		
		// dialog bgr
		float hDlg = PADDING_TB*2 + btnHeight*2 + font.getFontHeight()*arrText.length + SPACING_TEXT + SPACING_BUTTON;
		float xDlg = (parentWidth - wDlg) / 2;
		float yDlg = (parentHeight - hDlg) / 2;
		
		float xBtn = (wDlg - btnWidth) / 2;
		// Buttons start just below the last text line plus SPACING_TEXT. No sits one button height
		// plus SPACING_BUTTON lower.
		float yBtn = PADDING_TB + font.getFontHeight()*arrText.length + SPACING_TEXT;
		
		_width = wDlg;
		_height = hDlg;
		_x = xDlg;
		_y = yDlg;
		
		// bgr
		SegObject objBgr = new SegObject(0, 0, _width, _height);
		objBgr.addSpritePart(new SegSprite(ResLoader.getInstance().texScoreBgr));
		addRenderer(objBgr);

		// buttons
		ButtonTap menuYes = new ButtonTap(xBtn, yBtn, btnWidth, btnHeight, ResLoader.getInstance().texTextYes);
		menuYes.setHotSpot(true);
		menuYes.setId(MENU_ID_YES);
		addObject(menuYes);
		
		ButtonTap menuNo = new ButtonTap(xBtn, yBtn + SPACING_BUTTON + btnHeight, btnWidth, btnHeight, ResLoader.getInstance().texTextNo);
		menuNo.setHotSpot(true);
		menuNo.setId(MENU_ID_NO);
		addObject(menuNo);
		
		setTouchHandler(this);
	}

	@Override
	public void onItemClick(BaseRenderer obj)
	{
		// Ids other than Yes and No, such as the background's, trigger nothing.
		if(obj.getId() == MENU_ID_YES)
		{
			_listener.confirmYesTap(this);
		}
		else if(obj.getId() == MENU_ID_NO)
		{
			_listener.confirmNoTap(this);
		}
	}

	@Override
	public void onItemDrag(BaseRenderer obj, float offsetX, float offsetY)
	{
		
	}
	
	@Override
	public void onOpen()
	{
		// Starts fully off the right edge and moves to the horizontally centered x over the
		// transition time, keeping y fixed.
		float xFrom = _parentWidth;
		float xTo = (_parentWidth - _width)/2;
		
		float yFrom = _y;
		float yTo = _y;
		
		addModifier(new TransitionModifier(new SegPosition(xFrom, yFrom), new SegPosition(xTo, yTo), SysGlobal.TIME_DIALOG_TRANSITION));
		
		// Moves the dialog to the start point now, so it is not drawn at the centered position
		// before the transition moves it.
		_x = xFrom;
	}

	public Object getTag()
	{
		return tag;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}

}
