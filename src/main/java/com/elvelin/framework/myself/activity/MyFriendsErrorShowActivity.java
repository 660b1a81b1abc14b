/*
 * Declares nothing beyond PlainActivity, so it behaves exactly like it.
 */
package com.elvelin.framework.myself.activity;

public class MyFriendsErrorShowActivity extends com.elvelin.framework.base.PlainActivity {
}
