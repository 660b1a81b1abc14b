/*
 * One task record row; the dates are strings, while amount and the last review and submit times
 * are doubles.
 */
package com.elvelin.framework.bountytask.entity;

public class BountyPartUserRecordEntity {
	public String icon, title, open_date, review_end_date, close_date, end_time;
	public int join_count, t_type, state;
	public double amount, last_review_time, last_submit_time;
}
