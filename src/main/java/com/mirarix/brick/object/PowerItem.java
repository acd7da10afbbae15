/*
 * Defines a falling power-up: an animated item icon plus a name label above it that hides after a
 * fixed time. The constructor builds both parts and picks their textures by type, and update
 * accumulates elapsed time to hide the label. getRandomItem maps one random number to a type for
 * callers that spawn items.
 */
package com.mirarix.brick.object;

import com.mirarix.brick.MapBuilder;
import com.mirarix.brick.MapDefine;
import com.mirarix.brick.ResLoader;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.math.SegMath;
import com.mirarix.sengine.math.SegSize;
import com.mirarix.sengine.renderer.FrameObjectPart;
import com.mirarix.sengine.renderer.SegObject;

public class PowerItem extends SegObject {
	public static final int TYPE_LIFE = 1;
	public static final int TYPE_X4 = 2;
	public static final int TYPE_STICK = 3;
	public static final int TYPE_GUN = 4;
	public static final int TYPE_ROCKET = 5;
	public static final int TYPE_HOT = 6;
	public static final int TYPE_SHORT = 7;
	public static final int TYPE_SLOW = 8;
	public static final int TYPE_LONG = 9;
	public static final SegSize SIZE_ITEM = MapBuilder.getInstance().SIZE_ITEM;

	/**
	 * Measured in the same units as the elapsedTime passed to update.
	 */
	private final int DURATION_NAME = 1800;

	private final FrameObjectPart partItem;
	private final FrameObjectPart partName;

	public int _type = 0;
	private long timeShowName = 0;

	public PowerItem(float x, float y, int type) {
		super(x, y, SIZE_ITEM.width, SIZE_ITEM.height);
		setFixed(false);
		setObjectGroup(MapDefine.GROUP_ITEM);

		partItem = new FrameObjectPart(0, 0, SIZE_ITEM.width, SIZE_ITEM.height);
		// The label is twice the item's width, its height set by a 3.57 width-to-height ratio,
		// centred over the item and lifted 2 above its top.
		float wName = SIZE_ITEM.width * 2;
		float hName = wName / 3.57f;
		float xName = (SIZE_ITEM.width - wName) / 2;
		float yName = -hName - 2;
		partName = new FrameObjectPart(xName, yName, wName, hName);
		// Runs before the parts are added, so both carry their sprites when attached; an unlisted
		// type leaves them without one.
		setType(type);
		addPart(partItem);
		addPart(partName);
	}

	private void setType(int type) {
		_type = type;
		switch (_type) {
		case TYPE_LIFE:
			partName.setSprite(new SegSprite(ResLoader.getInstance().texItemLife));
			partItem.setSprite(new SegSprite(ResLoader.getInstance().texPowerItemLife, 3));
			break;
		case TYPE_X4:
			partName.setSprite(new SegSprite(ResLoader.getInstance().texItemX4));
			partItem.setSprite(new SegSprite(ResLoader.getInstance().texPowerItemX4, 3));
			break;
		case TYPE_STICK:
			partName.setSprite(new SegSprite(ResLoader.getInstance().texItemStick));
			partItem.setSprite(new SegSprite(ResLoader.getInstance().texPowerItemStick, 3));
			break;
		case TYPE_GUN:
			partName.setSprite(new SegSprite(ResLoader.getInstance().texItemGun));
			partItem.setSprite(new SegSprite(ResLoader.getInstance().texPowerItemGun, 3));
			break;
		case TYPE_HOT:
			partName.setSprite(new SegSprite(ResLoader.getInstance().texItemHot));
			partItem.setSprite(new SegSprite(ResLoader.getInstance().texPowerItemHot, 3));
			break;
		case TYPE_ROCKET:
			partName.setSprite(new SegSprite(ResLoader.getInstance().texItemRocket));
			partItem.setSprite(new SegSprite(ResLoader.getInstance().texPowerItemRocket, 3));
			break;
		case TYPE_SHORT:
			partName.setSprite(new SegSprite(ResLoader.getInstance().texItemShort));
			partItem.setSprite(new SegSprite(ResLoader.getInstance().texPowerItemShort, 3));
			break;
		case TYPE_SLOW:
			partName.setSprite(new SegSprite(ResLoader.getInstance().texItemSlow));
			partItem.setSprite(new SegSprite(ResLoader.getInstance().texPowerItemSlow, 3));
			break;
		case TYPE_LONG:
			partName.setSprite(new SegSprite(ResLoader.getInstance().texItemLong));
			partItem.setSprite(new SegSprite(ResLoader.getInstance().texPowerItemLong, 3));
			break;
		}
	}

	@Override
	public void update(long elapsedTime) {
		super.update(elapsedTime);

		// hide the name label after a while
		timeShowName += elapsedTime;
		if (timeShowName > DURATION_NAME) {
			partName.setVisible(false);
		}
	}

	/**
	 * Each band of the random value maps to one type, e.g. 25 falls in the band above 20 and up to
	 * 30 and gives TYPE_X4, and 90 gives TYPE_LIFE. Any value above 100 keeps the TYPE_STICK
	 * default.
	 */
	public static int getRandomItem() {
		int value = SegMath.getRandomNumber(0, 110);
		int type = TYPE_STICK;

		if (value <= 10) {
			type = TYPE_GUN;
		} else if (value <= 10) {
			type = TYPE_GUN;
		} else if (value <= 20) {
			type = TYPE_HOT;
		} else if (value <= 30) {
			type = TYPE_X4;
		} else if (value <= 40) {
			type = TYPE_LONG;
		} else if (value <= 50) {
			type = TYPE_ROCKET;
		} else if (value <= 60) {
			type = TYPE_SHORT;
		} else if (value <= 70) {
			type = TYPE_SLOW;
		} else if (value <= 80) {
			type = TYPE_STICK;
		} else if (value <= 100) {
			type = TYPE_LIFE;
		}
		return type;
	}
}
