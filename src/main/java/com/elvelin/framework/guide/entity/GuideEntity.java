/*
 * Field holder that AppTaskManager fills from, and saves to, the guide table.
 */
package com.elvelin.framework.guide.entity;

/** One row of the guide table: state 0 = due, 1 or 2 = done or not due, -1 = broken off. */
public class GuideEntity {
	public int step;
	public int subStep;
	public int state;
}
