/*
 * A touch-pad layer that turns finger input into ControllerListener calls and also shows the life
 * count and ammo count. Both input entry points run the same steps: positions are made relative to
 * the layer, touches outside it are dropped unless they are a release, a press fires
 * controllerDown and maybe controllerDoubleTap, and presses and moves report how far the finger
 * moved since the last report. The last touch position is shared between calls and reset to a
 * marker value on release, so the first report after a release always has a zero offset. Life and
 * ammo setters update both the stored count and its on-screen text.
 */
package com.mirarix.brick.layer;

import android.view.MotionEvent;

import com.mirarix.brick.MapBuilder;
import com.mirarix.brick.ResLoader;
import com.mirarix.brick.common.SysGlobal;
import com.mirarix.sengine.BaseFont;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.input.InputObject;
import com.mirarix.sengine.math.RectangleCollision;
import com.mirarix.sengine.math.SegPosition;
import com.mirarix.sengine.math.SegVector;
import com.mirarix.sengine.modifier.ScaleModifier;
import com.mirarix.sengine.renderer.FixedText;
import com.mirarix.sengine.renderer.SegLayer;
import com.mirarix.sengine.renderer.SegObject;

public class LayerPaddleController extends SegLayer {
	public static LayerPaddleController instance;
	private ControllerListener _listener;
	private SegObject objBall, objAmmo;
	/**
	 * Milliseconds allowed between two presses for the second one to count as a double tap.
	 */
	private final int INTERVAL_DOUBLE_TAP = 500;
	/**
	 * Starts at 0, so the first press is measured against the epoch and can never count as a
	 * double tap.
	 */
	private long _lastedTimeTapDown = 0;
	private FixedText textLife, textAmmo;
	private int ammo = 0;
	private int life = SysGlobal.INIT_LIFE;
	public LayerPaddleController(final float x, final float y, final float width, final float height, final ControllerListener listener){
		super(x, y,width, height);
		_listener = listener;
		SegObject objTouchPad = new SegObject(0, 0, width, height);
		objTouchPad.addSpritePart(new SegSprite(ResLoader.getInstance().texTouchPad));
		this.addRenderer(objTouchPad);

		// The life ball icon sits at the bottom left and the ammo icon directly above it. For
		// example, BALL_SIZE 10, BRICK_H 20 and height 200 give a 20 by 20 ball at (10, 170) and,
		// with SPACING 20 / 3 = 6, a 20-high ammo icon at y 170 - 6 - 20 = 144.
		float wBall = MapBuilder.getInstance().BALL_SIZE * 2;
		float hBall = wBall;
		float PADDING_BOTTOM = MapBuilder.getInstance().BRICK_H / 2;

		float xBall = MapBuilder.getInstance().BRICK_H / 2;
		float yBall = height - hBall - PADDING_BOTTOM;

		BaseFont font = ResLoader.getInstance().fontNumberBig;
		float xTextLife = xBall + wBall + MapBuilder.getInstance().BRICK_H / 3;
		// Centres the number vertically beside the ball icon; the ammo text is placed the same way
		// beside its icon.
		float yTextLife = yBall +  (hBall - font.getFontHeight()) / 2;

		objBall = new SegObject(xBall, yBall, wBall, hBall);
		objBall.addSpritePart(new SegSprite(ResLoader.getInstance().texBallLife));
		this.addObject(objBall);

		textLife = new FixedText(font, "" + life, xTextLife, yTextLife, 6);
		addText(textLife);

		int SPACING = (int)hBall / 3;
		float hAmmo = hBall;
		float wAmmo = hAmmo / 1.67f;
		float xAmmo = xBall;
		float yAmmo = yBall - SPACING - hBall;
		objAmmo = new SegObject(xAmmo, yAmmo, wAmmo, hAmmo);
		objAmmo.addSpritePart(new SegSprite(ResLoader.getInstance().texAmmo));
		this.addObject(objAmmo);

		float xTextAmmo = xTextLife;
		float yTextAmmo = yAmmo +  (hAmmo - font.getFontHeight()) / 2;

		textAmmo = new FixedText(font, "" + life, xTextAmmo, yTextAmmo, 4);
		addText(textAmmo);
		// Replaces the starting text with the ammo count and hides the ammo icon and text, because
		// the count is 0.
		setAmmo(0);

		instance = this;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// Layer-local coordinates, which are passed to the listener and stored as the last
		// position.
		_touchX = event.getX() - _x;
		_touchY = event.getY() - _y;
		
		// A release outside the pad still ends the touch below.
		if(RectangleCollision.isPointInsideRect(event.getX(), event.getY(), _x, _y, _width, _height)== false
				&& event.getAction() != MotionEvent.ACTION_UP){
			return false;
		}

		if(event.getAction() == MotionEvent.ACTION_DOWN){	
			// On a press the listener gets controllerDown first, then controllerDoubleTap if it
			// applies, and then a controllerMove from the block below.
			_listener.controllerDown();
			long now = System.currentTimeMillis();
			// For example, presses at 1000 and 1300 ms are 300 ms apart, so the second one is a
			// double tap. The time is updated on every press, so a third press at 1700 counts as
			// well.
			if(now - _lastedTimeTapDown < INTERVAL_DOUBLE_TAP){
				_listener.controllerDoubleTap();
			}
			_lastedTimeTapDown = now;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {			
			// Integer.MAX_VALUE marks that there is no previous touch position
			this.posLastTouch.setValue(Integer.MAX_VALUE, Integer.MAX_VALUE);
			if(RectangleCollision.isPointInsideRect(event.getX(), event.getY(), _x, _y, _width, _height)){
				_listener.controllerUp();
			}
		}
		
		// A press is also sent as a move, so the listener learns where the finger first landed.
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
			handled = true;
			if(posLastTouch.x == Integer.MAX_VALUE && posLastTouch.y == Integer.MAX_VALUE){
				posLastTouch.setValue(_touchX, _touchY);
				// With no earlier position, the listener gets a zero offset plus the absolute
				// local position, so it can jump to the finger instead of moving by a stale delta.
				_listener.controllerMove(_width, new SegVector(0, 0), new SegPosition(_touchX, _touchY));
			}else{
				// The offset is the change since the last report. For example, a move from local
				// (50, 80) to (65, 78) sends (15, -2).
				float offsetX = _touchX - posLastTouch.x;
				float offsetY = _touchY - posLastTouch.y;
				posLastTouch.setValue(_touchX, _touchY);
				_listener.controllerMove(_width, new SegVector(offsetX, offsetY), new SegPosition(_touchX, _touchY));
			}
		}
		// Only presses and moves report the event as handled; a release returns false even when it
		// ends the touch.
		return handled;
	}

	@Override
	public boolean processMotionEvent(InputObject event) {
		// The same steps as onTouchEvent, for the engine's InputObject events. Both paths share
		// posLastTouch and the tap time, so mixing them still gives consistent offsets and
		// double-tap detection.
		boolean handled = false;
		_touchX = event.getX() - _x;
		_touchY = event.getY() - _y;
		
		if(RectangleCollision.isPointInsideRect(event.getX(), event.getY(), _x, _y, _width, _height)== false
				&& event.getAction() != MotionEvent.ACTION_UP){
			return false;
		}

		if(event.getAction() == MotionEvent.ACTION_DOWN){	
			_listener.controllerDown();
			long now = System.currentTimeMillis();
			if(now - _lastedTimeTapDown < INTERVAL_DOUBLE_TAP){
				_listener.controllerDoubleTap();
			}
			_lastedTimeTapDown = now;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {			
			this.posLastTouch.setValue(Integer.MAX_VALUE, Integer.MAX_VALUE);
			if(RectangleCollision.isPointInsideRect(event.getX(), event.getY(), _x, _y, _width, _height)){
				_listener.controllerUp();
			}
		}
		
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
			handled = true;
			if(posLastTouch.x == Integer.MAX_VALUE && posLastTouch.y == Integer.MAX_VALUE){
				posLastTouch.setValue(_touchX, _touchY);
				_listener.controllerMove(_width, new SegVector(0, 0), new SegPosition(_touchX, _touchY));
			}else{
				float offsetX = _touchX - posLastTouch.x;
				float offsetY = _touchY - posLastTouch.y;
				posLastTouch.setValue(_touchX, _touchY);
				_listener.controllerMove(_width, new SegVector(offsetX, offsetY), new SegPosition(_touchX, _touchY));
			}
		}
		return handled;
	
	}

	@Override
	public void update(long elapsedTime) {
		super.update(elapsedTime);
	}
	
	public void addLife(int value){
		setLife(life + value);
	}
	public void setLife(int life){
		// Each change pops the life icon: it is set to scale 1.3, and a ScaleModifier from 1.3
		// down to 1.0 is added, even when the count does not change.
		ScaleModifier mdf = new ScaleModifier(1.3f, 1.0f, 500);
		objBall.addModifier(mdf);
		objBall.setScale(1.3f);
		this.life = life;
		textLife.setText("" + life);
	}

	public int getLife(){
		return life;
	}
	
	public void addAmmo(int value){
		setAmmo(ammo + value);
	}
	public int getAmmo(){
		return ammo;
	}
	
	public void setAmmo(int ammo){
		this.ammo = ammo;
		textAmmo.setText("" + ammo);
		// The text is always updated, but at zero or below the ammo icon and its number are hidden
		// together.
		if(ammo <= 0){
			textAmmo.setVisible(false);
			objAmmo.setVisible(false);
		}else{
			textAmmo.setVisible(true);
			objAmmo.setVisible(true);
		}
	}

}
