/*
 * One participant row: identity, avatar, join date, total and join count.
 */
package com.elvelin.framework.bountytask.entity;

public class BountyPartUserEntity {
	public String id, logo, nick_name, join_date;
	public double total;
	public int join_count;
}
