/*
 * Base for drawable objects. It holds position, size, a shake offset, and the visibility, press,
 * hot-spot and removal flags, plus four modifier slots. update and render are left to subclasses.
 * The flags are only stored here; nothing in this class acts on them.
 */
package com.mirarix.sengine.renderer;

import com.mirarix.sengine.common.SegDebug;
import com.mirarix.sengine.modifier.SegModifier;

import javax.microedition.khronos.opengles.GL10;

public abstract class BaseRenderer {
	public final static int MAX_MODIFIERS = 4;
	
	/**
	 * Alignment bit flags (1, 2, 4) tested with bitwise AND, so several can be combined in one
	 * int.
	 */
	public static int HCENTER = 1;
	public static int LEFT = 1 << 1;
	public static int RIGHT = 1 << 2;
	
	protected int _id;
	protected String _name = "Unnamed";
	public float _x;
    public float _y;
    public float _width;
    public float _height;
    
    public float _shakeVirtualX = 0;
    public float _shakeVirtualY = 0;
    
    // mark for removing
    protected boolean _bDead = false;
	
    // set when it is available to handle tap
    private boolean _hotSpot = false;
    // InputObject press but not touch off
    private boolean _isDown = false;
    
    private boolean _visible = true;
    
	public boolean isDown(){
		return _isDown;
	}
	
	public void setDown(boolean isDown){
		_isDown = isDown;
	}
	
	public boolean isVisible(){
		return _visible;
	}
	
	public void setVisible(boolean isVisible){
		_visible = isVisible;
	}
	
	public void onDownMotion(){
		_isDown = true;
	}
	
	public void onUpMotion(){
		_isDown = false;
	}
	
	public boolean isHotSpot(){
		return _hotSpot;
	}
	
	public void setHotSpot(boolean hotspot){
		_hotSpot = hotspot;
	}
	
	public boolean isDead(){
		return _bDead;
	}
	
	public void markForRemoval(){
		_bDead = true;
	}

	public int getId(){
		return _id;
	}

	public void setId(int id){
		_id = id;
	}
	
	public String getName(){
		return _name;
	}

	public void setName(String name){
		_name = name;
	}
	
	public float getX(){
		return _x;
	}
	
	public void setX(float x){
		_x = x;
	}
	
	public float getY(){
		return _y;
	}
	
	public void setY(float y){
		_y = y;
	}
	
	public void setPosition(float x, float y){
		_x = x;
		_y = y;
	}
	
	public float getWidth(){
		return _width;
	}
	
	public void setWidth(float w){
		_width = w;
	}
	
	public float getHeight(){
		return _height;
	}
	
	public void setHeight(float h){
		_height = h;
	}
	
	public void moveOffset(float offsetX, float offsetY){
		_x += offsetX;
		_y += offsetY;
	}
	
	public abstract void update(long elapsedTime);
	public abstract void render(GL10 gl);
	
	/**
	 * Fixed slots in which a null entry marks a free slot.
	 */
	protected SegModifier[] _arrModifier = new SegModifier[MAX_MODIFIERS];
	
	public void addModifier(SegModifier modifier){
		// assume that no two identical modifiers are added at the same time
		
		int emptySlot = -1;
		// The loop does not stop at the first free slot, so the free slot with the highest index
		// wins: with slots 0 and 2 empty, the modifier goes into slot 2.
		for(int i = 0; i < MAX_MODIFIERS; i++){
			if(_arrModifier[i] == null){
				emptySlot = i;
			}
		}
		
		// When all 4 slots are taken, the modifier is dropped and only a log line is written.
		if(emptySlot == -1){
			SegDebug.log("---------- Too many modifier");
		}
		else{
			_arrModifier[emptySlot] = modifier;
		}
	}
	
	public void removeModifier(SegModifier modifier){
		for(int i = 0; i < MAX_MODIFIERS; i++){
			// Compares with equals and clears every matching slot, so a modifier added twice is
			// removed from both slots.
			if(_arrModifier[i] != null && _arrModifier[i].equals(modifier)){
				_arrModifier[i] = null;
			}
		}
	}

}
