/*
 * Holds up to 200 objects and 15 texts in fixed slot arrays, plus a growing list of renderers, and
 * drives them through touch, update and render passes. Touch input arrives through onTouchEvent or
 * processMotionEvent. Both convert screen coordinates to layer-local ones, pick the lowest-index
 * hot-spot object under the point, and report presses, clicks and drags to the inherited touch
 * handler, keeping at most one object bound for dragging. update advances objects, renderers and
 * the layer's own modifiers, then runs pairwise collision checks when enabled. renderImplement
 * draws renderers, then texts, then objects, and is also where slots of dead texts and objects are
 * freed.
 */
package com.mirarix.sengine.renderer;

import android.view.MotionEvent;

import com.mirarix.sengine.common.SegDebug;
import com.mirarix.sengine.handler.CollisionHandler;
import com.mirarix.sengine.input.InputObject;
import com.mirarix.sengine.math.RectangleCollision;
import com.mirarix.sengine.math.SegPosition;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class SegLayer extends BaseLayer {

    // ============================================================
    // Constants
    // ============================================================
    public static final int MAX_OBJECT = 200;
    public static final int MAX_TEXT = 15;

    // ============================================================
    // Fields
    // ============================================================
    protected float _touchX;
    protected float _touchY;

    /**
     * Slot index is both draw order and touch search order: renderImplement walks slots upward,
     * and the touch search stops at the first hot spot hit, so lower slots win a touch. A null
     * slot is free.
     */
    protected SegObject[] _arrObj = new SegObject[MAX_OBJECT];
    protected SegText[] _arrText = new SegText[MAX_TEXT];
    private ArrayList<BaseRenderer> _lstRenderer = new ArrayList<>();
    /**
     * Loop counters kept as fields; render, touch and update each use their own, so one pass never
     * overwrites another's index.
     */
    private int iRender;
    private int iTouch;
    private int iUpdate;

    /**
     * Object that receives ACTION_MOVE drags; it is set on a press over a dragable object and
     * cleared on every release.
     */
    private SegObject _objBindingTouch = null;

    private boolean _processCollision = false;
    private CollisionHandler _collisionHandler;
    protected int _tmpCollideOrientation;

    /**
     * Touch point of the previous press or drag step, from which drag deltas are measured.
     * Example: last (10,10) and a move to (14,7) give onItemDrag deltas (4,-3).
     */
    protected SegPosition posLastTouch = new SegPosition(0.0F, 0.0F);

    // ============================================================
    // Constructors
    // ============================================================

    public SegLayer() {
        super(0f, 0f, 0f, 0f);
    }

    public SegLayer(String name, float x, float y, float width, float height) {
        super(x, y, width, height);
        this._name = name;
    }

    public SegLayer(float x, float y, float width, float height) {
        this("Unnamed", x, y, width, height);
    }

    // ============================================================
    // Public API
    // ============================================================

    public void setCollisionEnable(boolean isEnable) {
        // Checked at the end of each update; a handler must be set through setCollisionHandler
        // first, because _checkCollision calls it directly.
        this._processCollision = isEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no touch handler the layer ignores input and reports the event unhandled.
        if (_touchHandler == null) {
            return false;
        }

        this._touchX = event.getX() - _x;
        this._touchY = event.getY() - _y;

        // Releases are handled before the bounds test, so a finger lifted outside the layer still
        // resets every pressed object and the drag binding. Each pressed hot spot gets onUpObject
        // and onUpMotion, but onItemClick only when the release point is still inside it; the
        // event is then consumed.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
            removeObjectBindingTouch();
            for (iTouch = 0; iTouch < SegLayer.MAX_OBJECT; iTouch++) {
                if (_arrObj[iTouch] != null
                        && _arrObj[iTouch].isHotSpot()
                        && _arrObj[iTouch].isDown()) {
                    if (RectangleCollision.isPointInsideRect(
                            _touchX,
                            _touchY,
                            _arrObj[iTouch]._x,
                            _arrObj[iTouch]._y,
                            _arrObj[iTouch]._width,
                            _arrObj[iTouch]._height)) {
                        _touchHandler.onItemClick(_arrObj[iTouch]);
                    }
                    onUpObject(_arrObj[iTouch]);
                    _arrObj[iTouch].onUpMotion();
                }
            }
            return true;
        }

        // The layer bounds are tested with raw event coordinates against _x and _y, while the
        // objects below are tested with the layer-local point.
        if (!RectangleCollision.isPointInsideRect(
                event.getX(),
                event.getY(),
                _x,
                _y,
                _width,
                _height)) {
            return false;
        }

        // While an object is bound, moves go to onItemDrag as the change since posLastTouch and
        // skip the hit search, so the drag continues even after the finger leaves the object's
        // rectangle.
        if (_objBindingTouch != null && event.getAction() == MotionEvent.ACTION_MOVE) {
            _touchHandler.onItemDrag(_objBindingTouch,
                    _touchX - posLastTouch.x,
                    _touchY - posLastTouch.y);
            posLastTouch.setValue(_touchX, _touchY);
            return true;
        }

        // Handles only the first hot spot under the point in slot order; the break after the
        // switch ends the search after that hit.
        for (iTouch = 0; iTouch < SegLayer.MAX_OBJECT; iTouch++) {
            if (_arrObj[iTouch] == null
                    || !_arrObj[iTouch].isHotSpot()
                    || !RectangleCollision.isPointInsideRect(
                    _touchX,
                    _touchY,
                    _arrObj[iTouch]._x,
                    _arrObj[iTouch]._y,
                    _arrObj[iTouch]._width,
                    _arrObj[iTouch]._height)) {
                continue;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press point is recorded before binding so the first drag delta is
                    // measured from it.
                    posLastTouch.setValue(_touchX, _touchY);
                    onDownObject(_arrObj[iTouch]);
                    _arrObj[iTouch].onDownMotion();
                    if (_arrObj[iTouch].isDragable()) {
                        setObjectBindingTouch(_arrObj[iTouch]);
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    if (_arrObj[iTouch].isDown()) {
                        _touchHandler.onItemClick(_arrObj[iTouch]);
                        onUpObject(_arrObj[iTouch]);
                        _arrObj[iTouch].onUpMotion();
                    }
                    removeObjectBindingTouch();
                    break;
            }
            break;
        }

        // Presses and unbound moves reach this point and report false, including a press that an
        // object took.
        return false;
    }

    @Override
    public boolean processMotionEvent(InputObject event) {
        if (_touchHandler == null) {
            return false;
        }

        this._touchX = event.getX() - _x;
        this._touchY = event.getY() - _y;

        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
            removeObjectBindingTouch();
            for (iTouch = 0; iTouch < SegLayer.MAX_OBJECT; iTouch++) {
                if (_arrObj[iTouch] != null
                        && _arrObj[iTouch].isHotSpot()
                        && _arrObj[iTouch].isVisible()
                        && _arrObj[iTouch].isDown()) {
                    if (RectangleCollision.isPointInsideRect(
                            _touchX,
                            _touchY,
                            _arrObj[iTouch]._x,
                            _arrObj[iTouch]._y,
                            _arrObj[iTouch]._width,
                            _arrObj[iTouch]._height)) {
                        _touchHandler.onItemClick(_arrObj[iTouch]);
                    }
                    onUpObject(_arrObj[iTouch]);
                    _arrObj[iTouch].onUpMotion();
                }
            }
            return true;
        }

        if (!RectangleCollision.isPointInsideRect(
                event.getX(),
                event.getY(),
                _x,
                _y,
                _width,
                _height)) {
            return false;
        }

        if (_objBindingTouch != null && event.getAction() == MotionEvent.ACTION_MOVE) {
            _touchHandler.onItemDrag(_objBindingTouch,
                    _touchX - posLastTouch.x,
                    _touchY - posLastTouch.y);
            posLastTouch.setValue(_touchX, _touchY);
            return true;
        }

        for (iTouch = 0; iTouch < SegLayer.MAX_OBJECT; iTouch++) {
            if (_arrObj[iTouch] == null
                    || !_arrObj[iTouch].isHotSpot()
                    || !RectangleCollision.isPointInsideRect(
                    _touchX,
                    _touchY,
                    _arrObj[iTouch]._x,
                    _arrObj[iTouch]._y,
                    _arrObj[iTouch]._width,
                    _arrObj[iTouch]._height)) {
                continue;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    posLastTouch.setValue(_touchX, _touchY);
                    onDownObject(_arrObj[iTouch]);
                    _arrObj[iTouch].onDownMotion();
                    if (_arrObj[iTouch].isDragable()) {
                        setObjectBindingTouch(_arrObj[iTouch]);
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    if (_arrObj[iTouch].isDown()) {
                        _touchHandler.onItemClick(_arrObj[iTouch]);
                        onUpObject(_arrObj[iTouch]);
                        _arrObj[iTouch].onUpMotion();
                    }
                    removeObjectBindingTouch();
                    break;
            }
            break;
        }

        return false;
    }

    /**
     * Subclass hooks, called just before the object's own onDownMotion or onUpMotion; they do
     * nothing here.
     */
    public void onDownObject(SegObject obj) {
    }

    public void onUpObject(SegObject obj) {
    }

    public void setObjectBindingTouch(SegObject objBindingTouch) {
        this._objBindingTouch = objBindingTouch;
    }

    public void removeObjectBindingTouch() {
        this._objBindingTouch = null;
    }

    public void setCollisionHandler(CollisionHandler collisionHandler) {
        _collisionHandler = collisionHandler;
    }

    public void removeObject(SegObject obj) {
        // Only marks the object; its slot is nulled later by renderImplement once isDead() reports
        // true, so until then it is still updated and collision-tested.
        obj.markForRemoval();
    }

    public void removeText(SegText text) {
        text.markForRemoval();
    }

    public void addRenderer(BaseRenderer renderer) {
        // Renderers are never removed from this list; they are drawn before texts and objects and
        // updated after objects.
        _lstRenderer.add(renderer);
    }

    public void addObject(SegObject obj) {
        int index = -1;
        // Takes the lowest free slot, so the object is drawn before higher slots and reached first
        // by the touch search.
        for (int i = 0; i < MAX_OBJECT; i++) {
            if (_arrObj[i] == null) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            SegDebug.log("-------- TOO MANY OBJECTS");
        } else {
            _arrObj[index] = obj;
        }
    }

    public void addObjectFromBottom(SegObject obj) {
        int index = -1;
        // Searches from the top slot down and takes the highest free slot: the object is drawn
        // after lower slots and reached last by the touch search.
        for (int i = MAX_OBJECT - 1; i >= 0; i--) {
            if (_arrObj[i] == null) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            SegDebug.log("-------- TOO MANY OBJECTS");
        } else {
            _arrObj[index] = obj;
        }
    }

    public void addText(SegText text) {
        int index = -1;
        // Same lowest-free-slot rule over the 15 text slots.
        for (int i = 0; i < MAX_TEXT; i++) {
            if (_arrText[i] == null) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            SegDebug.log("-------- TOO MANY TEXTS");
        } else {
            _arrText[index] = text;
        }
    }

    // ============================================================
    // Rendering
    // ============================================================

    @Override
    public void renderImplement(GL10 gl) {
        for (iRender = 0; iRender < _lstRenderer.size(); iRender++) {
            if (_lstRenderer.get(iRender).isVisible()) {
                _lstRenderer.get(iRender).render(gl);
            }
        }

        for (iRender = 0; iRender < MAX_TEXT; iRender++) {
            if (_arrText[iRender] == null) continue;
            // Dead entries are freed here instead of drawn; apart from clearLayer, this is the
            // only place texts and objects leave their slots.
            if (_arrText[iRender].isDead()) {
                _arrText[iRender] = null;
            } else if (_arrText[iRender].isVisible()) {
                _arrText[iRender].render(gl);
            }
        }

        for (iRender = 0; iRender < MAX_OBJECT; iRender++) {
            if (_arrObj[iRender] == null) continue;
            if (_arrObj[iRender].isDead()) {
                _arrObj[iRender] = null;
            } else if (_arrObj[iRender].isVisible()) {
                _arrObj[iRender].render(gl);
            }
        }
    }

    // ============================================================
    // Update Loop
    // ============================================================

    @Override
    public void clearLayer() {
        // Each object gets clearObject, which drops its modifiers, before its slot is emptied;
        // texts are simply dropped.
        for (int i = 0; i < MAX_OBJECT; i++) {
            if (_arrObj[i] != null) {
                _arrObj[i].clearObject();
                _arrObj[i] = null;
            }
        }
        for (int i = 0; i < MAX_TEXT; i++) {
            if (_arrText[i] != null) {
                _arrText[i] = null;
            }
        }
    }

    @Override
    public void update(long dTime) {
        // Objects move first, so the collision check at the end sees this frame's positions; dead
        // objects are still updated until the next render frees them.
        for (iUpdate = 0; iUpdate < MAX_OBJECT; iUpdate++) {
            if (_arrObj[iUpdate] != null) {
                _arrObj[iUpdate].update(dTime);
            }
        }
        for (iUpdate = 0; iUpdate < _lstRenderer.size(); iUpdate++) {
            _lstRenderer.get(iUpdate).update(dTime);
        }

        // Layer modifiers act on the layer itself and are removed in the same frame they report
        // expired.
        for (iUpdate = 0; iUpdate < MAX_MODIFIERS; iUpdate++) {
            if (this._arrModifier[iUpdate] == null) {
                continue;
            }
            this._arrModifier[iUpdate].update(dTime, this);
            if (this._arrModifier[iUpdate].isExpired()) {
                this._arrModifier[iUpdate] = null;
            }
        }

        if (_processCollision) {
            _checkCollision();
        }
    }

    /**
     * Every non-fixed object is tested against every other occupied slot, fixed ones included. A
     * pair of two moving objects is therefore reported twice, once from each side, and two fixed
     * objects are never tested. At 200 slots this is up to 200 × 199 orientation checks per frame.
     */
    protected void _checkCollision() {
        for (int iCollide = 0; iCollide < MAX_OBJECT; iCollide++) {
            if (_arrObj[iCollide] == null
                    || _arrObj[iCollide].isFixed()) {
                continue;
            }

            for (int jCollide = 0; jCollide < MAX_OBJECT; jCollide++) {
                if (iCollide == jCollide) {
                    continue;
                }

                if (_arrObj[jCollide] == null) {
                    continue;
                }

                // The orientation is computed from the i object's side and passed to the handler
                // with that object first.
                this._tmpCollideOrientation = _arrObj[iCollide].getCollideOrientation(_arrObj[jCollide]);
                if (_tmpCollideOrientation != RectangleCollision.COLLIDE_NONE) {
                    _collisionHandler.onCollide(_arrObj[iCollide], _arrObj[jCollide], _tmpCollideOrientation);
                }
            }
        }
    }
}
