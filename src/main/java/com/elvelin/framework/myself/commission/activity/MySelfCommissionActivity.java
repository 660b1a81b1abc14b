/*
 * Has no code beyond extending PlainActivity, which supplies all of it.
 */
package com.elvelin.framework.myself.commission.activity;

public class MySelfCommissionActivity extends com.elvelin.framework.base.PlainActivity {
}
