/*
 * Plain data holder for one reward: its name and a count.
 */
package com.elvelin.framework.annualmeeting.Entity;

public class RewardEntity {
    public String name;
    public int count;
}
