/*
 * One guide image, identified only by its img_url string.
 */
package com.elvelin.framework.bountytask.entity;

public class BountyGuidViewEntity {
	public String img_url;
}
