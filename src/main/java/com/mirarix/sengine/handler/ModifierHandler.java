/*
 * Callback a modifier calls once it has marked itself expired.
 */
package com.mirarix.sengine.handler;

import com.mirarix.sengine.modifier.SegModifier;

public interface ModifierHandler {
	public void modifierFinish(SegModifier modifier);
}
