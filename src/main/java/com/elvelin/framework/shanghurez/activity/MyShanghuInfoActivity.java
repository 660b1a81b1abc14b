/*
 * Declares this screen with nothing beyond what PlainActivity provides.
 */
package com.elvelin.framework.shanghurez.activity;

public class MyShanghuInfoActivity extends com.elvelin.framework.base.PlainActivity {
}
