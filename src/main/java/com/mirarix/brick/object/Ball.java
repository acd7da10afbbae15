/*
 * A moving ball whose velocity changes only through moveBall and the three speed setters, because
 * the engine's velocity setters are overridden to do nothing. moveBall stores the magnitudes of
 * the given velocity and then applies a speed mode, and each mode scales those stored magnitudes
 * while keeping the current direction signs, so switching modes never compounds. The ball also
 * keeps a list of object ids it has collided with, for callers to query and clear, and swaps
 * between a normal sprite and a hot sprite by type. On collision it steps back to its last
 * position.
 */
package com.mirarix.brick.object;

import com.mirarix.brick.MapDefine;
import com.mirarix.brick.ResLoader;
import com.mirarix.brick.common.SysGlobal;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.math.SegVector;
import com.mirarix.sengine.renderer.FrameObjectPart;
import com.mirarix.sengine.renderer.SegObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Moving ball in the ball object group.
 */
public class Ball extends SegObject{
	public static final int TYPE_HOT = 1;	
	public static final int TYPE_NORMAL = 2;
	public static final int SPEED_SLOW = 0;
	public static final int SPEED_FAST = 1;
	public static final int SPEED_NORMAL = 2;
	/**
	 * These sprites are static, so every new Ball replaces the pair that all balls share.
	 */
	private static SegSprite spriteBallHot, spriteBallNormal;

	private int _type;
	public boolean stickToPaddle = false;
	private int speedType = SPEED_NORMAL;
	/**
	 * Object ids added by callers; duplicates are kept, and only clearLastCollide empties the
	 * list.
	 */
	private List<Integer> lstObjectIdBallLastCollide;
	private FrameObjectPart part;


	public Ball(float x, float y, float width, float height) {
		super(x, y, width, height);
		lstObjectIdBallLastCollide = new ArrayList<Integer>();
		spriteBallNormal = new SegSprite(ResLoader.getInstance().texBall);
		spriteBallHot = new SegSprite(ResLoader.getInstance().texBallHot);
		part = new FrameObjectPart(0, 0, width, height);
		this.addPart(part);
		setType(TYPE_NORMAL);
		this.setObjectGroup(MapDefine.GROUP_BALL);
		this.setFixed(false);
	}
	/**
	 * Stops the ball and restores the normal sprite; speedType and the stored magnitudes keep
	 * their old values.
	 */
	public void reset(){
		_velocityX = 0;
		_velocityY = 0;
		this.setType(TYPE_NORMAL);
	}
	public boolean isLastCollideWithObject(int objId){
		return lstObjectIdBallLastCollide.contains(objId);
	}
	
	public void clearLastCollide(){
		lstObjectIdBallLastCollide.clear();
	}
	public void addObjectCollide(int objId){
		lstObjectIdBallLastCollide.add(objId);
	}
	
	/**
	 * If speedType matches none of the three constants, the velocity is set as given and the
	 * stored speedType is unchanged.
	 */
	public void moveBall(SegVector vVelocity, int speedType){
		_velocityX = vVelocity.x;
		_velocityY = vVelocity.y;
		velocityValueX = Math.abs(_velocityX);
		velocityValueY = Math.abs(_velocityY);	
		switch (speedType) {
		case Ball.SPEED_SLOW:
			setSlowSpeed();
			break;
		case Ball.SPEED_FAST:
			setFastSpeed();
			break;
		case Ball.SPEED_NORMAL:
			setNormalSpeed();
			break;
		}
	}
	/**
	 * Deliberately empty, so engine code cannot change the ball's velocity through these setters.
	 */
	@Override
	public void setVelocity(float velocityX, float velocityY) {
	}
	/**
	 * Unsigned base speeds set by moveBall, which every speed mode scales from.
	 */
	private float velocityValueX = 0;
	private float velocityValueY = 0;
	@Override
	public void setVelocityX(float velocityX) {
	}

	@Override
	public void setVelocityY(float velocityY) {
	}
	/**
	 * Steps back to the last position instead of running the engine's default handling.
	 */
	@Override
	public void avoidCollision(SegObject collideObject){
		combackToLastPosition();
	}

	public void setFastSpeed(){
		// A component of zero or less counts as negative; a zero magnitude still yields zero. For
		// example, with base (3, 4), a current velocity of (-3, 4) and a factor of 1.5, the result
		// is (-4.5, 6).
		int signX = (_velocityX > 0) ? 1 : -1;
		int signY = (_velocityY > 0) ? 1 : -1;
		
		_velocityX = velocityValueX * SysGlobal.BALL_FAST_FACTOR * signX;
		_velocityY = velocityValueY * SysGlobal.BALL_FAST_FACTOR * signY;		
		speedType = Ball.SPEED_FAST;
	}

	public void setSlowSpeed(){
		int signX = (_velocityX > 0) ? 1 : -1;
		int signY = (_velocityY > 0) ? 1 : -1;
		
		_velocityX = velocityValueX * SysGlobal.BALL_SLOW_FACTOR * signX;
		_velocityY = velocityValueY * SysGlobal.BALL_SLOW_FACTOR * signY;	
		speedType = Ball.SPEED_SLOW;
	}	
	public void setNormalSpeed(){
		int signX = (_velocityX > 0) ? 1 : -1;
		int signY = (_velocityY > 0) ? 1 : -1;
		
		// A factor of 1.0 restores the base magnitudes, so fast to normal returns exactly to the
		// speed given by moveBall.
		_velocityX = velocityValueX * 1.0f * signX;
		_velocityY = velocityValueY * 1.0f * signY;	
		speedType = Ball.SPEED_NORMAL;
	}	

	public void setType(int type){
		// The type is stored even if it is unknown, in which case the current sprite stays.
		_type = type;
	
		switch(_type){
		case TYPE_HOT:
			part.setSprite(spriteBallHot);
			break;
		case TYPE_NORMAL:
			part.setSprite(spriteBallNormal);
			break;
		}
	}
	public int getType(){
		return _type;
	}
	
	public int getSpeedType(){
		return speedType;
	}

}
