/*
 * Queues actions, then process runs each one through the subclass's doAction in send order and
 * empties the queue.
 */
package com.mirarix.sengine.handler;

import java.util.ArrayList;
import java.util.List;

public abstract class ActionHandler {

	public List<Action> listAction = new ArrayList<Action>();

	public void sendAction(Action action) {
		listAction.add(action);
	}

	public void process() {
		if (listAction.size() == 0) return;

		// doAction must not call sendAction on this handler, or the ArrayList iterator throws
		// ConcurrentModificationException.
		for (Action action : listAction) {
			doAction(action);
		}
		listAction.clear();
	}

	public abstract void doAction(Action action);
}
