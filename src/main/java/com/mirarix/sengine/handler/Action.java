/*
 * Pairs an integer action id with an optional tag object; the one-argument constructor leaves tag
 * null.
 */
package com.mirarix.sengine.handler;

public class Action {
	public Object tag;
	public int what;

	public Action(int whatId, Object sender) {
		this.what = whatId;
		tag = sender;
	}

	public Action(int whatId) {
		this.what = whatId;
	}
}
