/*
 * A moving projectile in the bullet group, sized from the brick width and given the bullet or
 * rocket sprite by its type. The object starts at 1 by 1 and setType resizes it, so an unknown
 * type leaves it at that size with no sprite. For example, a BRICK_W of 60 gives a 10 by 47.5
 * bullet and a 13.3 by 60 rocket.
 */
package com.mirarix.brick.object;

import com.mirarix.brick.MapBuilder;
import com.mirarix.brick.MapDefine;
import com.mirarix.brick.ResLoader;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.renderer.SegObject;

public class Bullet extends SegObject{
	public static final int TYPE_BULLET = 1;
	public static final int TYPE_ROCKET = 2;    
	private int _type = 0;
	public static final float BULLET_WIDTH = MapBuilder.getInstance().BRICK_W / 6.0f;
	public static final float BULLET_HEIGHT = BULLET_WIDTH * 4.75f;
	public static final float ROCKET_WIDTH = MapBuilder.getInstance().BRICK_W / 4.5f;
	public static final float ROCKET_HEIGHT = ROCKET_WIDTH * 4.5f;
	public Bullet(float x, float y, int type) {
		super(x, y, 1, 1);
		this.setObjectGroup(MapDefine.GROUP_BULLET);
		this.setFixed(false);
		setType(type);
	}
	private void setType(int type){
		_type = type;	
		switch(_type){
		case Bullet.TYPE_BULLET:
			this.updateSize(BULLET_WIDTH, BULLET_HEIGHT);
			this.addSpritePart(new SegSprite(ResLoader.getInstance().texAmmoBullet));
			break;
		case Bullet.TYPE_ROCKET:
			this.updateSize(ROCKET_WIDTH, ROCKET_HEIGHT);
			this.addSpritePart(new SegSprite(ResLoader.getInstance().texAmmoRocket, 3));
			break;
		}
	}
	public int getType(){
		return _type;
	}

}
