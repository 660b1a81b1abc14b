/*
 * A titled screen that relies wholly on PlainActivity.
 */
package com.elvelin.framework.bounty.activity;

public class BountyFriendPlanActivity extends com.elvelin.framework.base.PlainActivity {
}
