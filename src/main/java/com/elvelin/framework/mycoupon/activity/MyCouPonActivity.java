/*
 * Adds nothing of its own; every behaviour comes from PlainActivity.
 */
package com.elvelin.framework.mycoupon.activity;

public class MyCouPonActivity extends com.elvelin.framework.base.PlainActivity {
}
