package com.cyveren.webapi.bean;

/**
 * A reply that carries only its result.
 */
public class SimpleBean extends Bean {
	private static final long serialVersionUID = 1L;
	public String result;
}
