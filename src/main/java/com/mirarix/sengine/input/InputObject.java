/*
 * Reusable snapshot of one touch sample. Fields are copied from a MotionEvent's current sample or
 * from one historical sample, and returnToPool puts the object back in the blocking queue it was
 * built with so that instances are recycled instead of allocated per event.
 */
package com.mirarix.sengine.input;

import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;

public class InputObject {
	public int action;
	public int pointerId;
	public int pointerCount;
	public int x;
	public int y;
	public long time;
	
	public ArrayBlockingQueue<InputObject> pool;

    public InputObject(ArrayBlockingQueue<InputObject> pool) {
            this.pool = pool;
    }

    public void useEvent(MotionEvent event) {
    	this.action = event.getAction();
        this.time = event.getEventTime();
        // Coordinates are truncated to whole pixels.
        this.x = (int)event.getX();
        this.y = (int)event.getY();
        // The pointer index is packed into the action's high bits; masking and shifting extracts
        // it, so a secondary pointer going down at index 1 yields 1.
        int pointerIndex = (this.action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        this.pointerId = event.getPointerId(pointerIndex);
        this.pointerCount = event.getPointerCount();
    }
    
    public void useEventHistory(MotionEvent event, int historyItem) {
    	// Historical samples are always moves, so action is forced to ACTION_MOVE; masking that
    	// value always leaves pointer index 0.
    	this.action = MotionEvent.ACTION_MOVE;
        this.time = event.getHistoricalEventTime(historyItem);
        this.x = (int)event.getHistoricalX(historyItem);
        this.y = (int)event.getHistoricalY(historyItem);
        int pointerIndex = (this.action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        this.pointerId = event.getPointerId(pointerIndex);
        this.pointerCount = event.getPointerCount();
    }

    public void returnToPool() {
            // add throws IllegalStateException if the queue is already full.
            this.pool.add(this);
    }

    public int getAction() {
            return this.action;
    }

    public int getPointerId() {
            return this.pointerId;
    }
    
    public int getPointerCount() {
    	return pointerCount;
    }

    public int getX() {
            return this.x;
    }

    public int getY() {
            return this.y;
    }

}
