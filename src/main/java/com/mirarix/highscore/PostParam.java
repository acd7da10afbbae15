package com.mirarix.highscore;

/**
 * One name/value pair of a form-encoded POST body.
 */
public class PostParam {
	public String name;
	public String value;
	
	public PostParam(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
