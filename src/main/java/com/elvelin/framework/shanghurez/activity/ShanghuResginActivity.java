/*
 * Declares this screen with nothing beyond what PlainActivity provides.
 */
package com.elvelin.framework.shanghurez.activity;

public class ShanghuResginActivity extends com.elvelin.framework.base.PlainActivity {
}
