/*
 * A titled screen whose behaviour all comes from PlainActivity.
 */
package com.elvelin.framework.bounty.activity;

public class BountyNoviceTaskActivity extends com.elvelin.framework.base.PlainActivity {
}
