/*
 * One joiner in a task's detail, known only by a logo.
 */
package com.elvelin.framework.bountytask.entity;

public class JoinDetails {
	public String logo;
}
