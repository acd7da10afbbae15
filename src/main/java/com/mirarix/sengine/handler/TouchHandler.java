/*
 * Receives click and drag callbacks for a renderer item; each drag carries x and y offsets.
 */
package com.mirarix.sengine.handler;

import com.mirarix.sengine.renderer.BaseRenderer;

public interface TouchHandler {
	public void onItemClick(BaseRenderer item);
	public void onItemDrag(BaseRenderer item, float offsetX, float offsetY);
}
