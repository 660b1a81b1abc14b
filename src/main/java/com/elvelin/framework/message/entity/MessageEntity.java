/*
 * Serializable so it can pass in intents; the only field is type.
 */
package com.elvelin.framework.message.entity;

import java.io.Serializable;

/** A pushed message; type 1..5 = school, system, new product, order, account. */
public class MessageEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public int type;
}
