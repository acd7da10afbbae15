/*
 * Composes a scene from a background, up to five layer slots and an optional modal dialog, drawn
 * in that order each frame. Layers are added into the first or last free slot, and are rendered,
 * updated and given touches in slot order. A layer is dropped from its slot after rendering once
 * it reports dead. Dialog changes go through an ActionHandler: showDialog and hideDialog send
 * actions, and update calls process on that handler each frame after updating the layers. While a
 * dialog is set it receives all touch input and is drawn over a translucent overlay covering the
 * scene bounds.
 */
package com.mirarix.sengine.renderer;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mirarix.sengine.BaseFont;
import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.background.BaseBackground;
import com.mirarix.sengine.background.SolidColorBackground;
import com.mirarix.sengine.common.SegDebug;
import com.mirarix.sengine.handler.Action;
import com.mirarix.sengine.handler.ActionHandler;
import com.mirarix.sengine.input.InputObject;

import javax.microedition.khronos.opengles.GL10;

/**
 * A container for organizing group of objects into scene
 * 
 */
public class SegScene extends BackgroundRenderer {
	public static final int MAX_LAYERS = 5;
	/**
	 * Slot index is draw order: index 0 is drawn first, so higher slots cover it; empty slots are
	 * null.
	 */
	private BaseLayer[] arrLayer = new BaseLayer[MAX_LAYERS];

	/**
	 * Drawn over the layers only while a dialog is set, covering the scene's full rectangle.
	 */
	private AlphaRenderer _alphaRender = null;

	private FixedText _textFps;

	public SegScene(float x, float y, float width, float height) {
		super(x, y, width, height);

		_alphaRender = new AlphaRenderer(x, y, width, height, 0.2f, 0.2f, 0.2f,
				0.4f);

		// Runs the actions sent by showDialog and hideDialog; a null dialog tag leaves dialog null
		// and skips onOpen.
		_handler = new ActionHandler() {

			@Override
			public void doAction(Action action) {
				switch (action.what) {
				case ACTION_SHOW_DIALOG:
					SegDialog dlg = (SegDialog) action.tag;

					dialog = dlg;

					if (dlg != null)
						dlg.onOpen();

					break;
				case ACTION_HIDE_DIALOG:
					dialog = null;
					break;
				}

			}
		};
	}

	/**
	 * Builds a layer sized to the width of "99" by the font height and places it in the corner at
	 * (_width - w, _height - h). It takes the last free slot, so it draws after layers in lower
	 * slots. rgbBgr needs at least three entries, and update rewrites the text with the engine FPS
	 * each frame.
	 */
	public void setFontTextFPS(BaseFont font, float[] rgbBgr) {
		int widthFps = font.getStringWidth("99");
		int heightFps = font.getFontHeight();
		float xLayer = _width - widthFps;
		float yLayer = _height - heightFps;
		SegLayer layer = new SegLayer(xLayer, yLayer, widthFps, heightFps);
		layer.setBackground(new SolidColorBackground(0, 0, widthFps, heightFps, rgbBgr[0],
				rgbBgr[1], rgbBgr[2]));

		_textFps = new FixedText(font, "10", 0, 0,
				3);

		layer.addText(_textFps);
		addLayerToBottom(layer);

	}

	public void onOpenScene(Object[] args) {

	}

	public void onLeaveScene() {

	}

	private SegDialog dialog;

	private final int ACTION_SHOW_DIALOG = 1;
	private final int ACTION_HIDE_DIALOG = 2;
	
	private ActionHandler _handler ;

	public void showDialog(SegDialog dlg) {
		Action action = new Action(ACTION_SHOW_DIALOG,dlg);
		_handler.sendAction(action);
	}

	
	public void hideDialog() {
				Action action = new Action(ACTION_HIDE_DIALOG);
				_handler.sendAction(action);
	}

	public void onPause() {

	}

	@Override
	public void setBackground(BaseBackground background) {
		_background = background;
	}

	public boolean onKeyBack() {
		return false;
	}

	public void onKeyDown(int keyCode, KeyEvent event) {
	}

	@Override
	public void renderImplement(GL10 gl) {
		// Always draw background first
		if (_background != null) {
			_background.render(gl);
		}

		for (iRender = 0; iRender < MAX_LAYERS; iRender++) {
			if (arrLayer[iRender] != null && arrLayer[iRender].isVisible()) {

				arrLayer[iRender].render(gl);
				// A layer that reports dead after this frame's render is cleared and its slot
				// freed, so addLayer can reuse it.
				if (arrLayer[iRender].isDead()) {
					arrLayer[iRender].clearLayer();
					arrLayer[iRender] = null;

				}

			}
		}

		if (dialog != null) {

			_alphaRender.render(gl);
			dialog.render(gl);

		}
	}

	/**
	 * Only marks the layer; the slot is freed by renderImplement once the layer reports dead.
	 */
	public void removeLayer(SegLayer layer) {
		layer.markForRemoval();
	}

	/**
	 * Shared loop counters; onTouchEvent and processMotionEvent both use iTouch.
	 */
	private int iTouch,iRender,iUpdate;

	public boolean onTouchEvent(MotionEvent event) {
		if(dialog!=null){
			dialog.onTouchEvent(event);
			return true;
		}else {
			// ACTION_UP goes to every visible layer whatever they return, and the method reports
			// it unhandled. Other actions stop at the first layer returning true, in slot order.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				for (iTouch = 0; iTouch < MAX_LAYERS; iTouch++) {
					if (arrLayer[iTouch] != null && arrLayer[iTouch].isVisible())
						arrLayer[iTouch].onTouchEvent(event);
				}
				return false;
			}

			for (iTouch = 0; iTouch < MAX_LAYERS; iTouch++) {
				if (arrLayer[iTouch] != null && arrLayer[iTouch].isVisible()) {
					if (arrLayer[iTouch].onTouchEvent(event)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean processMotionEvent(InputObject event) {
		if(dialog!=null){
			dialog.processMotionEvent(event);
			return true;
		}else {
			// Same routing as onTouchEvent, for InputObject events.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				for (iTouch = 0; iTouch < MAX_LAYERS; iTouch++) {
					if (arrLayer[iTouch] != null && arrLayer[iTouch].isVisible())
						arrLayer[iTouch].processMotionEvent(event);
				}
				return false;
			}

			for (iTouch = 0; iTouch < MAX_LAYERS; iTouch++) {
				if (arrLayer[iTouch] != null && arrLayer[iTouch].isVisible()) {
					if (arrLayer[iTouch].processMotionEvent(event)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Takes the lowest free slot; when all five are full the layer is only logged and not added.
	 */
	public void addLayer(BaseLayer layer) {
		int iInsertPosition = -1;
		for (int i = 0; i < MAX_LAYERS; i++) {
			if (arrLayer[i] == null) {
				iInsertPosition = i;
				break;
			}
		}

		if (iInsertPosition == -1) {
			SegDebug.log("-------- Too many layers");
		} else {
			arrLayer[iInsertPosition] = layer;
		}
	}

	/**
	 * Takes the highest free slot, so the layer draws after those in lower slots; a full scene
	 * logs and drops it.
	 */
	public void addLayerToBottom(BaseLayer layer) {
		int iInsertPosition = -1;
		for (int i = MAX_LAYERS - 1; i >= 0; i--) {
			if (arrLayer[i] == null) {
				iInsertPosition = i;
				break;
			}
		}

		if (iInsertPosition == -1) {
			SegDebug.log("-------- Too many layers");
		} else {
			arrLayer[iInsertPosition] = layer;
		}
	}

	/**
	 * Clears and empties every slot; the background, dialog and FPS text reference stay.
	 */
	public void clearScene() {
		for (int i = 0; i < MAX_LAYERS; i++) {
			if (arrLayer[i] != null) {
				arrLayer[i].clearLayer();
				arrLayer[i] = null;
			}
		}
	}

	@Override
	public void update(long elapsedTime) {
		for (iUpdate = 0; iUpdate < MAX_LAYERS; iUpdate++) {
			if (arrLayer[iUpdate] != null && arrLayer[iUpdate].isVisible())
					arrLayer[iUpdate].update(elapsedTime);
		}
		if (dialog != null) {
			dialog.update(elapsedTime);
		}
		if (_textFps != null) {
			_textFps.setText(String
					.valueOf(SEngine.getEngine().getFps()));
		}
		// Dialog show and hide actions are processed last, after the layers and the current dialog
		// are updated.
		if(_handler!=null) {
			_handler.process();
		}
	}
}
