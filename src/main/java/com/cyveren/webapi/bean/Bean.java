package com.cyveren.webapi.bean;

import java.io.Serializable;

/**
 * Base of the server's replies.
 */
public class Bean implements Serializable {
	private static final long serialVersionUID = 1L;
}
