/*
 * Field holder that AppTaskManager fills from, and saves to, the conversation table.
 */
package com.elvelin.framework.message.entity;

/** One row of the conversation table. */
public class ConversationEntity {
	public String title;
	public String desc;
	public String chatId;
	public int type;
	public int unread;
	public long timeMillis;
}
